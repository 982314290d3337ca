/*
 * Decodes the card back and all 52 card faces once, scales each to one card size and keeps them in
 * a static map keyed by drawable resource id. getInstance records the resources and size on every
 * call but loads only on the first call, while the instance is still null, so the size given on
 * that first call fixes the size of every bitmap. Card reads its back and face images from this
 * map when it is built.
 */
package app.cards;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvitra.view.R;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static; the instance that getInstance returns carries no fields of its own and
 * mainly marks that loading has run.
 */
public class CardBitmapCache {
    /**
     * Null until the first getInstance call, which creates it and triggers the one load.
     */
    private static CardBitmapCache instance;
    /**
     * Resources used by loadBitmaps; replaced on each getInstance call but read only during the
     * first load.
     */
    private static Resources resources;

    /**
     * Target size for scaling, public and overwritten on each getInstance call, so after a later
     * call with other values these no longer match the size of the stored bitmaps.
     */
    public static int cardWidth, cardHeight;

    /**
     * Maps a drawable id to its scaled bitmap; after loading it holds 53 entries, the back plus 13
     * ranks in each of four suits, and a lookup of any other id gives null.
     */
    public static final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    /**
     * With width 200 and height 300 on the first call, every bitmap is 200 by 300; a later call
     * with 100 by 150 changes cardWidth and cardHeight but returns the same instance and the same
     * 200 by 300 bitmaps.
     */
    public static CardBitmapCache getInstance(Resources res, int width, int height) {
        resources = res;
        cardWidth = width;
        cardHeight = height;

        // This null check makes loading run once for the life of the class's static state.
        if (instance == null) {
            // The instance is assigned before loading, so if loading throws, later calls find it
            // non-null and do not load again.
            instance = new CardBitmapCache();
            // loadBitmaps reads the static fields set just above, so they must be assigned before
            // this call.
            loadBitmaps();
        }

        return instance;
    }

    /**
     * Each entry is decoded from resources, scaled with filtering to cardWidth by cardHeight and
     * stored under the same id it was decoded from; tbmp is reused for every decode, so only the
     * scaled copies are kept in the map.
     */
    private static void loadBitmaps() {
        // inScaled false keeps decoded pixels at the image's own size instead of adjusting for
        // screen density, so the single scaling step below decides the final size; ARGB_8888 is
        // requested as the pixel format and dithering is turned on.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The back is decoded with default options, so density scaling and the default pixel
        // format apply to it before it is scaled to the card size like the faces.
        Bitmap tbmp = BitmapFactory.decodeResource(resources, R.drawable.cardback);
        // R.drawable.cardback is the key that Card looks up for every card's back image.
        bitmaps.put(R.drawable.cardback, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));

        // Clubs, ranks 1 to 13, each stored under its own drawable id, which is the id Card
        // receives as img.
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club1, options);
        bitmaps.put(R.drawable.club1, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club2, options);
        bitmaps.put(R.drawable.club2, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club3, options);
        bitmaps.put(R.drawable.club3, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club4, options);
        bitmaps.put(R.drawable.club4, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club5, options);
        bitmaps.put(R.drawable.club5, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club6, options);
        bitmaps.put(R.drawable.club6, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club7, options);
        bitmaps.put(R.drawable.club7, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club8, options);
        bitmaps.put(R.drawable.club8, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club9, options);
        bitmaps.put(R.drawable.club9, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club10, options);
        bitmaps.put(R.drawable.club10, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club11, options);
        bitmaps.put(R.drawable.club11, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club12, options);
        bitmaps.put(R.drawable.club12, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.club13, options);
        bitmaps.put(R.drawable.club13, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));

        // Diamonds follow the same decode-then-scale steps for ranks 1 to 13.
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond1, options);
        bitmaps.put(R.drawable.diamond1, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond2, options);
        bitmaps.put(R.drawable.diamond2, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond3, options);
        bitmaps.put(R.drawable.diamond3, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond4, options);
        bitmaps.put(R.drawable.diamond4, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond5, options);
        bitmaps.put(R.drawable.diamond5, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond6, options);
        bitmaps.put(R.drawable.diamond6, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond7, options);
        bitmaps.put(R.drawable.diamond7, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond8, options);
        bitmaps.put(R.drawable.diamond8, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond9, options);
        bitmaps.put(R.drawable.diamond9, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond10, options);
        bitmaps.put(R.drawable.diamond10, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond11, options);
        bitmaps.put(R.drawable.diamond11, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond12, options);
        bitmaps.put(R.drawable.diamond12, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.diamond13, options);
        bitmaps.put(R.drawable.diamond13, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));

        // Hearts load before spades; load order does not change lookups, since each entry has its
        // own key.
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart1, options);
        bitmaps.put(R.drawable.heart1, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart2, options);
        bitmaps.put(R.drawable.heart2, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart3, options);
        bitmaps.put(R.drawable.heart3, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart4, options);
        bitmaps.put(R.drawable.heart4, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart5, options);
        bitmaps.put(R.drawable.heart5, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart6, options);
        bitmaps.put(R.drawable.heart6, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart7, options);
        bitmaps.put(R.drawable.heart7, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart8, options);
        bitmaps.put(R.drawable.heart8, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart9, options);
        bitmaps.put(R.drawable.heart9, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart10, options);
        bitmaps.put(R.drawable.heart10, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart11, options);
        bitmaps.put(R.drawable.heart11, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart12, options);
        bitmaps.put(R.drawable.heart12, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.heart13, options);
        bitmaps.put(R.drawable.heart13, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));

        // Spades, ranks 1 to 13, complete the 52 faces.
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade1, options);
        bitmaps.put(R.drawable.spade1, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade2, options);
        bitmaps.put(R.drawable.spade2, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade3, options);
        bitmaps.put(R.drawable.spade3, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade4, options);
        bitmaps.put(R.drawable.spade4, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade5, options);
        bitmaps.put(R.drawable.spade5, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade6, options);
        bitmaps.put(R.drawable.spade6, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade7, options);
        bitmaps.put(R.drawable.spade7, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade8, options);
        bitmaps.put(R.drawable.spade8, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade9, options);
        bitmaps.put(R.drawable.spade9, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade10, options);
        bitmaps.put(R.drawable.spade10, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade11, options);
        bitmaps.put(R.drawable.spade11, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade12, options);
        bitmaps.put(R.drawable.spade12, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
        tbmp = BitmapFactory.decodeResource(resources, R.drawable.spade13, options);
        // Entries are stored in order, so an exception while loading one leaves only the entries
        // before it in the map.
        bitmaps.put(R.drawable.spade13, Bitmap.createScaledBitmap(tbmp, cardWidth, cardHeight, true));
    }
}
