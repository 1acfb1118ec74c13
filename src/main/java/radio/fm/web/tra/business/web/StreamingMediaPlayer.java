package radio.fm.web.tra.business.web;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a plain (non-HLS) radio stream: the bytes of the stream URL are copied to
 * <external music dir>/<reference>/_<dd-MM-yyyy HH-mm-ss>.mp3 on a background thread until
 * interrupt() is called.
 */
public class StreamingMediaPlayer {

    private final Context context;
    private volatile InputStream inputStream;
    private volatile OutputStream out;
    private volatile boolean interrupted = false;

    public StreamingMediaPlayer(Context context) {
        this.context = context;
    }

    /**
     * Creates the target file at once (an IOException here means it cannot be written), then
     * opens the URL and copies its bytes on a background thread.
     */
    public void startStreaming(final String url, String reference) throws IOException {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), reference);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "_" + new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").format(new Date()) + ".mp3");
        out = new FileOutputStream(file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!interrupted && (read = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // Closing the streams from interrupt() ends the copy with an exception.
                } finally {
                    close();
                }
            }
        }, "StreamingMediaPlayer").start();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOut() {
        return out;
    }

    /**
     * Stops the copy and closes both streams; what was written so far stays in the file.
     */
    public void interrupt() {
        interrupted = true;
        close();
    }

    private synchronized void close() {
        try {
            if (out != null) out.close();
        } catch (IOException e) {
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
        }
        out = null;
        inputStream = null;
    }
}
