package radio.fm.web.tra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.NumberPicker;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Timer;
import java.util.concurrent.Executors;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.KillNotificationsService;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.coppa.dialog.DatePicker;
import radio.fm.web.tra.coppa.dialog.DatePickerDialog;

/**
 * The host's part for tests and the start command: what a device gives the app and Robolectric
 * does not. It serves the streams from 127.0.0.1, points the app's catalogue at them, creates the
 * manifest's content providers, binds KillNotificationsService and answers the first-start dialogs.
 */
public final class Host {
    /** Base address of the local stream server, e.g. http://127.0.0.1:40000/ */
    public static String base;

    /**
     * Starts the stream server once and points the catalogue setting at it. Called from each test
     * class's @BeforeClass, before the application (which loads the catalogue) is created.
     */
    public static void serve() {
        if (base != null) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // One thread per connection: the app's https retry must not hold up the other streams.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.endsWith(".m3u8") ? playlist().getBytes(StandardCharsets.UTF_8)
                        : path.endsWith(".ts") ? segment(path) : wav(30);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            String catalogue = new String(Files.readAllBytes(Paths.get("src/main/assets/radios.json")), StandardCharsets.UTF_8)
                    .replace("https://stream.radio.example/", base);
            File file = File.createTempFile("radios", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), catalogue.getBytes(StandardCharsets.UTF_8));
            System.setProperty("radio.catalogue", file.getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finished HLS playlist of three segments. */
    static String playlist() {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 3; i++) text.append("#EXTINF:1.0,\nseg").append(i).append(".ts\n");
        return text.append("#EXT-X-ENDLIST\n").toString();
    }

    /** The bytes of a segment: its own name repeated, so a recording shows which segments it holds. */
    static byte[] segment(String path) {
        return (path.substring(path.lastIndexOf('/') + 1) + ";").repeat(100).getBytes(StandardCharsets.UTF_8);
    }

    /** A mono 8 kHz 8-bit PCM WAV of the given length (a quiet square wave). */
    public static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write((i / 20) % 2 == 0 ? 120 : 136);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets real time pass (the player loads on its own threads) while the main looper runs, until
     * the condition holds or thirty seconds have passed; returns the condition.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(10);
        }
        return condition.getAsBoolean();
    }

    /** Creates the providers and the bound service, as a device would before the app runs. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                Robolectric.setupService(KillNotificationsService.class).onBind(null));
    }

    /**
     * Starts the app from SplashScreen as the launcher does; on a first start it gives consent and
     * a birth date in the given year. Returns MainActivity as SplashScreen opens it.
     */
    public static ActivityController<MainActivity> start(int birthYear) {
        device();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(6000);
        if (ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()) {
            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getmDatePicker();
            NumberPicker year = picker.findViewById(R.id.lib_coppa_year);
            int old = year.getValue();
            year.setValue(birthYear);
            picker.onValueChange(year, old, birthYear);
            picker.getCoppaValidate().performClick();
        }
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle(1000);
        return controller;
    }

    /**
     * Ends the app's process between two tests of one class, as a device would: the player and
     * the load watchdog stop, and the statics a new process starts without are cleared (the
     * process lifecycle, the started-activity count, the splash preferences).
     */
    public static void endProcess() throws Exception {
        Timer watchdog = (Timer) field(MainActivity.class, "timerRadioIndisponible").get(MainActivity.instance);
        if (watchdog != null) watchdog.cancel();
        MainActivity.stopPlayer();
        field(MyApp.class, "startedActivities").set(null, 0);
        SplashBaseActivity.pref = null;
        SplashBaseActivity.edit = null;
        LifecycleOwner process = ProcessLifecycleOwner.get();
        field(ProcessLifecycleOwner.class, "mRegistry").set(process, new LifecycleRegistry(process));
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"})
            field(ProcessLifecycleOwner.class, name).set(process, name.endsWith("Sent") ? (Object) true : (Object) 0);
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The device's audio output: Robolectric's track takes every sample at once, so a stream would
     * play to its end in moments; this one plays them at their sample rate on the looper's clock.
     * Set for all tests in robolectric.properties.
     */
    @Implements(AudioTrack.class)
    public static class PacedAudioTrack extends ShadowAudioTrack {
        @RealObject
        AudioTrack track;
        private long played, since = -1;

        @Implementation
        protected void play() {
            super.play();
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void native_pause() {
            played = elapsed();
            since = -1;
        }

        @Implementation
        protected void flush() {
            super.flush();
            played = 0;
            if (since >= 0) since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            return (int) Math.min(super.getPlaybackHeadPosition(), elapsed() * track.getSampleRate() / 1000);
        }

        private long elapsed() {
            return played + (since < 0 ? 0 : SystemClock.uptimeMillis() - since);
        }
    }
}
