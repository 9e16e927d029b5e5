/*
 * Posts a JSON body to a URL on the IntentService worker thread. A caller starts the service with
 * ACTION_SEND plus URL, content and optional login and password extras, and onHandleIntent hands
 * them to an HttpClient built once per service instance with a 3000 ms timeout. Failures are
 * logged and dropped, with no retry.
 */
package com.selritro.songsplayer.music.acra;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import unnamed.HttpClient;
import unnamed.MediaType;

public class HttpSenderService extends IntentService {

    public static final String ACTION_SEND = "com.music.mp3player.musicplayer.acra.ACTION_SEND";
    public static final String EXTRA_URL = "com.music.mp3player.musicplayer.acra.EXTRA_URL";
    public static final String EXTRA_CONTENT = "com.music.mp3player.musicplayer.acra.EXTRA_CONTENT";
    static final String EXTRA_LOGIN = "com.music.mp3player.musicplayer.acra.EXTRA_LOGIN";
    static final String EXTRA_PASSWORD = "com.music.mp3player.musicplayer.acra.EXTRA_PASSWORD";

    public HttpClient httpClient;
    public int timeoutMillis = 3000;

    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.of("application/json; charset=utf-8");

    public HttpSenderService() {
        super("HttpSenderService");
        final HttpClient.Builder builder = new HttpClient.Builder();
        // Field initialisers run before the constructor body, so timeoutMillis is already 3000
        // here; changing the field later does not affect the built client.
        builder.setTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents with any other action, and a null intent, are ignored.
        if (intent != null && ACTION_SEND.equals(intent.getAction())) {
            final URL url;
            try {
                // A null or malformed URL extra throws MalformedURLException, which is an
                // IOException, so it is logged below just like a failed post.
                url = new URL(intent.getStringExtra(EXTRA_URL));
                final String content = intent.getStringExtra(EXTRA_CONTENT);
                final String login = intent.getStringExtra(EXTRA_LOGIN);
                final String password = intent.getStringExtra(EXTRA_PASSWORD);
                httpClient.post(url, JSON_MEDIA_TYPE, content, login, password);
            } catch (IOException e) {
                Log.e("HttpSenderService", "url", e);
            }

        }
    }
}
