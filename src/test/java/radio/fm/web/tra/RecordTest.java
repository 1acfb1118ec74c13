/*
 * Records streams with the main screen's rec button, checks the files written, the recordings list
 * screen and its playback, then the paths where recording fails or stops. Each recording lands in
 * a folder named after the radio reference, under the app's external music directory; recording()
 * waits until that folder holds exactly one file. Expected contents come from Host.wav and
 * Host.segment: the r1 recording must equal the wav bytes, and the HLS r4 recording must equal
 * three segments joined. live() serves a playlist that changes every second, for the case where a
 * live HLS recording is stopped.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.EnregistrementActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @BeforeClass
    public static void host() {
        Host.serve();
    }

    // records the plain and HLS radios with the elapsed time, lists both and plays one (again after previous), a recording that cannot be written ends at once, refuses r5 and stops a live HLS recording
    @Test
    public void recordsListsAndPlays() throws Exception {
        MainActivity main = Host.start(1990).get();
        TextView elapsed = main.findViewById(R.id.text_rec);
        main.findViewById(R.id.rec).performClick();
        assertEquals(View.VISIBLE, elapsed.getVisibility());
        // The elapsed label must count up to "00:02", which shows the timer is running.
        assertTrue(Host.waitFor(() -> "00:02".equals(elapsed.getText().toString())));
        File plain = recording(main, "r1");
        // Waits until the file reaches the full wav length before stopping, so the byte comparison
        // below covers the whole stream.
        assertTrue(Host.waitFor(() -> plain.length() == Host.wav(30).length));
        main.findViewById(R.id.rec).performClick();
        assertEquals(View.GONE, elapsed.getVisibility());
        assertArrayEquals(Host.wav(30), Files.readAllBytes(plain.toPath()));
        // Switches to fav4 (r4) before recording again.
        main.findViewById(R.id.fav4).performClick();
        main.findViewById(R.id.rec).performClick();
        File hls = recording(main, "r4");
        // The expected r4 file is seg0, seg1 and seg2 joined in that order, compared as text.
        String segments = new String(Host.segment("seg0.ts")) + new String(Host.segment("seg1.ts")) + new String(Host.segment("seg2.ts"));
        assertTrue(Host.waitFor(() -> hls.length() == segments.length()));
        main.findViewById(R.id.rec).performClick();
        assertEquals(segments, new String(Files.readAllBytes(hls.toPath())));

        // The recordings list opens for request code 1 and is told the current radio, r4.
        main.findViewById(R.id.list_record).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("r4", started.intent.getStringExtra("defaultRadio"));
        ActivityController<EnregistrementActivity> screen = Robolectric.buildActivity(EnregistrementActivity.class, started.intent).setup();
        ListView list = screen.get().findViewById(R.id.enregistrement_list);
        List<String> names = new ArrayList<>();
        // Rows are built straight from the adapter, because the list is never laid out here.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.enregistrement_item_radio)).getText().toString());
        // Compared as sets, because the order of the rows is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Chaîne 1", "Jil FM")), new HashSet<>(names));
        int row = names.indexOf("Chaîne 1");
        // Each adapter item is the recorded File itself.
        assertEquals(plain, list.getAdapter().getItem(row));
        assertTrue(MainActivity.isEnregistrementOpened);
        // The shadow media player rejects a data source with no registered media info, so the
        // recording is given a 30 000 ms duration first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plain.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
        // Playing a recording releases the main screen's player.
        assertNull(MainActivity.player);
        // EMULATE makes calls in a wrong state behave as on a real MediaPlayer instead of
        // throwing, so pressing previous on the main screen and then playing the row again is
        // checked as a user would see it.
        shadowOf(EnregistrementActivity.mediaPlayerEnregistrement).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        main.findViewById(R.id.player_previous).performClick();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
        screen.get().finish();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        // Once the list screen is gone, its player is released and the main player exists again.
        assertNull(EnregistrementActivity.mediaPlayerEnregistrement);
        assertNotNull(MainActivity.player);
        // A plain file named r2 takes the place of r2's recording folder, so that recording cannot
        // be written and must end at once.
        assertTrue(new File(main.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "r2").createNewFile());
        main.findViewById(R.id.fav2).performClick();
        main.findViewById(R.id.rec).performClick();
        assertEquals(View.GONE, elapsed.getVisibility());
        assertFalse(MainActivity.isEnregistrementOpened);

        main.findViewById(R.id.fav5).performClick();
        main.findViewById(R.id.rec).performClick();
        // r5 is refused up front: an alert with the record-impossible message, no timer and no
        // folder.
        assertTrue(main.alertDialog.isShowing());
        assertEquals(Keys.RECORD_IMPOSSIBLE_MESSAGE, ((TextView) main.alertDialog.findViewById(R.id.lib_sweet_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.text_rec).getVisibility());
        assertFalse(new File(main.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "r5").exists());
        main.alertDialog.findViewById(R.id.lib_sweet_confirm).performClick();
        Radio r6 = SplashScreen.getRadioByReferenceName("r6");
        // r6 is pointed at the local live playlist and marked as an m3u8 stream.
        r6.setUrl(live());
        r6.setTypeStream("m3u8");
        main.findViewById(R.id.fav6).performClick();
        main.findViewById(R.id.rec).performClick();
        File file = recording(main, "r6");
        // Each served segment body is "live;", 5 bytes, so at least 10 bytes means two segments
        // were fetched.
        assertTrue(Host.waitFor(() -> file.length() >= 10));
        main.findViewById(R.id.rec).performClick();
        // After stopping, 1.5 s lets any fetch already running finish; the size must then hold for
        // 2.5 s more, even though the playlist keeps advancing.
        Thread.sleep(1500);
        long stopped = file.length();
        Thread.sleep(2500);
        assertEquals(stopped, file.length());
    }

    private static File recording(MainActivity main, String reference) {
        File folder = new File(main.getExternalFilesDir(Environment.DIRECTORY_MUSIC), reference);
        // folder.list() is null until the folder exists.
        assertTrue(Host.waitFor(() -> folder.list() != null && folder.list().length == 1));
        return folder.listFiles()[0];
    }

    /**
     * Port 0 lets the system pick a free port, which is put into the returned playlist URL.
     */
    private static String live() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        long start = System.currentTimeMillis();
        server.createContext("/", exchange -> {
            // n counts whole seconds since start; at 3.4 s, n is 3, so the playlist has media
            // sequence 3 and lists only s3.ts.
            long n = (System.currentTimeMillis() - start) / 1000;
            byte[] body = (exchange.getRequestURI().getPath().endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:" + n + "\n#EXTINF:1.0,\ns" + n + ".ts\n" : "live;").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8";
    }
}
