/*
 * A single app-wide loader that reads album art through the content resolver. init must run before
 * getInstance, which returns null until then.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an album's art from MediaStore, scaled to the size asked for (a size of 0 keeps its own).
 */
public final class ArtworkLoader {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private static ArtworkLoader instance;
    private final Context context;

    private ArtworkLoader(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is kept, so the loader never holds on to a screen.
        instance = new ArtworkLoader(context.getApplicationContext());
    }

    public static ArtworkLoader getInstance() {
        return instance;
    }

    /**
     * Null when the album has no art.
     */
    public Bitmap loadArtwork(long albumId, int width, int height) {
        try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART, albumId))) {
            Bitmap art = BitmapFactory.decodeStream(in);
            // Scaling happens only when both sizes are positive, so 200×0 also returns the decoded
            // size. The scaled copy is filtered.
            return art == null || width <= 0 || height <= 0 ? art : Bitmap.createScaledBitmap(art, width, height, true);
        } catch (IOException e) {
            return null;
        }
    }
}
