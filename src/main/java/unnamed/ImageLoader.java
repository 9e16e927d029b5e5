/*
 * Each call to with makes a new loader, and each load makes a new request.
 */
package unnamed;

import android.content.Context;

/**
 * Starts image requests for drawable resources.
 */
public final class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * The Integer is unboxed into the request, so null throws NullPointerException.
     */
    public ImageRequest load(Integer resId) {
        return new ImageRequest(context, resId);
    }
}
