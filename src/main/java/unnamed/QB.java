package unnamed;

/**
 * A media type, sent as the Content-Type of a request.
 */
public final class QB {
    private final String mediaType;

    private QB(String mediaType) {
        this.mediaType = mediaType;
    }

    public static QB a(String mediaType) {
        return new QB(mediaType);
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
