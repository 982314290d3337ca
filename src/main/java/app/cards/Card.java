/*
 * Models one playing card that can head a chain of cards linked through next, and draws, moves,
 * hides and measures that chain. Its position lives in bounds, and its back and face bitmaps come
 * pre-scaled from the shared card bitmap cache. Drawing, moving and hiding pass down the chain
 * only while the card's pile is a source pile, each following card placed stackOffset pixels below
 * the one before it.
 */
package app.cards;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvitra.view.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Card {
    public enum Suit {
        EClub,
        EDiamond,
        ESpade,
        EHeart,
        EUNDEF,
    }

    public final int value;
    public final Suit suit;
    public final int drawableId;
    public final boolean black;
    public int index;
    public final Rect bounds;
    public final int height;
    public final int width;

    private boolean visible = true;

    private final Bitmap backImage;
    private final Bitmap faceImage;

    public boolean turned = false;
    public Card next = null;
    public Pile layout = null;
    public int savedX, savedY;

    public Card(int v, Suit s, int i, Resources res, int x, int y, int cardW, int cardH, final int img) {
        this.value = v;
        this.suit = s;
        this.drawableId = img;
        // Spades and clubs count as black; diamonds, hearts and EUNDEF do not.
        this.black = suit == Suit.ESpade || suit == Suit.EClub;
        this.index = i;

        // The size stays cardW by cardH from here on, because moveTo changes only the position.
        bounds = new Rect(x, y, x + cardW, y + cardH);
        height = cardH;
        width = cardW;

        // The cache scales its bitmaps only on its first call, so img must be one of the drawable
        // ids it loaded, or the face lookup gives null.
        CardBitmapCache cardBitmapCache = CardBitmapCache.getInstance(res, cardW, cardH);

        backImage = cardBitmapCache.bitmaps.get(R.drawable.cardback);
        faceImage = cardBitmapCache.bitmaps.get(img);
    }

    public void saveLocation() {
        savedX = bounds.left;
        savedY = bounds.top;
    }

    /**
     * Before any saveLocation call, the saved spot is 0,0.
     */
    public void restoreLocation(boolean moveChilderen) {
        moveTo(savedX, savedY, moveChilderen);
    }

    public void draw(Canvas canvas) {
        if (visible) {
            if (turned) {
                canvas.drawBitmap(faceImage, bounds.left, bounds.top, null);
            } else {
                canvas.drawBitmap(backImage, bounds.left, bounds.top, null);
            }

            if (next != null) {
                // Following cards are drawn after this one, so they paint over it, and this
                // happens only in a source pile.
                if (layout != null && layout.type == Pile.PileType.ESource) {
                    next.draw(canvas);
                }
            }
        }
    }

    public ImageView createStackView(final Context context, final Rect dimensions) {
        final ImageView stackView = new ImageView(context);
        final int stackSize = stackSize();
        // The view is tall enough for this card plus stackOffset for each following card, so
        // layout must be set; with height 100, offset 30 and two followers it is 160 pixels.
        stackView.setLayoutParams(new LinearLayout.LayoutParams(dimensions.width(), dimensions.height() + (layout.stackOffset * stackSize)));

        // These bitmaps are decoded and scaled afresh to the given size, not taken from the cache.
        Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        tempBitmap = Bitmap.createScaledBitmap(tempBitmap, dimensions.width(), dimensions.height(), true);
        final List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(tempBitmap);

        for (Card nextCard = getNext(); nextCard != null; nextCard = nextCard.getNext()) {
            tempBitmap = BitmapFactory.decodeResource(context.getResources(), nextCard.drawableId);
            tempBitmap = Bitmap.createScaledBitmap(tempBitmap, dimensions.width(), dimensions.height(), true);
            bitmaps.add(tempBitmap);
        }

        // Uses the config of the last decoded bitmap, then draws each card stackOffset lower than
        // the one before, at y 0, 30 and 60 in the example above.
        final Bitmap mergedBitmaps = Bitmap.createBitmap(dimensions.width(), dimensions.height() + (layout.stackOffset * stackSize), tempBitmap.getConfig());
        final Canvas canvas = new Canvas(mergedBitmaps);
        for (int pos = 0; pos < bitmaps.size(); pos++) {
            canvas.drawBitmap(bitmaps.get(pos), 0, layout.stackOffset * pos, null);
        }

        stackView.setImageBitmap(mergedBitmaps);

        return stackView;
    }

    /**
     * Counts only the cards after this one, so a lone card gives 0.
     */
    public int stackSize() {
        int size = 0;

        for (Card nextCard = getNext(); nextCard != null; nextCard = nextCard.getNext()) {
            ++size;
        }

        return size;
    }

    public Card getNext() {
        return next;
    }

    public JSONObject toJson() {
        final JSONObject object = new JSONObject();

        try {
            object.put("value", value);
            object.put("land", suit);
            // A JSON error is printed, and the partly filled object is still returned.
            object.put("turned", turned);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return object;
    }

    public void setLayout(Pile layout) {
        this.layout = layout;
    }

    public void moveTo(int x, int y, boolean moveChilderen) {
        // Width and height are read before set runs, so the size is kept; moving (10,20,110,170)
        // to 50,60 gives (50,60,150,210).
        bounds.set(x, y, x + bounds.width(), y + bounds.height());

        if (moveChilderen) {
            if (next != null) {
                if (layout != null && layout.type == Pile.PileType.ESource) {
                    // Children move recursively, in source piles only, each one stackOffset below
                    // its parent.
                    next.moveTo(x, y + layout.stackOffset, true);
                }
            }
        }
    }

    public void setVisible(boolean v) {
        visible = v;

        if (next != null) {
            // Visibility spreads down the chain under the same source-pile rule as draw and
            // moveTo.
            if (layout != null && layout.type == Pile.PileType.ESource) {
                next.setVisible(v);
            }
        }
    }

    @Override
    public String toString() {
        // Prints the value and suit to standard output as a side effect, then returns Object's
        // default string.
        System.out.println("- cards value " + value + " " + suit);

        return super.toString();
    }
}
