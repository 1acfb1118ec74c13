/*
 * Opens the chat of the radio playing in BaseActivity, wires a list adapter and a send button, and
 * keeps the list in step with the database through one value listener on the messages node.
 * onCreate leaves early when there is no radio or post key; otherwise it counts the user in,
 * unless this post was the last one counted, and then attaches the listener. Each change in the
 * database rebuilds the whole list in readMessages, while sendMessage appends a local SENT row
 * that the next rebuild replaces with its stored copy. updatePost changes the post's counters
 * inside a transaction, and onDestroy detaches the listener and clears MainActivity.isChatOpened.
 */
package radio.fm.web.tra.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.firebase.database.SignInActivity;
import radio.fm.web.tra.firebase.database.Status;
import radio.fm.web.tra.firebase.database.UserType;

/**
 * The chat about the playing radio's post (posts/<postkey> of BaseActivity.defaultRadio). The
 * messages {author, text, time} are kept under post-comments/<postkey>, apart from the post, since
 * the post's transactions write the whole Post bean. Entering counts the user into the post's
 * starCount (BaseActivity.removeConnectedUserAndKillApp takes it back); each message sent adds one
 * to its commentCount.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The post the user is counted in, so that coming back to the same chat counts him once.
     */
    private static String countedPostKey;

    /**
     * postRef holds the counters and commentsRef the messages; onCreate builds both from the same
     * post key.
     */
    private DatabaseReference postRef;
    private DatabaseReference commentsRef;
    /**
     * Kept so that onDestroy detaches exactly this listener.
     */
    private ValueEventListener commentsListener;
    /**
     * Compared with each message's author to tell the user's own messages from the others.
     */
    private String username;
    /**
     * Backing list of the adapter: readMessages clears and refills it, and sendMessage appends to
     * it, each followed by notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<Message> adapter;
    /**
     * Day/month and 24-hour time with no year, e.g. 3 March at 14:05 shows as "03/03 14:05".
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM HH:mm");

    /**
     * One row of the list.
     */
    static class Message {
        String author;
        String text;
        long time;
        /**
         * SELF when the author equals username, otherwise OTHER; it decides the side, colours and
         * ticks of the row.
         */
        UserType userType;
        /**
         * SENT for a row only added locally, DELIVERED for a row read back from the database.
         */
        Status status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Without a radio or a post key there is no node to read, so the screen closes; the return
        // stops the rest of onCreate, and isChatOpened is never set.
        if (defaultRadio == null || defaultRadio.getPostkey() == null) {
            finish();
            return;
        }
        MainActivity.isChatOpened = true;
        setTitle(defaultRadio.getLibelle());
        // mDatabase is the inherited field, pointed here at the database root.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        String postKey = defaultRadio.getPostkey();
        postRef = mDatabase.child("posts").child(postKey);
        commentsRef = mDatabase.child("post-comments").child(postKey);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user's name comes from the account e-mail; otherwise it comes from the
        // e-mail saved in preferences, or "" when none is saved.
        username = SignInActivity.usernameFromEmail(user != null ? user.getEmail() : MainActivity.pref.getString("email", ""));

        findViewById(R.id.chat_racine).setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        final EditText input = findViewById(R.id.chat_input);
        input.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        input.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        Button send = findViewById(R.id.chat_send);
        send.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed; blank input sends nothing and stays in the field.
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    sendMessage(text);
                    input.setText("");
                }
            }
        });

        ListView list = findViewById(R.id.chat_list);
        adapter = new ArrayAdapter<Message>(this, R.layout.activity_chat_item, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one; bindRow sets every view of the
                // row, so nothing from the previous message is left over.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.activity_chat_item, parent, false);
                return bindRow(row, getItem(position));
            }
        };
        list.setAdapter(adapter);

        // The static countedPostKey outlives this activity, so reopening the same chat does not
        // count the user twice; opening another post's chat replaces it, and returning to the
        // first then counts again.
        if (!postKey.equals(countedPostKey)) {
            countedPostKey = postKey;
            updatePost(true, false);
        }
        commentsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                readMessages(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The first call of a value listener delivers the messages already stored, which fills the
        // list.
        commentsRef.addValueEventListener(commentsListener);
    }

    /**
     * Own messages sit on the right, the others on the left with their author's name.
     */
    private View bindRow(View row, Message message) {
        boolean self = message.userType == UserType.SELF;
        LinearLayout bubble = row.findViewById(R.id.chat_item_bubble);
        TextView author = row.findViewById(R.id.chat_item_author);
        TextView text = row.findViewById(R.id.chat_item_text);
        TextView time = row.findViewById(R.id.chat_item_time);
        ((LinearLayout) row).setGravity(self ? Gravity.END : Gravity.START);
        bubble.setBackgroundColor(self ? MainActivity.SELECTED_THEME_FORGROUND : MainActivity.SELECTED_THEME_COLOR3);
        author.setVisibility(self ? View.GONE : View.VISIBLE);
        author.setText(message.author);
        author.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        text.setText(message.text);
        text.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        // Own rows get one tick while SENT and two once DELIVERED; other rows show only the time.
        time.setText(timeFormat.format(new Date(message.time))
                + (self ? (message.status == Status.DELIVERED ? "  \u2713\u2713" : "  \u2713") : ""));
        time.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        return row;
    }

    /**
     * Every message stored for the post, oldest first; a message read back is DELIVERED.
     */
    private void readMessages(DataSnapshot dataSnapshot) {
        messages.clear();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            // Each child is read as a map of author, text and time; a child without a value is
            // skipped.
            Map<String, Object> value = (Map<String, Object>) child.getValue();
            if (value == null) continue;
            Message message = new Message();
            // String.valueOf turns a missing author or text into "null" instead of failing.
            message.author = String.valueOf(value.get("author"));
            message.text = String.valueOf(value.get("text"));
            // A missing or non-numeric time becomes 0, which sorts the message first.
            message.time = value.get("time") instanceof Number ? ((Number) value.get("time")).longValue() : 0L;
            message.userType = message.author.equals(username) ? UserType.SELF : UserType.OTHER;
            message.status = Status.DELIVERED;
            messages.add(message);
        }
        // Ordered by timestamp rather than by key; Collections.sort is stable, so messages with
        // equal times keep the order in which they were read.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(a.time, b.time);
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * The message shows at once as SENT; the listener lists it again as DELIVERED once stored.
     */
    private void sendMessage(String text) {
        Message message = new Message();
        message.author = username;
        message.text = text;
        message.time = System.currentTimeMillis();
        message.userType = UserType.SELF;
        message.status = Status.SENT;
        // The local row shows at once, before the write completes; readMessages later clears the
        // list and rebuilds it from the database.
        messages.add(message);
        adapter.notifyDataSetChanged();

        Map<String, Object> value = new HashMap<>();
        value.put("author", message.author);
        value.put("text", message.text);
        value.put("time", message.time);
        // push creates a new child key under the post's messages, and the write is not awaited.
        commentsRef.push().setValue(value);
        MainActivity.chatSendCounter++;
        updatePost(false, true);
    }

    /**
     * Adds one to starCount and/or commentCount of the post. A missing post is created, with
     * the radio reference as author as MainActivity.initComment expects.
     */
    private void updatePost(final boolean star, final boolean comment) {
        // Read once outside the handler, because a transaction handler can run several times.
        final String reference = defaultRadio.getReference();
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Null when the node does not exist, which can also happen on the first local
                // attempt before the server value is known.
                Post p = mutableData.getValue(Post.class);
                if (p == null) {
                    p = new Post();
                    p.author = reference;
                }
                // starCount is an int and starts at 0 on a new Post; commentCount is a Long, so a
                // missing count starts from 0L, e.g. null becomes 1.
                if (star) p.starCount++;
                if (comment) p.commentCount = (p.commentCount == null ? 0L : p.commentCount) + 1;
                // setValue replaces the node's content with the Post's author, starCount and
                // commentCount.
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate left early, the listener and commentsRef are both null, so this check
        // covers both.
        if (commentsListener != null) commentsRef.removeEventListener(commentsListener);
        MainActivity.isChatOpened = false;
    }
}
