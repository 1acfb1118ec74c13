/*
 * Walks the radio picker, opened from the main screen, through one chained scenario: the third
 * favourite slot, the user's own radios, and the shared-radio list. open() long-presses the fav3
 * slot, and started() takes the next activity started for result with request code 4 and builds
 * the picker from that intent. back() requires the picker to be finishing, hands its result to the
 * main screen and tears it down. grid() and layout() force a measure and layout so GridView cells
 * exist, and cell() finds a cell by the radio reference held in its image's content description.
 * State carries from step to step, such as SplashScreen.listRadioLocal, the fav3 preference and
 * the stored radios, so steps cannot be reordered freely.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web._RadioFragmentActivity;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.model.RadioDao;

@RunWith(RobolectricTestRunner.class)
public class RadioPickerTest {
    /**
     * Host.serve is called once for the whole class, before the test starts any activity.
     */
    @BeforeClass
    public static void host() {
        Host.serve();
    }

    /** Slot 3 from the popular grid (Back keeps it, unsigned long press picks), own radio add/pick/delete, add button, share button (no header), share, a drag on the full shares list left to the page, add a share. */
    @Test
    public void pickerJobsFromTheMainScreen() {
        ActivityController<MainActivity> app = Host.start(1990);
        MainActivity main = app.get();
        ActivityController<_RadioFragmentActivity> picker = open(main);
        // Back with no choice must still finish the picker, and fav3 keeps its old radio.
        picker.get().onBackPressed();
        back(main, picker);
        assertEquals("Chaîne 3", text(main, R.id.fav3_text));
        picker = open(main);
        click(grid(picker.get(), R.id.radio_populaire_container), "r6");
        back(main, picker);
        assertEquals("Radio Culture", text(main, R.id.fav3_text));
        // Recreating the main activity shows the fav3 choice survives a rebuild, not only the
        // on-screen label.
        app.recreate();
        Host.idle(1000);
        main = app.get();
        assertEquals("Radio Culture", text(main, R.id.fav3_text));
        picker = open(main);
        // With no signed-in user, a long press on a popular radio picks it just like a click does.
        longPress(grid(picker.get(), R.id.radio_populaire_container), "r5");
        back(main, picker);
        assertEquals("Radio Coran", text(main, R.id.fav3_text));

        picker = open(main);
        // Tab 1 holds the user's own radios, and its fab opens the add dialog.
        tab(picker.get(), 1);
        picker.get().findViewById(R.id.fab).performClick();
        Host.idle(500);
        String ref = add(ShadowDialog.getLatestDialog());
        assertTrue(cell(grid(picker.get(), R.id.radio_user_container), ref) >= 0);
        tab(picker.get(), 0);
        // A radio the user added also appears in radio_populaire_container2 on tab 0, where it can
        // be picked.
        click(grid(picker.get(), R.id.radio_populaire_container2), ref);
        back(main, picker);
        assertEquals("Ma radio", text(main, R.id.fav3_text));
        picker = open(main);
        tab(picker.get(), 1);
        longPress(grid(picker.get(), R.id.radio_user_container), ref);
        // Cancel on the confirm dialog must leave the list untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_sweet_cancel).performClick();
        assertEquals(1, SplashScreen.listRadioLocal.size());
        longPress(grid(picker.get(), R.id.radio_user_container), ref);
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_sweet_confirm).performClick();
        Host.idle(500);
        assertEquals(0, SplashScreen.listRadioLocal.size());
        assertEquals(-1, cell(grid(picker.get(), R.id.radio_user_container), ref));
        // Deleting hides the stored row instead of removing it: the DAO still finds it by
        // reference, with visible set to "false".
        assertEquals("false", Rbase.getRadioDao().queryBuilder().where(RadioDao.Properties.Reference.eq(ref)).unique().getVisible());
        // Torn down directly, with no result handed to the main screen.
        picker.pause().stop().destroy();

        // The add_radio button opens the same picker, with its add dialog already showing, so no
        // fab click is needed.
        main.findViewById(R.id.add_radio).performClick();
        picker = started(main);
        ref = add(ShadowDialog.getLatestDialog());
        click(grid(picker.get(), R.id.radio_user_container), ref);
        back(main, picker);
        // Picking through this path sets the default radio and the centre label, not the fav3
        // slot.
        assertEquals(ref, BaseActivity.defaultRadio.getReference());
        assertEquals("Ma radio", text(main, R.id.center_item_text));

        // Signs up an account, stores its email and sets the auth flag and database reference, so
        // the share screens act as if the user is signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sam@radio.com", "secret1");
        MainActivity.edit.putString("email", "sam@radio.com").commit();
        BaseActivity.isAuthSuccess = true;
        BaseActivity.mDatabase = FirebaseDatabase.getInstance().getReference();
        main.findViewById(R.id.shared_radio).performClick();
        picker = started(main);
        // Opened through shared_radio, the picker shows neither header.
        assertFalse(picker.get().findViewById(R.id.radio_fragment_header1).isShown()
                || picker.get().findViewById(R.id.radio_fragment_header2).isShown());
        picker.get().onBackPressed();
        back(main, picker);
        picker = open(main);
        // The flag is saved and put back so that setting it true affects only this long press.
        boolean owner = AppBaseData.IS_USER_AUTHORIZED;
        AppBaseData.IS_USER_AUTHORIZED = true;
        longPress(grid(picker.get(), R.id.radio_populaire_container), "r2");
        AppBaseData.IS_USER_AUTHORIZED = owner;
        // For an authorized user the long press shares instead of picking, so the picker keeps
        // running.
        assertFalse(picker.get().isFinishing());
        picker.pause().stop().destroy();
        picker = open(main);
        layout(picker.get());
        RecyclerView shared = picker.get().findViewById(R.id.main_recycler_view);
        // Exactly one shared card is expected: the r2 share made above.
        assertEquals(1, shared.getChildCount());
        View card = shared.getChildAt(0);
        // A press at (10,10), then a 3-pixel move down; afterwards the parent must still be
        // allowed to intercept, so the list does not lock the gesture to itself.
        shared.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shared.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 13, 0));
        assertFalse(shadowOf((ViewGroup) shared.getParent()).getDisallowInterceptTouchEvent());
        assertEquals("Chaîne 2", text(card, R.id.radio_name_value));
        assertEquals("sam", text(card, R.id.holder));
        // Adding the shared card picks it into fav3 and finishes the picker.
        card.findViewById(R.id.add_btn).performClick();
        back(main, picker);
        assertEquals("Chaîne 2", text(main, R.id.fav3_text));
        // fav3 stores a reference; the radio it names keeps r2's served URL and has joined the
        // user's local list.
        Radio added = SplashScreen.getRadioByReferenceName(MainActivity.pref.getString("fav3", ""));
        assertEquals(Host.base + "r2.mp3", added.getUrl());
        assertTrue(SplashScreen.listRadioLocal.contains(added));
    }

    /**
     * Fills the add dialog and returns the reference of the radio it created.
     */
    private static String add(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.fab_user_name)).setText("Ma radio");
        int size = SplashScreen.listRadioLocal.size();
        // With only a name entered, the add button must leave the dialog open and add nothing, so
        // a URL is required.
        dialog.findViewById(R.id.fab_user_add).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(size, SplashScreen.listRadioLocal.size());
        ((EditText) dialog.findViewById(R.id.fab_user_url)).setText(Host.base + "mine.mp3");
        dialog.findViewById(R.id.fab_user_add).performClick();
        Host.idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(size + 1, SplashScreen.listRadioLocal.size());
        // The new radio is appended, so it sits at the old size as index.
        return SplashScreen.listRadioLocal.get(size).getReference();
    }

    private static void tab(_RadioFragmentActivity picker, int page) {
        ((TabLayout) picker.findViewById(R.id.radio_fragment_tabs)).getTabAt(page).select();
        // Idles so the selected page builds its grid before it is searched.
        Host.idle(500);
    }

    private static ActivityController<_RadioFragmentActivity> open(MainActivity main) {
        main.findViewById(R.id.fav3).performLongClick();
        return started(main);
    }

    /**
     * Skips other activities started for result until one with request code 4 appears; if the
     * queue runs out, next becomes null and the loop throws.
     */
    private static ActivityController<_RadioFragmentActivity> started(MainActivity main) {
        ShadowActivity.IntentForResult next;
        do next = shadowOf(main).getNextStartedActivityForResult();
        while (next.requestCode != 4);
        ActivityController<_RadioFragmentActivity> picker = Robolectric.buildActivity(_RadioFragmentActivity.class, next.intent).setup();
        Host.idle(500);
        return picker;
    }

    private static void back(MainActivity main, ActivityController<_RadioFragmentActivity> picker) {
        assertTrue(picker.get().isFinishing());
        ShadowActivity shadow = shadowOf(picker.get());
        // The picker's own starting intent lets the main screen's shadow match this result to its
        // request.
        shadowOf(main).receiveResult(picker.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        picker.pause().stop().destroy();
        Host.idle(500);
    }

    private static GridView grid(Activity activity, int container) {
        layout(activity);
        // The GridView is the first child of the given container.
        return (GridView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    /**
     * Without a measure and layout, the GridView has no children and cell() always returns -1;
     * 1080 by 5000 is tall enough to lay out every cell.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 5000);
    }

    /**
     * Returns the position among laid-out children, or -1 when no cell's content description
     * equals the reference.
     */
    private static int cell(GridView grid, String reference) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (reference.equals(String.valueOf(grid.getChildAt(i).findViewById(R.id.image_view).getContentDescription())))
                return i;
        return -1;
    }

    private static void click(GridView grid, String reference) {
        int i = cell(grid, reference);
        assertTrue(reference + " in grid", i >= 0);
        // Position and row id are both passed as i.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private static void longPress(GridView grid, String reference) {
        int i = cell(grid, reference);
        assertTrue(reference + " in grid", i >= 0);
        // Calls the grid's long-click listener directly with the cell's position, then idles so
        // the work it starts can run.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, i);
        Host.idle(500);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Reads the text of the TextView with this id under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
