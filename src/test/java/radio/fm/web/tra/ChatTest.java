/*
 * A single Robolectric test walks through the chat flow from MainActivity's chat button. It goes
 * through the disabled notice, the conditions screen, the sign-up form checks, sending messages
 * and a second sign-in, then switches to another radio. It checks the results both in the views
 * and in the Firebase Database, which it reads through read. openSignIn, submit and openChat
 * follow the activity chain: MainActivity starts SignInActivity for a result, and SignInActivity
 * finishes and starts ChatActivity.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.chat.ChatActivity;
import radio.fm.web.tra.chat.Post;
import radio.fm.web.tra.chat.User;
import radio.fm.web.tra.firebase.database.SignInActivity;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @BeforeClass
    public static void host() {
        Host.serve();
    }

    // The walk: chat off, conditions refused then accepted, form checks, sign up, chat, sign in again, other radio, exit.
    @Test
    public void chatWalk() {
        ActivityController<MainActivity> controller = Host.start(1990);
        MainActivity main = controller.get();
        // The flag is false only for this click and then set back to true, so every later step
        // sees chat enabled.
        AppBaseData.IS_CHAT_ENABLED = false;
        main.findViewById(R.id.chat).performClick();
        AppBaseData.IS_CHAT_ENABLED = true;
        Host.idle(500);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The snackbar's text view is looked up by name because its ID comes from the Material
        // library's resources.
        TextView snack = main.findViewById(main.getResources().getIdentifier("snackbar_text", "id", main.getPackageName()));
        assertEquals(Keys.CHAT_DISABLED_DETAIL, snack.getText().toString());

        SignInActivity signIn = openSignIn(main);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_chat_condition).getVisibility());
        // Refusing the conditions finishes SignInActivity without showing the form.
        signIn.findViewById(R.id.reject).performClick();
        assertTrue(signIn.isFinishing());

        signIn = openSignIn(main);
        signIn.findViewById(R.id.accept).performClick();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_email_password).getVisibility());
        // The form's rules: login required, login alphanumeric, password required, and "abc" too
        // short while "secret1" is accepted. Each error is read from the field's own layout.
        assertEquals(Keys.LOGIN_OBLIGATOIR, submit(signIn, "", "secret1", R.id.input_layout_login));
        assertEquals(Keys.ALPHA_NUMERIC, submit(signIn, "bob!", "secret1", R.id.input_layout_login));
        assertEquals(Keys.PASSWORD_OBLIGATOIR, submit(signIn, "bob", "", R.id.input_layout_password));
        assertEquals(Keys.MOT_DE_PASSE_CARACTERE, submit(signIn, "bob", "abc", R.id.input_layout_password));
        // A valid submit shows no error, creates the Firebase user and writes the user's record
        // under users/<uid>.
        assertNull(submit(signIn, "bob", "secret1", R.id.input_layout_login));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("bob", read("users/" + uid, User.class).username);

        ChatActivity chat = openChat(signIn);
        assertEquals(BaseActivity.defaultRadio.getLibelle(), chat.getTitle().toString());
        send(chat, "hello");
        // Another author's message is written straight to post-comments between bob's two sends,
        // so the list has to merge it in order.
        DatabaseReference others = FirebaseDatabase.getInstance().getReference()
                .child("post-comments").child(BaseActivity.defaultRadio.getPostkey()).push();
        Map<String, Object> other = new HashMap<>();
        other.put("author", "ann");
        other.put("text", "hi bob");
        other.put("time", System.currentTimeMillis());
        others.setValue(other);
        send(chat, "again");
        // rows joins one string per row with "|". Bob's own rows show no author, so only the
        // middle row has one.
        assertEquals("hello|hi bob|again", rows(chat, R.id.chat_item_text));
        assertEquals("|ann|", rows(chat, R.id.chat_item_author));
        assertTrue(rows(chat, R.id.chat_item_time).endsWith("\u2713\u2713"));
        Post post = read("posts/" + BaseActivity.defaultRadio.getPostkey(), Post.class);
        // Only bob's two sends are counted in commentCount. Ann's message is written directly, not
        // through the app, so it does not add to the count.
        assertEquals("r1", post.author);
        assertEquals(Long.valueOf(2), post.commentCount);
        assertEquals(1, post.starCount);

        chat.onBackPressed();
        FirebaseAuth.getInstance().signOut();
        signIn = openSignIn(main);
        // A wrong password is reported on the password field.
        assertEquals(Keys.LOGIN_OU_PASSE_INCORRECT, submit(signIn, "bob", "wrong12", R.id.input_layout_password));
        submit(signIn, "bob", "secret1", R.id.input_layout_login);
        // The password is not kept in the app's preferences after signing in.
        assertFalse(MainActivity.pref.contains("password"));
        chat = openChat(signIn);
        assertEquals("hello|hi bob|again", rows(chat, R.id.chat_item_text));
        chat.onBackPressed();

        // Recreating MainActivity reloads the radios, and r1 then carries the two new comments.
        controller.recreate();
        main = controller.get();
        Host.idle(500);
        assertEquals(Long.valueOf(2), SplashScreen.getRadioByReferenceName("r1").getNewComment());
        main.findViewById(R.id.player_next).performClick();
        Host.idle(500);
        chat = openChat(openSignIn(main));
        assertEquals("r2", BaseActivity.defaultRadio.getReference());
        // The next radio, r2, has its own post key, so its chat starts empty.
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        String postR2 = "posts/" + BaseActivity.defaultRadio.getPostkey();
        assertEquals(1, read(postR2, Post.class).starCount);
        main.onActivityResult(2, 1, null);
        // The result with request code 2 and result code 1 brings r2's starCount from 1 back to 0.
        assertEquals(0, read(postR2, Post.class).starCount);
    }

    private static SignInActivity openSignIn(MainActivity main) {
        main.findViewById(R.id.chat).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), next.intent.getComponent().getClassName());
        // MainActivity opens sign-in with request code 4.
        assertEquals(4, next.requestCode);
        return Robolectric.buildActivity(SignInActivity.class, next.intent).setup().get();
    }

    private static String submit(SignInActivity signIn, String login, String password, int layout) {
        ((EditText) signIn.findViewById(R.id.input_edit_text_login)).setText(login);
        ((EditText) signIn.findViewById(R.id.input_edit_text_password)).setText(password);
        signIn.findViewById(R.id.btn_validate).performClick();
        Host.idle(500);
        CharSequence error = ((TextInputLayout) signIn.findViewById(layout)).getError();
        // Returns the text of the error shown on the given layout, or null when that layout shows
        // none.
        return error == null ? null : error.toString();
    }

    private static ChatActivity openChat(SignInActivity signIn) {
        assertTrue(signIn.isFinishing());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, next).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        Host.idle(100);
    }

    private static String rows(ChatActivity chat, int id) {
        ListView list = chat.findViewById(R.id.chat_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView view = list.getAdapter().getView(i, null, list).findViewById(id);
            // A hidden view counts as an empty entry, which keeps each entry aligned with its row.
            text.append(i > 0 ? "|" : "").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
        }
        return text.toString();
    }

    private static <T> T read(String path, Class<T> type) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(type); }
            public void onCancelled(DatabaseError error) { }
        });
        // The value must already be set right after the listener is added. If the callback has not
        // run by then, value[0] is still null and the assertion fails with the path as its
        // message.
        assertNotNull(path, value[0]);
        return type.cast(value[0]);
    }
}
