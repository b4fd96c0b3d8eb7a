/*
 * Stand-in for es.voghdev.pdfviewpager.library.remote.DownloadFile (remote PDF pager, not served
 * here). The Listener is the one the app implements. The download is real: an HTTP(S) GET with
 * HttpURLConnection on a background thread, written to the given file; the Listener is told on
 * the main thread (progress after each chunk, with the byte count as total when the server gives
 * no length; then success with the url and the file path, or failure with the exception).
 */
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
                    final int length = connection.getContentLength();
                    File destination = new File(destinationPath);
                    File parent = destination.getParentFile();
                    if (parent != null) parent.mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[16384];
                        int done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int progress = done;
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressUpdate(progress, length > 0 ? length : progress);
                                }
                            });
                        }
                    }
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, destinationPath);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }, "DownloadFile").start();
    }
}
