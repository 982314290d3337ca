/*
 * Models one pile of cards with a fixed origin and width, and a height that grows as cards are
 * fanned downward. push places a card on the pile's bounds or fanned below the previous cards,
 * stamps it with a rising order number and links the previous top card to it through next.
 * moveCardsFrom relies on those next links to carry a run of cards from another pile. cardAt and
 * contains do hit testing against the stamped order and the current bounds. draw paints the
 * outline, a marker for ETarget piles, then the cards in list order.
 */
package app.cards;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Pile implements Serializable {

    public final PileType type;
    protected final Rect initialBounds;
    /**
     * Shared outline paint, set up once in the constructor and reused on every draw.
     */
    protected final Paint strokePaint = new Paint();
    public final ArrayList<Card> cards = new ArrayList<Card>();
    protected Rect bounds;
    /**
     * Only ever incremented, so a later push always gets a higher index than any earlier one on
     * this pile, even after cards are removed.
     */
    protected int orderCounter = 0;
    /**
     * Vertical step between fanned cards, one fifth of the initial height; for example, height 100
     * gives 20.
     */
    public int stackOffset;
    public int height;
    public final int width, left, top;

    public Pile(PileType type, int left, int top, int width, int height) {
        this.type = type;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.bounds = new Rect(left, top, left + width, top + height);
        this.initialBounds = new Rect(bounds);
        strokePaint.setAntiAlias(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.WHITE);
        stackOffset = height / 5;
    }

    public void push(Card card, boolean stacked) {
        card.setLayout(this);
        if (stacked) {
            card.bounds.set(bounds);
        } else {
            // fanned cards make the pile grow downward
            height = card.height + stackOffset * cards.size();
            bounds = new Rect(left, top, left + width, top + height);
            card.bounds.set(
                    this.left,
                    this.top + cards.size() * stackOffset,
                    this.left + width,
                    this.top + cards.size() * stackOffset + card.height);
        }
        // The first card pushed gets index 1; cardAt compares these numbers to find the card on
        // top.
        card.index = ++orderCounter;
        // Links the old top card to the new one before it is added, keeping the next chain in list
        // order.
        if (!cards.isEmpty()) {
            cards.get(cards.size() - 1).next = card;
        }
        cards.add(card);
    }

    public void moveCardsFrom(Pile sourcePile, Card fromCard, boolean stacked) {
        // Pushing before removing sets the card's layout, which the recursion test below reads.
        push(fromCard, stacked);
        sourcePile.removeCard(fromCard);
        if (sourcePile.cards.size() > 0) {
            // The source's new top card must stop pointing at the card that just left.
            sourcePile.cards.get(sourcePile.cards.size() - 1).next = null;
        }
        // When the moved card's layout is an ESource pile, the card linked after it is moved the
        // same way, one call per card, until the chain ends.
        if (fromCard.next != null && fromCard.layout != null && fromCard.layout.type == PileType.ESource) {
            moveCardsFrom(sourcePile, fromCard.next, stacked);
        }
    }

    public void draw(final Canvas c, final Context ctx) {
        // Uses initialBounds, so the outline keeps its original size even after fanning has grown
        // bounds.
        final Rect r = new Rect(initialBounds);
        r.inset(3, 3);
        c.drawRect(r, strokePaint);
        if (type == PileType.ETarget) {
            final Paint paint = new Paint(0);
            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter
                    .Blur.NORMAL));
            paint.setColor(0x55FFFFFF);
            // Converts 50 density-independent pixels to pixels, rounding to the nearest whole
            // pixel.
            paint.setTextSize((int) (50 * ctx.getResources().getDisplayMetrics().density + 0.5f));
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            c.drawRect(r, paint);
            // This local shadows the field and only receives the measured size of the letter.
            final Rect bounds = new Rect();
            paint.getTextBounds("A", 0, 1, bounds);
            // Centers the letter on the pile's current bounds: x is the horizontal middle minus
            // half the text width, and the baseline is the vertical middle plus half the text
            // height.
            c.drawText("A", this.bounds.left + (this.bounds.right - this.bounds.left) / 2 - bounds.width() / 2, this.bounds.top + (this.bounds.bottom - this.bounds.top) / 2 + bounds.height() / 2, paint);
        }
        for (Card card : cards) {
            card.draw(c);
        }
    }

    /**
     * Among the cards containing the point, the one with the highest index wins, because
     * overlapping fanned cards are pushed in order. The result becomes null when that card has a
     * successor and its turned flag is false.
     */
    public Card cardAt(int x, int y) {
        Card result = null;
        for (Card card : cards) {
            if (card.bounds.contains(x, y)) {
                if (result != null && result.index < card.index || result == null) {
                    result = card;
                }
            }
        }
        if (result != null && result.next != null && !result.turned) {
            return null;
        }
        return result;
    }

    /**
     * Scans from the end and returns the last card whose turned flag is false; returns null for an
     * empty pile or when every card is turned.
     */
    public Card topFaceDownCard() {
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (!cards.get(i).turned) {
                return cards.get(i);
            }
        }
        return null;
    }

    /**
     * Returns null on an empty pile.
     */
    public Card topCard() {
        final int size = cards.size() - 1;
        if (size >= 0) {
            return cards.get(size);
        }
        return null;
    }

    public JSONArray toJson() {
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < cards.size(); i++) {
                // Array positions follow list order; on a JSONException the cards already written
                // are returned.
                result.put(i, cards.get(i).toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the card's position (the last index if the card is absent) and returns false if any
     * card before it has its turned flag set; an empty pile returns true.
     */
    public boolean isAccessible(Card card) {
        int index = cards.size() - 1;
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i) == card) {
                index = i;
            }
        }
        for (int i = index - 1; i >= 0; i--) {
            if (cards.get(i).turned) {
                return false;
            }
        }
        return true;
    }

    public boolean contains(int x, int y) {
        // Tests the current bounds, which include any growth from fanning.
        return bounds.contains(x, y);
    }

    public void removeCard(Card card) {
        cards.remove(card);
    }

    public enum PileType {
        ESource,
        ETarget,
        EWaste1,
        EWaste2
    }

    @Override
    public String toString() {
        // Prints a header line to standard output and returns Object's default string, not a
        // description of the cards.
        System.out.println("-- deck");
        for (Card c : cards) {
            c.toString();
        }
        return super.toString();
    }

}
