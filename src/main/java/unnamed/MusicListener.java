/*
 * ServiceCallback calls the first two methods; the last two are counted per notifyChange in
 * PlaybackTest.
 */
package unnamed;

/**
 * Receives the playback service's connection and its play-state and meta broadcasts.
 */
public interface MusicListener {
    void onMusicStart();

    void onMusicStop();

    void onPlayStateChanged();

    void onMetaChanged();
}
