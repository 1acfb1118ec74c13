package radio.fm.web.tra;

import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;

/**
 * The start, and the start command: runs the app under Robolectric from SplashScreen to
 * MainActivity (answering the first-start consent and age dialogs), prints what the main screen
 * shows and checks that the catalogue's default radio is on the centre button and plays.
 * Run alone with: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @BeforeClass
    public static void host() {
        Host.serve();
    }

    @Test
    public void startsOnTheDefaultRadio() {
        MainActivity main = Host.start(1990).get();
        assertTrue(Host.waitFor(() -> MainActivity.player.getPlaybackState() == Player.STATE_READY));
        StringBuilder screen = new StringBuilder("Main screen of ").append(main.getTitle()).append('\n');
        screen.append("centre: ").append(text(main, R.id.center_item_text)).append('\n');
        for (int i = 1; i <= 12; i++) {
            int id = main.getResources().getIdentifier("fav" + i + "_text", "id", main.getPackageName());
            screen.append("slot ").append(i).append(": ").append(text(main, id)).append('\n');
        }
        screen.append("playing: ").append(BaseActivity.defaultRadio == null ? "-" : BaseActivity.defaultRadio.getLibelle())
                .append(" (").append(MainActivity.player != null && MainActivity.player.getPlayWhenReady() ? "on" : "off").append(")\n");
        System.out.println(screen);
        assertEquals("Chaîne 1", text(main, R.id.center_item_text));
        assertEquals("r1", BaseActivity.defaultRadio.getReference());
        assertNull(MainActivity.player.getPlayerError());
    }

    private static String text(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "?";
    }
}
