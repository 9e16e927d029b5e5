/*
 * Wraps a string that is never checked or parsed.
 */
package unnamed;

/**
 * A media type, sent as the Content-Type of a request.
 */
public final class MediaType {
    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType of(String mediaType) {
        return new MediaType(mediaType);
    }

    @Override
    public String toString() {
        // HttpClient puts this string unchanged into the Content-Type header.
        return mediaType;
    }
}
