package radio.fm.web.tra.record.crypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Records an HLS radio: reads the playlist (a master playlist is followed to its first variant)
 * and appends the bytes of each media segment to one file. A live playlist (no #EXT-X-ENDLIST)
 * is reloaded and its new segments appended until isInterrupted is set.
 */
public class PlaylistDownloader {

    /**
     * Told once when the recording starts, then after each segment with a percentage (finished
     * playlist) or the number of segments written (live playlist). Called on the download thread.
     */
    public interface DownloadListener {
        void onStartDownload(String fileName);

        void onProgressUpdate(int progress);
    }

    private final String url;
    private final DownloadListener listener;
    public volatile boolean isInterrupted;

    public PlaylistDownloader(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Opens the target file at once (an IOException here means it cannot be written) and runs
     * the download on a background thread, so it can be called from the main thread.
     */
    public void download(String filePath) throws IOException {
        final OutputStream out = new FileOutputStream(filePath, true);
        if (listener != null) listener.onStartDownload(new File(filePath).getName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copySegments(out);
                } catch (Exception e) {
                    // A failed read ends the recording; what was written stays in the file.
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }, "PlaylistDownloader").start();
    }

    private void copySegments(OutputStream out) throws IOException, InterruptedException {
        String playlistUrl = url;
        long lastSequence = -1;
        int count = 0;
        while (!isInterrupted) {
            List<String> lines = readLines(playlistUrl);
            String variant = null;
            List<String> segments = new ArrayList<>();
            long sequence = 0;
            long targetDuration = 2;
            boolean ended = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    // The next URI line is the variant playlist.
                    for (int j = i + 1; j < lines.size() && variant == null; j++) {
                        String next = lines.get(j).trim();
                        if (!next.isEmpty() && !next.startsWith("#")) variant = next;
                    }
                    if (variant != null) break;
                } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    sequence = Long.parseLong(line.substring(22).trim());
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    targetDuration = Long.parseLong(line.substring(22).trim());
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(line);
                }
            }
            if (variant != null) {
                playlistUrl = new URL(new URL(playlistUrl), variant).toString();
                continue;
            }
            // A segment's number is the media sequence plus its index; numbers already written
            // are skipped when a live playlist is reloaded.
            for (int i = 0; i < segments.size() && !isInterrupted; i++) {
                if (sequence + i <= lastSequence) continue;
                InputStream in = new URL(new URL(playlistUrl), segments.get(i)).openStream();
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.flush();
                lastSequence = sequence + i;
                count++;
                if (listener != null)
                    listener.onProgressUpdate(ended ? (i + 1) * 100 / segments.size() : count);
            }
            if (ended) break;
            // A live playlist is reloaded after its target duration, checking the flag meanwhile.
            for (long waited = 0; waited < targetDuration * 1000 && !isInterrupted; waited += 100) {
                Thread.sleep(100);
            }
        }
    }

    private static List<String> readLines(String playlistUrl) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(playlistUrl).openStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
