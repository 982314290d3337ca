/*
 * Draws and runs a seven-column patience game as one Android view: seven source decks, four target
 * piles, a stock and a waste pile, each a Pile holding Card objects. A touch selects a card, a
 * drag moves it, and on release canStack decides whether the pile beneath may take it. Accepted
 * and refused moves both play as animations on ImageViews placed in the grandparent layout. Moves
 * update the piles from the animation listeners, except refilling the stock from the waste, which
 * happens at once, and touches are ignored while an animation runs. The board is written as JSON
 * to SharedPreferences under "game", rebuilt from there on size changes, and copied into
 * MainActivity.undoHistory before each animated player move, while local broadcasts report when
 * the autocomplete button should show and when the game is won.
 */
package com.evvitra.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cards.Card;
import app.cards.Pile;

import com.evvitra.view.MainActivity;
import com.evvitra.view.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assumes its grandparent in the view hierarchy is a RelativeLayout: every animation casts
 * getParent().getParent() to it and adds temporary ImageViews there, so moving card images are
 * drawn above this view rather than by onDraw.
 */
public class SolitaireView extends View {

    /**
     * Main paint for the view.
     */
    private Paint paint;

    /**
     * The entire solitaire board.
     */
    private final Rect boardRect = new Rect();

    /**
     * Area of a card.
     */
    private final Rect cardRect = new Rect();

    /**
     * Collection of all source decks
     */
    public final ArrayList<Pile> sourceDecks = new ArrayList<>();

    /**
     * Collection of all target decks
     */
    private final ArrayList<Pile> targetDecks = new ArrayList<>();

    /**
     * Collection of all cards
     */
    private final ArrayList<Card> allCards = new ArrayList<>();

    /**
     * Currently dragged card.
     */
    private Card activeCard;

    /**
     * Horizontal offset of mouse to card on drag start.
     */
    private int dragOffsetX;

    /**
     * Vertical offset of mouse to card on drag start.
     */
    private int dragOffsetY;

    /**
     * Horizontal gap between card decks.
     */
    private int columnGap;

    /**
     * Layout of the stockPile
     */
    private Pile stockPile;

    /**
     * Layout of the wastePile
     */
    private Pile wastePile;

    /**
     * Time of the last touch down.
     */
    private long downTime;

    /**
     * Back face image shown during a flip; created once in initPaint and reused, so each animation
     * removes it from the grandparent before adding it again.
     */
    private ImageView backView;
    /**
     * Front face image for flips, also reused by returnCard as the image of the card sliding back
     * to where the drag began.
     */
    private ImageView frontView;
    /**
     * Image of the card carried to another pile by animateMoveToPile and animateFlipAndMove;
     * replaced by a new stack view on each move.
     */
    private ImageView movingView;
    /**
     * Holds the most recent animation, and onTouchEvent ignores input while it runs. Starting as
     * an empty set means isRunning is false until the first animation, so touches work right after
     * construction.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public SolitaireView(Context context) {
        super(context);

        // The overlay ImageViews are built here, so they exist before any touch can start an
        // animation that uses them.
        initPaint();
    }

    /**
     * Decides, with no side effects, whether card may leave cardPile for destinationPile. Stock
     * cards (EWaste1) are never accepted as the origin, and only source decks and target piles can
     * receive. On a non-empty source deck the card must be one lower and of the other color, e.g.
     * a red 7 onto a black 8; on a non-empty target pile it must be the same suit and one higher.
     * Empty source decks take only kings (13), empty target piles only aces (1).
     */
    private boolean canStack(final Pile cardPile, final Pile destinationPile, final Card card) {
        Card topCard = null;
        // topCard stays null for an empty destination; the null test below and the size test
        // before each use keep it from being dereferenced.
        if (destinationPile.cards.size() > 0)
            topCard = destinationPile.cards.get(destinationPile.cards.size() - 1);

        // the top card of the destination must be face up
        if (topCard != null && !topCard.turned)
        {
            return false;
        }

        if (!(cardPile.type == Pile.PileType.ESource || cardPile.type == Pile.PileType.EWaste2 || cardPile.type == Pile.PileType.ETarget))
            return false;

        if (!(destinationPile.type == Pile.PileType.ESource || destinationPile.type == Pile.PileType.ETarget))
            return false;

        if (cardPile == destinationPile)
            return false;

        if (destinationPile.cards.size() > 0) {
            if (destinationPile.type == Pile.PileType.ESource)
            {
                if (card.suit == topCard.suit)
                    return false;

                // cards can only be placed on top of other cards if they are one number smaller and different color
                return topCard.value == card.value + 1 && card.black != topCard.black;

            } else if (destinationPile.type == Pile.PileType.ETarget) //check if pile is of type finish
            {
                // Example: a target pile topped by the 4 of hearts accepts only the 5 of hearts,
                // and card.stackSize() must also be zero or less for the move to pass.
                if (topCard.value + 1 == card.value && topCard.suit == card.suit) {
                    if (card.stackSize() <= 0)
                        return true;
                }
                return false;

            }
            return true;
        } else {
            // only kings can be moved to empty piles
            if (destinationPile.cards.size() == 0 && card.value != 13 && destinationPile.type == Pile.PileType.ESource)
                return false;
            // only aces can be moved to empty target piles
            if (destinationPile.type == Pile.PileType.ETarget && destinationPile.cards.size() == 0 && card.value != 1)
                return false;
        }
        return true;
    }

    /**
     * Slides an image of card c from its current drag position back to the place recorded by
     * saveLocation, then returns the card to its pile layout. The real card is hidden while the
     * image moves and shown again in the end listener, so it is never drawn twice.
     */
    private void returnCard(final Card c) {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // The image comes from createStackView and is placed on the grandparent so it can move
        // across the whole screen.
        frontView = c.createStackView(getContext(), cardRect);
        ((ViewGroup) getParent().getParent()).removeView(frontView);
        ((RelativeLayout)getParent().getParent()).addView(frontView);

        // setX and setY put the image where the dragged card is drawn now; the animators then move
        // it to savedX and savedY.
        frontView.setX(c.bounds.left);
        frontView.setY(c.bounds.top);

        ObjectAnimator ifMove;
        // Given only an end value, the animator starts from the view's current translation, which
        // setX has just set.
        ifMove = ObjectAnimator.ofFloat(
                frontView,
                "translationX",
                c.savedX
        );
        ifMove.setDuration(300);
        ifMove.setInterpolator(interpolator);

        ObjectAnimator ifMove2;
        ifMove2 = ObjectAnimator.ofFloat(
                frontView,
                "translationY",
                c.savedY
        );
        ifMove2.setDuration(300);
        ifMove2.setInterpolator(interpolator);

        // A new set is stored in the field so the isRunning check in onTouchEvent covers this
        // animation.
        animatorSet = new AnimatorSet();

        animatorSet.playTogether(ifMove, ifMove2);
        // Hiding here as well as in onAnimationStart keeps the dragged card from showing at its
        // drop point.
        c.setVisible(false);
        invalidate();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                c.setVisible(false);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // getParent is null once this view has been detached, and then there is no
                // grandparent to remove the image from.
                if (getParent() != null)
                    ((ViewGroup)getParent().getParent()).removeView(frontView);
                // restoreLocation(true) puts the card back at its saved coordinates before it
                // becomes visible again.
                c.restoreLocation(true);
                c.setVisible(true);

                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Animate the card to the right pile
     */
    private void animateMoveToPile(final Pile source, final Pile target, final Card c) {

        // Moves card c from source to target with no flip and no undo snapshot. It is private and
        // called only from autoComplete, and its end listener calls autoComplete again, so one
        // match leads to the next until checkWin succeeds or no card fits. Each step takes 150 ms,
        // half the 300 ms of the player moves.
        int duration = 150;

        // Moves onto anything but a source deck pass true to moveCardsFrom; it is computed before
        // the animation, while target.type can still be read safely.
        final boolean notSource = target.type != Pile.PileType.ESource;

        // Replacing the field lets onTouchEvent block touches while this move runs.
        animatorSet = new AnimatorSet();

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        movingView = c.createStackView(getContext(), cardRect);

        // A detached view has no parent; the image is then not added, though it is still
        // positioned and animated.
        if (getParent() != null) {
            ((ViewGroup) getParent().getParent()).removeView(movingView);
            ((RelativeLayout) getParent().getParent()).addView(movingView);
        }

        movingView.setX(c.bounds.left);
        movingView.setY(c.bounds.top);

        ObjectAnimator ifMove;
        ifMove = ObjectAnimator.ofFloat(
                movingView,
                "translationX",
                target.left
        );
        ifMove.setDuration(duration);
        ifMove.setInterpolator(interpolator);

        // non-empty piles other than target piles stack cards with an offset
        int topValue = (!target.cards.isEmpty() && target.type != Pile.PileType.ETarget)
                ? target.top + (target.stackOffset + 1) * target.cards.size() : target.top;

        ObjectAnimator ifMove2;
        // Example: target.top 300, stackOffset 20 and three cards give 300 + 21 * 3 = 363 as the
        // landing y; target piles keep target.top because their cards lie on top of each other.
        ifMove2 = ObjectAnimator.ofFloat(movingView, "translationY", topValue);
        ifMove2.setDuration(duration);
        ifMove2.setInterpolator(interpolator);

        animatorSet.playTogether(ifMove, ifMove2);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The real card is hidden while the image travels so it is not drawn in both
                // places.
                c.setVisible(false);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Removing a view the grandparent does not hold has no effect, so all three
                // overlays can be cleared here without checks.
                if (getParent() != null) {
                    ((ViewGroup) getParent().getParent()).removeView(backView);
                    ((ViewGroup) getParent().getParent()).removeView(frontView);
                    ((ViewGroup) getParent().getParent()).removeView(movingView);
                }

                // erst setzen wenn wegbewegung beendet ist
                c.setVisible(true);

                // move the card to the target pile
                target.moveCardsFrom(source, c, notSource);

                // The piles change only now, so the board seen during the slide is the old one;
                // this redraw shows the card in its new pile before autoComplete looks for the
                // next move.
                invalidate();

                // Check if top moveable card of a sourceDeck matches to a targetDeck
                autoComplete();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Animate the card to the right pile, perform the flip if it is necessary
     */
    private void animateFlipAndMove(final Pile source, final Pile target, final Card c) {

        // Carries card c from source to target for a player move; when source is a source deck,
        // its next face-down card, if any, is flipped in place at the same time. The undo snapshot
        // is taken in the start listener, before any pile changes, and the piles are updated in
        // the end listener. Unlike animateMoveToPile it ends by refreshing the autocomplete button
        // instead of calling autoComplete.
        final boolean notSource = target.type != Pile.PileType.ESource;

        animatorSet = new AnimatorSet();

        // Determine if we need to use and animate a card flip
        final Card cardToFlip = source.isAccessible(c) ? source.topFaceDownCard() : null;
        AccelerateDecelerateInterpolator interpolator;
        interpolator = new AccelerateDecelerateInterpolator();

        // The flip is drawn only for source decks; for other sources cardToFlip may still be set,
        // and the listeners below hide it during the move and turn it face up at the end.
        if (source.type == Pile.PileType.ESource && cardToFlip != null) {
            // Preset the front and back image
            // Back card
            Bitmap decodedBImage;
            // The back image is decoded and scaled to the current card size on each flip, so it
            // follows sizes set in onSizeChanged.
            decodedBImage = BitmapFactory.decodeResource(getResources(), R.drawable.cardback);
            decodedBImage = Bitmap.createScaledBitmap(decodedBImage, cardRect.width(), cardRect.height(), true);
            // backView and frontView are shared with animateFlipToWaste and returnCard, so their
            // images are set again every time.
            backView.setImageBitmap(decodedBImage);

            // front card
            Bitmap decodedFImage;
            decodedFImage = BitmapFactory.decodeResource(getResources(), cardToFlip.drawableId);
            decodedFImage = Bitmap.createScaledBitmap(decodedFImage, cardRect.width(), cardRect.height(), true);
            frontView.setImageBitmap(decodedFImage);

            ((ViewGroup) getParent().getParent()).removeView(backView);
            ((ViewGroup) getParent().getParent()).removeView(frontView);

            ((RelativeLayout) getParent().getParent()).addView(frontView);
            // Layout params exist only after addView, so the size is set after the view is added.
            frontView.getLayoutParams().width = cardRect.width();
            frontView.getLayoutParams().height = cardRect.height();
            // Both faces sit exactly over the face-down card being turned.
            frontView.setX(cardToFlip.bounds.left);
            frontView.setY(cardToFlip.bounds.top);

            ((RelativeLayout) getParent().getParent()).addView(backView);
            // backView is added after frontView, so it lies on top until it fades out.
            backView.getLayoutParams().width = cardRect.width();
            backView.getLayoutParams().height = cardRect.height();
            backView.setX(cardToFlip.bounds.left);
            backView.setY(cardToFlip.bounds.top);


            // Perform the flip
            ObjectAnimator oa1, oa2, oa3, oa4, oa6;
            // The back turns 0 to 180 degrees over 300 ms and becomes invisible at 150 ms, when it
            // is edge-on; the front turns from -180 to 0 and appears at that same moment, so the
            // card shows its face halfway through one turn.
            oa1 = ObjectAnimator.ofFloat(backView, "rotationY", 0.0f, 180f);
            oa1.setDuration(300);
            oa1.setInterpolator(interpolator);

            // A 1 ms animation from 1 to 1 brings backView back to full opacity, since oa6 leaves
            // it at zero at the end of every flip.
            oa2 = ObjectAnimator.ofFloat(backView, "alpha", 1f, 1f);
            oa2.setDuration(1);

            oa6 = ObjectAnimator.ofFloat(backView, "alpha", 1f, 0.0f);
            oa6.setDuration(1);
            oa6.setStartDelay(150);

            oa3 = ObjectAnimator.ofFloat(frontView, "rotationY", -180f, 0.0f);
            oa3.setDuration(300);
            oa3.setInterpolator(interpolator);

            oa4 = ObjectAnimator.ofFloat(frontView, "alpha", 0.0f, 1.0f);
            oa4.setDuration(1);
            oa4.setStartDelay(150);

            // playTogether starts all five at once; only the delays on oa6 and oa4 place the face
            // swap at the midpoint.
            animatorSet.playTogether(oa1, oa6, oa3, oa4, oa2);
        }

        // The moving image is built for card c, separate from the flip faces, so the move and the
        // flip run side by side.
        movingView = c.createStackView(getContext(), cardRect);
        ((ViewGroup) getParent().getParent()).removeView(movingView);
        ((RelativeLayout) getParent().getParent()).addView(movingView);

        movingView.setX(c.bounds.left);
        movingView.setY(c.bounds.top);


        ObjectAnimator ifMove;
        ifMove = ObjectAnimator.ofFloat(
                movingView,
                "translationX",
                target.left
        );
        ifMove.setDuration(300);
        ifMove.setInterpolator(interpolator);

        // non-empty piles other than target piles stack cards with an offset
        int topValue = (!target.cards.isEmpty() && target.type != Pile.PileType.ETarget) ? target.top + (target.stackOffset + 1) * target.cards.size() : target.top;

        ObjectAnimator ifMove2;
        ifMove2 = ObjectAnimator.ofFloat(movingView, "translationY", topValue);
        ifMove2.setDuration(300);
        ifMove2.setInterpolator(interpolator);


        // This second playTogether adds the two move animators to the same set, so they start
        // together with the flip animators added above.
        animatorSet.playTogether(ifMove, ifMove2);



        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The snapshot is taken before any pile changes, so the stored status is the board
                // before this move.
                MainActivity.undoHistory.add(getStatus());
                c.setVisible(false);

                // Hiding the face-down card lets the flip overlays appear in its place.
                if (cardToFlip != null)
                    cardToFlip.setVisible(false);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (getParent() != null) {
                    ((ViewGroup) getParent().getParent()).removeView(backView);
                    ((ViewGroup) getParent().getParent()).removeView(frontView);
                    ((ViewGroup) getParent().getParent()).removeView(movingView);
                }

                // erst setzen wenn wegbewegung beendet ist
                c.setVisible(true);
                // The flipped card is turned before moveCardsFrom, so it is already face up when
                // the redraw shows the source deck without c.
                if (cardToFlip != null)
                    cardToFlip.turned = true;

                if (cardToFlip != null)
                    cardToFlip.setVisible(true);
                // move the card to the target pile
                target.moveCardsFrom(source, c, notSource);

                // broadcastAutocomplete then checks whether every source card is now face up.
                invalidate();

                // Update the visibility of the autocomplete button
                broadcastAutocomplete();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Animate the card move to the waste pile
     */
    private void animateFlipToWaste(final Card c) {
        // Turns card c from the stock and slides it to the waste pile in one 300 ms animation:
        // both faces start at the stock position and move to wastePile.left with the same midpoint
        // swap as in animateFlipAndMove. The start listener records the undo snapshot and takes
        // the card out of the stock; the end listener turns it face up and gives it to the waste
        // pile.
        AccelerateDecelerateInterpolator interpolator;
        interpolator = new AccelerateDecelerateInterpolator();
        Bitmap decodedFImage;
        // Preset the front and back image
        // Back card
        Bitmap decodedBImage;
        decodedBImage = BitmapFactory.decodeResource(getResources(), R.drawable.cardback);
        decodedBImage = Bitmap.createScaledBitmap(decodedBImage, cardRect.width(), cardRect.height(), true);
        backView.setImageBitmap(decodedBImage);

        // front card
        decodedFImage = BitmapFactory.decodeResource(getResources(), c.drawableId);
        decodedFImage = Bitmap.createScaledBitmap(decodedFImage, cardRect.width(), cardRect.height(), true);
        frontView.setImageBitmap(decodedFImage);

        ((ViewGroup) getParent().getParent()).removeView(backView);
        ((ViewGroup) getParent().getParent()).removeView(frontView);

        ((RelativeLayout) getParent().getParent()).addView(frontView);
        frontView.getLayoutParams().width = cardRect.width();
        frontView.getLayoutParams().height = cardRect.height();
        // The overlays begin at the stock pile rather than at the card's own bounds.
        frontView.setX(stockPile.left);
        frontView.setY(stockPile.top);

        ((RelativeLayout) getParent().getParent()).addView(backView);
        backView.getLayoutParams().width = cardRect.width();
        backView.getLayoutParams().height = cardRect.height();
        backView.setX(stockPile.left);
        backView.setY(stockPile.top);

        // Flip the card while moving it
        ObjectAnimator oa1, oa2, oa3, oa4, oa5, oa6, oa7;
        oa1 = ObjectAnimator.ofFloat(backView, "rotationY", 0.0f, 180f);
        oa1.setDuration(300);
        oa1.setInterpolator(interpolator);

        // Only translationX is animated: stock and waste share the same top, columnGap, in
        // createCards and loadGame. Both faces move by the same amount, so they stay stacked while
        // they turn.
        oa7 = ObjectAnimator.ofFloat(backView, "translationX", wastePile.left);


        oa7.setDuration(300);
        oa7.setInterpolator(interpolator);


        oa2 = ObjectAnimator.ofFloat(backView, "alpha", 1f, 1f);
        oa2.setDuration(1);

        oa6 = ObjectAnimator.ofFloat(backView, "alpha", 1f, 0.0f);
        oa6.setDuration(1);
        oa6.setStartDelay(150);

        oa3 = ObjectAnimator.ofFloat(frontView, "rotationY", -180f, 0.0f);
        oa3.setDuration(300);
        oa3.setInterpolator(interpolator);

        oa4 = ObjectAnimator.ofFloat(frontView, "translationX", wastePile.left);

        oa4.setDuration(300);
        oa4.setInterpolator(interpolator);


        oa5 = ObjectAnimator.ofFloat(frontView, "alpha", 0.0f, 1.0f);
        oa5.setDuration(1);
        oa5.setStartDelay(150);


        animatorSet = new AnimatorSet();

        animatorSet.playTogether(oa1, oa7, oa6, oa3, oa4, oa5, oa2);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                MainActivity.undoHistory.add(getStatus());
                // Reads the activeCard field rather than c; dropCard passes that field in as c.
                stockPile.removeCard(activeCard);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (getParent() != null) {
                    ((ViewGroup) getParent().getParent()).removeView(backView);
                    ((ViewGroup) getParent().getParent()).removeView(frontView);
                }

                // The card moves to the waste pile face up; moveCardsFrom is called with true, as
                // for other non-source targets.
                c.turned = true;

                wastePile.moveCardsFrom(stockPile, c, true);
                invalidate();

                // Update the visibility of the autocomplete button
                broadcastAutocomplete();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Identify and return pile at location.
     */
    private Pile findPileAt(final int x, final int y) {
        // Loop through all source decks
        for (final Pile p : sourceDecks)
            if (p.contains(x, y))
                return p;

        // Loop through all target decks
        for (final Pile p : targetDecks)
            if (p.contains(x, y))
                return p;

        // Finally check the stockPile and wastePile
        if (stockPile.contains(x, y))
            return stockPile;
        if (wastePile.contains(x, y))
            return wastePile;

        // Piles are tried in the order source decks, target piles, stock, waste, and the first
        // whose contains() holds is returned; null means no pile covers the point, which dropCard
        // answers with returnCard and onTouchEvent with no active card.
        return null;
    }

    /**
     * Animate the dropping of the active card onto a deck.
     */
    private void dropCard(final int x, final int y) {

        // Find a target deck under drop point
        final Pile targetDeck = findPileAt(x, y);

        // Simpler logic if there is no active card
        if (activeCard != null) {
            // Active card present
            final Pile sourceDeck = activeCard.layout;

            // if we are on the stockPile
            if (sourceDeck.type == Pile.PileType.EWaste1) {
                // A stock card is never dragged, since onTouchEvent skips moves for EWaste1, so
                // releasing it anywhere turns it onto the waste pile whatever targetDeck is.
                animateFlipToWaste(activeCard);
            } else if (targetDeck != null) {
                // If we have a target deck, animate accordingly
                if (canStack(sourceDeck, targetDeck, activeCard)) {
                    // Only legal moves animate to the pile; any other drop, including one on a
                    // pile that refuses the card, slides it back to where the drag began.
                    animateFlipAndMove(sourceDeck, targetDeck, activeCard);

                } else returnCard(activeCard);
            } else {
                returnCard(activeCard);
            }
        } else {
            // empty stockPile touched: move the wastePile back onto it
            if (targetDeck != null && targetDeck.type == Pile.PileType.EWaste1) {
                // Only an empty stock is refilled; touching a non-empty stock without hitting a
                // card just redraws.
                if (targetDeck.cards.size() == 0) {
                    while (wastePile.cards.size() > 0) {
                        // Taking index 0 each time moves the waste cards in list order, each
                        // turned face down first, so the refilled stock holds face-down cards.
                        Card t = wastePile.cards.get(0);
                        t.turned = false;
                        targetDeck.moveCardsFrom(wastePile, t, true);
                    }
                }

                invalidate();
            }
        }
        // Cleared on every path so the next touch starts fresh; the animations keep their own
        // reference to the card.
        activeCard = null;
    }

    /**
     * Auto place the card
     */
    private void autoPlaceCard() {
        // Handles short taps by sending activeCard to a pile without a drag. A card on a target
        // pile is first offered to the source decks; otherwise target piles are tried before
        // source decks, and the first pile canStack accepts wins. On success activeCard is
        // cleared, so the dropCard call that follows in onTouchEvent takes its no-card branch; if
        // nothing accepts, dropCard at the tap point finds the card's own pile, which canStack
        // refuses, and returnCard runs.
        if (activeCard == null)
            return;
        if (activeCard.layout.type == Pile.PileType.ETarget)
            for (Pile freeOtherPile : sourceDecks) {
                if (canStack(activeCard.layout, freeOtherPile, activeCard)) {
                    animateFlipAndMove(activeCard.layout, freeOtherPile, activeCard);
                    activeCard = null;
                    return;
                }
            }
        // For a card already on a target pile this loop finds nothing: its own pile is refused as
        // the same pile, and the others need the same suit one value lower on top.
        for (Pile targetDeck : targetDecks) {
            if (canStack(activeCard.layout, targetDeck, activeCard)) {
                animateFlipAndMove(activeCard.layout, targetDeck, activeCard);
                activeCard = null;
                return;
            }
        }
        // Reached for a target-pile card only when the first loop found nothing, so for such a
        // card it finds nothing either.
        for (Pile freeOtherPile : sourceDecks) {
            if (canStack(activeCard.layout, freeOtherPile, activeCard)) {
                animateFlipAndMove(activeCard.layout, freeOtherPile, activeCard);
                activeCard = null;
                break;
            }
        }

    }

    /**
     * Serializes the board into one JSON string with keys sourceDeck, targetDeck, wasteDeck (the
     * stock) and wasteDeck2 (the waste pile), built from each pile's toJson. The same string is
     * stored by saveGame, pushed to MainActivity.undoHistory before animated player moves, and
     * read back by loadGame.
     */
    public String getStatus() {

        JSONObject returnObject = new JSONObject();

        // source decks
        JSONArray freeOthersArray = new JSONArray();
        try {
            // Each key first gets an empty string, so if building its array throws, the key holds
            // "" instead of an array; isSaveEmpty then cannot read it as an array and treats the
            // whole save as empty.
            returnObject.put("sourceDeck", "");
            for (int i = 0; i < sourceDecks.size(); i++) {
                // Index i keeps the pile order, which loadGame turns back into column positions.
                freeOthersArray.put(i, sourceDecks.get(i).toJson());
            }
            returnObject.put("sourceDeck", freeOthersArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray targetDecksArray = new JSONArray();
        try {
            returnObject.put("targetDeck", "");
            for (int i = 0; i < targetDecks.size(); i++) {
                targetDecksArray.put(i, targetDecks.get(i).toJson());
            }
            returnObject.put("targetDeck", targetDecksArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            returnObject.put("wasteDeck", "");
            // make sure that we have a stockPile
            if (stockPile != null) {
                returnObject.put("wasteDeck", stockPile.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            returnObject.put("wasteDeck2", "");
            // make sure that we have a wastePile
            if (wastePile != null) {
                returnObject.put("wasteDeck2", wastePile.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnObject.toString();
    }

    /**
     * The paint is transparent, so the filled board rect in onDraw leaves whatever lies behind the
     * view visible; anti-aliasing and bitmap filtering are off.
     */
    public void initPaint() {
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);

        backView = new ImageView(getContext());
        frontView = new ImageView(getContext());
        movingView = new ImageView(getContext());
    }

    /**
     * Sends the local broadcast "button-autocomplete" with a boolean extra "visibility": true when
     * no card in any source deck is face down, false as soon as one is found. Empty source decks
     * also give true.
     */
    public void broadcastAutocomplete() {
        boolean blFound = false;
        // loop cards of source decks
        for (Pile pile : sourceDecks) {
            for (Card card : pile.cards) {
                if (!card.turned) {
                    blFound = true;
                    // break leaves only the inner loop; the outer loop goes on over the remaining
                    // piles without changing the result.
                    break;
                }
            }
        }
        if (!blFound) {
            // All source cards are face up: show the autocomplete button
            Intent intent = new Intent("button-autocomplete");
            intent.putExtra("visibility", true);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("button-autocomplete");
            intent.putExtra("visibility", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Draw order is source decks, target piles, stock, waste, and the active card last so a
     * dragged card shows above every pile. stockPile and wastePile must be set, which
     * onSizeChanged does through createCards or loadGame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Fill the entire view.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(boardRect, paint);

        for (Pile p : sourceDecks) {
            p.draw(canvas, getContext());
        }

        // Draw piles
        for (Pile p : targetDecks) {
            p.draw(canvas, getContext());
        }


        stockPile.draw(canvas, getContext());
        wastePile.draw(canvas, getContext());



        // Draw active card (at mouse location, regardless)
        if (activeCard != null)
            activeCard.draw(canvas);

    }

    /**
     * Recomputes card size and spacing from the new width, then either deals a new game or
     * rebuilds the board from the save at the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reset a logical bounding rectangle for the board
        boardRect.set(0, 0, w, h);

        // Calculate the card height/width in the available area
        final int cardWidth = w / 11;


        // Example: w = 1100 gives cardWidth 100 and card height 150, and columnGap below is (1100
        // - 700) / 14 = 28.
        cardRect.set(0, 0, cardWidth, (int) (cardWidth * 1.5));

        Log.v("card size", cardRect.toString());

        // The width left after seven cards, split into 14 gaps
        columnGap = (w - cardWidth * 7) / 14;

        // initialize the game
        SharedPreferences mPrefs = getContext().getSharedPreferences("solitaireTest3", Context.MODE_PRIVATE);
        // The empty string is the default when no game was ever saved, and isSaveEmpty counts it
        // as empty.
        String savedGame = mPrefs.getString("game", "");
        // A new game is dealt when no usable save exists; otherwise the saved game is restored.
        // On a later size change the board in play is saved first, so loadGame lays it out again.
        if (sourceDecks.size() != 0) {
            // Saving before reloading keeps the game in play; without it loadGame would bring back
            // whatever was stored last.
            saveGame();
            savedGame = mPrefs.getString("game", "");
        }
        if (isSaveEmpty(savedGame))
            createCards();
        else
            loadGame();
    }

    /**
     * DOWN picks the touched card and records where on it the finger is; MOVE drags it once 200 ms
     * have passed; UP within 200 ms of DOWN counts as a tap and tries autoPlaceCard, and dropCard
     * then settles whatever card is still active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Ignore events when an animation is running.
        if (animatorSet.isRunning()) {
            // Returning false on a DOWN during an animation means this view gets no further events
            // of that gesture, so no drag can start mid-animation.
            activeCard = null; // clear state
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = Calendar.getInstance().getTimeInMillis();

                final int x = (int) e.getX();
                final int y = (int) e.getY();

                activeCard = null;

                // Check whether the press occurred inside a pile.
                final Pile p = findPileAt(x, y);

                if (p != null) {
                    // Work out the card within the pile that was touched, if any.
                    activeCard = p.cardAt(x, y);
                }

                // Located a card, mark up for a future drag
                if (activeCard != null) {
                    // Example: a touch at (130, 420) on a card whose bounds start at (112, 400)
                    // gives offsets 18 and 20; moving the finger to (200, 500) then places the
                    // card at (182, 480), so it does not jump under the finger.
                    dragOffsetX = x - activeCard.bounds.left;
                    dragOffsetY = y - activeCard.bounds.top;

                    // The saved place is where returnCard sends the card back if the drop is
                    // refused.
                    activeCard.saveLocation();

                    invalidate();
                }
                // Event fully handled.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                final int x = (int) e.getX();
                final int y = (int) e.getY();

                // Presses held 200 ms or less do not move the card, so a tap does not turn into a
                // tiny drag.
                if ((Calendar.getInstance().getTimeInMillis()) - downTime > 200) //millisecs
                {
                    // Move the active card. Not valid for cards on the stockPile
                    if (activeCard != null && activeCard.layout.type != Pile.PileType.EWaste1) {
                        // Stock cards stay put; dropCard only ever turns them onto the waste pile.
                        activeCard.moveTo(x - dragOffsetX, y - dragOffsetY, true);

                        invalidate();
                    }
                }
                // Event fully handled.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Under 200 ms counts as a tap; autoPlaceCard may clear activeCard, and dropCard
                // then runs with no card.
                if ((Calendar.getInstance().getTimeInMillis()) - downTime < 200) //millisecs
                    autoPlaceCard();

                dropCard((int) e.getX(), (int) e.getY());
                // Event fully handled.
                return true;
            }
            // Cancel leaves activeCard as it is and reports the event as not handled.
            case MotionEvent.ACTION_CANCEL: {
                // Event not considered to have been handled.
                break;
            }
        }

        return false;
    }

    /**
     * Create a new set of cards.
     */
    public void createCards() {

        // Configure all the cards in each suit.

        int sourceTop =boardRect.height();
        // Source decks start 35% of the way down the board, e.g. y = 560 on a view 1600 pixels
        // tall.
        sourceTop = (int)(sourceTop*0.35);

        // EClub/Schippen
        allCards.add(new Card(1, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club1));
        allCards.add(new Card(2, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club2));
        allCards.add(new Card(3, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club3));
        allCards.add(new Card(4, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club4));
        allCards.add(new Card(5, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club5));
        allCards.add(new Card(6, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club6));
        allCards.add(new Card(7, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club7));
        allCards.add(new Card(8, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club8));
        allCards.add(new Card(9, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club9));
        allCards.add(new Card(10, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club10));
        allCards.add(new Card(11, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club11));
        allCards.add(new Card(12, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club12));
        allCards.add(new Card(13, Card.Suit.EClub, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.club13));

        // EDiamond/Karo
        allCards.add(new Card(1, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond1));
        allCards.add(new Card(2, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond2));
        allCards.add(new Card(3, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond3));
        allCards.add(new Card(4, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond4));
        allCards.add(new Card(5, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond5));
        allCards.add(new Card(6, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond6));
        allCards.add(new Card(7, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond7));
        allCards.add(new Card(8, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond8));
        allCards.add(new Card(9, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond9));
        allCards.add(new Card(10, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond10));
        allCards.add(new Card(11, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond11));
        allCards.add(new Card(12, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond12));
        allCards.add(new Card(13, Card.Suit.EDiamond, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.diamond13));

        // EHeart/Herz
        allCards.add(new Card(1, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart1));
        allCards.add(new Card(2, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart2));
        allCards.add(new Card(3, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart3));
        allCards.add(new Card(4, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart4));
        allCards.add(new Card(5, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart5));
        allCards.add(new Card(6, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart6));
        allCards.add(new Card(7, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart7));
        allCards.add(new Card(8, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart8));
        allCards.add(new Card(9, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart9));
        allCards.add(new Card(10, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart10));
        allCards.add(new Card(11, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart11));
        allCards.add(new Card(12, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart12));
        allCards.add(new Card(13, Card.Suit.EHeart, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.heart13));

        // ESpade/Pik
        allCards.add(new Card(1, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade1));
        allCards.add(new Card(2, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade2));
        allCards.add(new Card(3, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade3));
        allCards.add(new Card(4, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade4));
        allCards.add(new Card(5, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade5));
        allCards.add(new Card(6, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade6));
        allCards.add(new Card(7, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade7));
        allCards.add(new Card(8, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade8));
        allCards.add(new Card(9, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade9));
        allCards.add(new Card(10, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade10));
        allCards.add(new Card(11, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade11));
        allCards.add(new Card(12, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade12));
        allCards.add(new Card(13, Card.Suit.ESpade, 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), R.drawable.spade13));


        // All 52 cards are built above at the current card size, 13 per suit with values 1 to 13,
        // and are drawn from at random below.
        Random rand = new Random();



        // Dealing happens only when no source decks exist, as after resetGame or on a first start
        // without a usable save.
        if (sourceDecks.size() == 0) {

            // Add in all source decks
            int cntTotalDeckCards = 1;
            // Deck k (1 to 7) sits at x = columnGap * (k + 3) + cardWidth * (k - 1); with gap 28
            // and width 100, deck 1 is at 112, deck 2 at 240 and deck 7 at 880. The counter ends
            // at 7, where the target piles continue.
            Pile freeOtherDeck1 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 2
            Pile freeOtherDeck2 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 3
            Pile freeOtherDeck3 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 4
            Pile freeOtherDeck4 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 5
            Pile freeOtherDeck5 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 6
            Pile freeOtherDeck6 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());
            cntTotalDeckCards++; // 7
            Pile freeOtherDeck7 = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + 3) + (cardRect.width() * (cntTotalDeckCards - 1)), sourceTop, cardRect.width(), cardRect.height());

            // Deal random cards onto the source decks, the last card of each deck face up
            Card slot1 = allCards.remove(rand.nextInt(allCards.size()));
            slot1.turned = true;
            freeOtherDeck1.push(slot1, false);
            sourceDecks.add(freeOtherDeck1);

            // Deck k gets k random cards, 28 over the seven decks. After each loop slot1 is the
            // last card pushed, so setting turned afterwards makes only that top card face up.
            for (int i = 0; i < 2; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck2.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck2);

            for (int i = 0; i < 3; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck3.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck3);

            for (int i = 0; i < 4; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck4.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck4);

            for (int i = 0; i < 5; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck5.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck5);

            for (int i = 0; i < 6; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck6.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck6);

            for (int i = 0; i < 7; i++) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                freeOtherDeck7.push(slot1, false);
            }
            slot1.turned = true;
            sourceDecks.add(freeOtherDeck7);

            // Add in all target decks
            Pile targetDeck1 = new Pile(Pile.PileType.ETarget, columnGap * cntTotalDeckCards + (cardRect.width() * (cntTotalDeckCards - 4)), columnGap, cardRect.width(), cardRect.height());
            // Target pile n (counter 7 to 10) sits at x = columnGap * n + cardWidth * (n - 4):
            // with gap 28 and width 100 that is 496, 624, 752 and 880, so the last lines up with
            // deck 7; all four are at y = columnGap.
            targetDecks.add(targetDeck1);
            cntTotalDeckCards++;
            Pile targetDeck2 = new Pile(Pile.PileType.ETarget, columnGap * cntTotalDeckCards + (cardRect.width() * (cntTotalDeckCards - 4)), columnGap, cardRect.width(), cardRect.height());
            targetDecks.add(targetDeck2);
            cntTotalDeckCards++;
            Pile targetDeck3 = new Pile(Pile.PileType.ETarget, columnGap * cntTotalDeckCards + (cardRect.width() * (cntTotalDeckCards - 4)), columnGap, cardRect.width(), cardRect.height());
            targetDecks.add(targetDeck3);
            cntTotalDeckCards++;
            Pile targetDeck4 = new Pile(Pile.PileType.ETarget, columnGap * cntTotalDeckCards + (cardRect.width() * (cntTotalDeckCards - 4)), columnGap, cardRect.width(), cardRect.height());
            targetDecks.add(targetDeck4);

            // Define the ExpansionPile for the stockPile
            stockPile = new Pile(Pile.PileType.EWaste1, columnGap * 4, columnGap, cardRect.width(), cardRect.height());
            // The remaining 24 cards go to the stock, which sits at columnGap * 4, the same x as
            // deck 1; the waste pile at columnGap * 5 + cardWidth lines up with deck 2.
            while (allCards.size() != 0) {
                slot1 = allCards.remove(rand.nextInt(allCards.size()));
                stockPile.push(slot1, true);
            }

            // Define the ExpansionPile for the wastePile
            wastePile = new Pile(Pile.PileType.EWaste2, columnGap * 5 + cardRect.width(), columnGap, cardRect.width(), cardRect.height());
        }

    }



    /**
     * Reports a win when stock, waste and every source deck hold no cards; the target piles are
     * not looked at, and null piles or lists count as empty. Each call that returns true also
     * sends the local broadcast "game-winner".
     */
    public boolean checkWin() {
        // check if stockPile is empty
        if (stockPile != null && stockPile.cards != null && stockPile.cards.size() != 0)
            return false;

        // check if wastePile is empty
        if (wastePile != null && wastePile.cards != null && wastePile.cards.size() != 0)
            return false;

        // check if source decks are empty
        if (sourceDecks != null)
            for (Pile p : sourceDecks) {
                if (p != null && p.cards != null && p.cards.size() != 0)
                    return false;
            }

        Intent intent = new Intent("game-winner");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // all piles are empty, the game is won
        return true;
    }



    /**
     * Rebuilds every pile from the JSON stored under "game", at positions worked out from the
     * current card size. Each card entry needs land (a Card.Suit name) and value, plus turned in
     * source decks. A JSONException ends the restore where it occurs, leaving the piles built up
     * to that point.
     */
    public void loadGame() {
        int sourceTop =boardRect.height();
        sourceTop = (int)(sourceTop*0.35);
        int cntTotalDeckCards = 1;
        SharedPreferences mPrefs = getContext().getSharedPreferences("solitaireTest3", Context.MODE_PRIVATE);
        // This reads the save directly without isSaveEmpty, so callers decide when a save is
        // usable.
        String savedGame = mPrefs.getString("game", "");
        // the piles shown so far are replaced, not added to
        sourceDecks.clear();
        targetDecks.clear();
        try {
            JSONObject obj = new JSONObject(savedGame);

            // restore SourceDecks
            JSONArray jArraySourceDecks = obj.optJSONArray("sourceDeck");
            for (int i = 0; i < jArraySourceDecks.length(); i++) {
                JSONArray mFreeOtherJ = jArraySourceDecks.getJSONArray(i);
                // Column i goes to x = columnGap * (4 + i) + cardWidth * i, the same x as deck i +
                // 1 in createCards: 112 for i = 0 and 240 for i = 1 with gap 28 and width 100.
                cntTotalDeckCards = 4;
                Pile mFreeOther = new Pile(Pile.PileType.ESource, columnGap * (cntTotalDeckCards + i) + (cardRect.width() * i), sourceTop, cardRect.width(), cardRect.height());

                if (mFreeOtherJ != null) {
                    Card mCardGlobal = null;
                    for (int j = 0; j < mFreeOtherJ.length(); j++) {
                        JSONObject mCardJ = mFreeOtherJ.getJSONObject(j);

                        // The drawable name is the suit name without its first letter, lowercased,
                        // plus the value: EClub with value 5 gives club5, the same drawable
                        // createCards uses.
                        String mIdName = mCardJ.getString("land").substring(1).toLowerCase() + mCardJ.getInt("value");
                        // getIdentifier looks the name up at run time and returns 0 when no such
                        // drawable exists.
                        int drawableId = getResources().getIdentifier(mIdName, "drawable", getContext().getPackageName());
                        Card mCard = new Card(mCardJ.getInt("value"), Card.Suit.valueOf(mCardJ.getString("land")), 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), drawableId);
                        mFreeOther.push(mCard, false);
                        // turned is set after push, so the saved value overrides whatever push
                        // does to it.
                        mCard.turned = mCardJ.getBoolean("turned");
                        mCardGlobal = mCard;
                    }
                    // the last card of a source deck is always face up
                    if (mCardGlobal != null) mCardGlobal.turned = true;
                    sourceDecks.add(mFreeOther);

                }
            }

            // restore TargetDecks
            jArraySourceDecks = obj.optJSONArray("targetDeck");
            for (int i = 0; i < jArraySourceDecks.length(); i++) {
                // Target pile i uses n = 3 + i and x = columnGap * (n + 4) + cardWidth * n, i.e.
                // 496, 624, 752 and 880 for gap 28 and width 100, the places createCards gives
                // them.
                cntTotalDeckCards = 3 + i;
                Pile mFreeOther = new Pile(Pile.PileType.ETarget,
                        columnGap * (cntTotalDeckCards + 4) + (cardRect.width() * cntTotalDeckCards),
                        columnGap, cardRect.width(), cardRect.height());

                JSONArray mFreeOtherJ = jArraySourceDecks.getJSONArray(i);
                for (int j = 0; j < mFreeOtherJ.length(); j++) {
                    JSONObject mCardJ = mFreeOtherJ.getJSONObject(j);

                    String mIdName = mCardJ.getString("land").substring(1).toLowerCase() + mCardJ.getInt("value");
                    int drawableId = getResources().getIdentifier(mIdName, "drawable", getContext().getPackageName());
                    Card mCard = new Card(mCardJ.getInt("value"), Card.Suit.valueOf(mCardJ.getString("land")), 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), drawableId);
                    mFreeOther.push(mCard, true);
                    // Target cards always come back face up, whatever the save says.
                    mCard.turned = true;
                }
                targetDecks.add(mFreeOther);
            } // restore TargetDecks

            // restore stockPile
            // Define the ExpansionPile for the stockPile
            stockPile = new Pile(Pile.PileType.EWaste1, columnGap * 4, columnGap, cardRect.width(), cardRect.height());
            // "wasteDeck" holds the stock; optJSONArray gives null when the key is missing or
            // still holds the empty string getStatus writes first, and the stock then stays empty.
            jArraySourceDecks = obj.optJSONArray("wasteDeck");
            if (jArraySourceDecks != null) {
                for (int i = 0; i < jArraySourceDecks.length(); i++) {
                    JSONObject mCardJ = jArraySourceDecks.getJSONObject(i);
                    String mIdName = mCardJ.getString("land").substring(1).toLowerCase() + mCardJ.getInt("value");
                    int drawableId = getResources().getIdentifier(mIdName, "drawable", getContext().getPackageName());
                    Card mCard = new Card(mCardJ.getInt("value"), Card.Suit.valueOf(mCardJ.getString("land")), 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), drawableId);
                    // The saved turned flag is not read for stock cards; they keep what the
                    // constructor and push give them.
                    stockPile.push(mCard, true);
                }
            }

            // Define the ExpansionPile for the wastePile
            wastePile = new Pile(Pile.PileType.EWaste2, columnGap * 5 + cardRect.width(), columnGap, cardRect.width(), cardRect.height());
            // "wasteDeck2" is the waste pile, whose cards are all set face up.
            jArraySourceDecks = obj.optJSONArray("wasteDeck2");
            if (jArraySourceDecks != null) {
                for (int i = 0; i < jArraySourceDecks.length(); i++) {
                    JSONObject mCardJ = jArraySourceDecks.getJSONObject(i);
                    String mIdName = mCardJ.getString("land").substring(1).toLowerCase() + mCardJ.getInt("value");
                    int drawableId = getResources().getIdentifier(mIdName, "drawable", getContext().getPackageName());
                    Card mCard = new Card(mCardJ.getInt("value"), Card.Suit.valueOf(mCardJ.getString("land")), 0, getResources(), 0, 0, cardRect.width(), cardRect.height(), drawableId);
                    wastePile.push(mCard, true);
                    mCard.turned = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } // try

    }

    /**
     * Counts a save as empty when it is the empty string, cannot be parsed, lacks any of the four
     * keys or holds something other than an array under one, or when all four arrays have length
     * zero. It returns false only for parsable JSON with all four arrays present and at least one
     * of them non-empty.
     */
    public boolean isSaveEmpty(String savedGame) {
        if ("".equals(savedGame))
            return true;
        // Starting at true means any exception below leaves the save counted as empty, and
        // onSizeChanged then deals a new game.
        boolean result = true;
        try {
            JSONObject obj = new JSONObject(savedGame);
            JSONArray jArraySourceDecks = obj.getJSONArray("sourceDeck");
            JSONArray jArrayTargetDecks = obj.getJSONArray("targetDeck");
            JSONArray jArrayWasteDeck = obj.getJSONArray("wasteDeck");
            JSONArray jArrayWasteDeck2 = obj.getJSONArray("wasteDeck2");
            // validate
            result = jArraySourceDecks.length() == 0 && jArrayTargetDecks.length() == 0 &&
                    jArrayWasteDeck.length() == 0 && jArrayWasteDeck2.length() == 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prints a dump of the board to standard output and returns View's own string. The results of
     * the nested toString calls are discarded, so only what those calls print themselves appears.
     */
    @Override
    public String toString() {
        System.out.println("-------------------------------------------");
        System.out.println("-  mSourceDecks " + sourceDecks.size());
        System.out.println("-------------------------------------------");
        for (Pile mFreeOtherTemp : sourceDecks)
            mFreeOtherTemp.toString();
        System.out.println("-------------------------------------------");
        System.out.println("- mTargetDecks " + targetDecks.size());
        System.out.println("-------------------------------------------");
        for (Pile mTargetDeckTemp : targetDecks)
            mTargetDeckTemp.toString();
        System.out.println("-------------------------------------------");
        System.out.println("- mCards " + allCards.size());
        System.out.println("-------------------------------------------");
        for (Card mCardTemp : allCards)
            mCardTemp.toString();
        System.out.println("-------------------------------------------");
        System.out.println("- mActiveCard " + activeCard);
        System.out.println("-------------------------------------------");
        if (activeCard != null)
            activeCard.toString();
        System.out.println("-------------------------------------------");
        System.out.println("- mWasteDeck ");
        System.out.println("-------------------------------------------");
        if (stockPile != null)
            stockPile.toString();
        System.out.println("-------------------------------------------");
        System.out.println("- mWasteDeck2 ");
        System.out.println("-------------------------------------------");
        if (wastePile != null)
            wastePile.toString();
        return super.toString();
    }

    /**
     * Starts a new deal: clears the source and target lists, the card list and the stored game,
     * then createCards deals again and replaces the stock and waste piles.
     */
    public void resetGame() {
        sourceDecks.clear();
        targetDecks.clear();

        allCards.clear();
        SharedPreferences mPrefs = getContext().getSharedPreferences("solitaireTest3", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        // The empty string is what isSaveEmpty reads as no save.
        ed.putString("game", "");
        ed.apply();

        createCards();

        invalidate();
    }

    /**
     * Auto place all cards that are possible
     */
    public void autoComplete() {
        //check if game is won
        if (checkWin()) {
            // A won game ends the chain; checkWin has already sent the win broadcast.
            return;
        }

        // IMPORTANT! wir starten immer 0-3!!!
        for (int i = 0; i <= 3; i++) {
            // Starting from target pile 0, looks for a card that fits the pile's top: the next
            // value of the same suit, or an ace when the pile is empty. Source deck tops are
            // checked first, then every stock card, then every waste card. The first match starts
            // one animateMoveToPile and the search stops; that animation calls autoComplete again
            // when it ends. targetDecks must hold at least four piles.
            Pile currentTargetDeck = targetDecks.get(i);
            // Top card on this target pile. A dummy card will be used for
            // comparison for empty decks.
            Card destinationCard = currentTargetDeck.topCard();

            if (destinationCard == null) {
                // With value 0 and suit EUNDEF this card makes the tests below accept an ace of
                // any suit, since 0 + 1 = 1.
                destinationCard = new Card(0, Card.Suit.EUNDEF, 0, getResources(), 0, 0, 0, 0, R.drawable.club1);
            }

            // Now check the source decks and the stock and waste piles for a card matching the target card;
            // setting i to 4 ends the search after this target deck
            for (Pile sourceDeckPile : sourceDecks) {
                Card sourceDeckCard = sourceDeckPile.topCard();
                if (sourceDeckCard == null)
                    continue;

                // Example: a target pile topped by the 6 of spades matches a source deck whose top
                // card is the 7 of spades.
                if (sourceDeckCard.suit == destinationCard.suit && sourceDeckCard.value == destinationCard.value + 1 || (sourceDeckCard.value == destinationCard.value + 1 && destinationCard.suit == Card.Suit.EUNDEF)) {
                    animateMoveToPile(sourceDeckPile, currentTargetDeck, sourceDeckCard);
                    i = 4;
                    break;
                }
            }
            // A match above has set i to 4: no second card may start for the same target deck.
            if (i == 4)
                break;
            // Any stock card can match, not only the top one, and it is marked face up before the
            // move starts.
            for (Card c : stockPile.cards) {
                if (c.suit == destinationCard.suit && c.value == destinationCard.value + 1 || (c.value == destinationCard.value + 1 && destinationCard.suit == Card.Suit.EUNDEF)) {
                    c.turned = true;
                    animateMoveToPile(stockPile, currentTargetDeck, c);
                    i = 4;
                    break;
                }
            }
            if (i == 4)
                break;
            for (Card c : wastePile.cards) {
                if (c.suit == destinationCard.suit && c.value == destinationCard.value + 1 || (c.value == destinationCard.value + 1 && destinationCard.suit == Card.Suit.EUNDEF)) {
                    animateMoveToPile(wastePile, currentTargetDeck, c);
                    i = 4;
                    break;
                }
            }
        }
    }

    /**
     * Save the game
     */
    public void saveGame() {
        // Stores getStatus() under "game" in the preferences loadGame reads; apply updates the
        // in-memory value at once and writes to disk in the background.
        SharedPreferences mPrefs = getContext().getSharedPreferences("solitaireTest3", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("game", getStatus());
        ed.apply();
    }

    /**
     * Stores the given string as the saved game in the same place saveGame writes, without
     * checking it, so the next loadGame rebuilds the board from it.
     */
    public void saveGameJson(String json) {
        SharedPreferences mPrefs = getContext().getSharedPreferences("solitaireTest3", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("game", json);
        ed.apply();
    }
}
