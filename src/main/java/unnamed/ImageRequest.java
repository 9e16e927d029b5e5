/*
 * Everything happens synchronously on the calling thread, so placeholder and error must be set
 * before into.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Decodes one drawable resource into an ImageView: the placeholder first, then the image, or the
 * error drawable when it can't be decoded.
 */
public final class ImageRequest {
    private final Context context;
    private final int resId;
    private Drawable placeholder;
    private Drawable error;

    ImageRequest(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public void placeholder(Drawable drawable) {
        placeholder = drawable;
    }

    public void error(Drawable drawable) {
        error = drawable;
    }

    public void into(ImageView view) {
        // The placeholder is replaced in the same call once decoding finishes. When it is null,
        // the view is cleared.
        view.setImageDrawable(placeholder);
        // Returns null for resources that aren't bitmaps, such as XML drawables, and then the
        // error drawable is used.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        view.setImageDrawable(bitmap == null ? error : new BitmapDrawable(context.getResources(), bitmap));
    }
}
