/*
 * Runs the chat sign-in screen. It first shows the chat conditions until the user accepts them,
 * which is stored as "AcceptCondition1" in the app preferences, and then shows the login and
 * password form. The validate button calls signUp, which tries to create a Firebase account from
 * the login plus "@radio.com" and falls back to signIn when creation fails. Both success paths go
 * through onAuthSuccess, which, once the conditions are accepted, writes the user under
 * users/<uid> and opens ChatActivity. A connectivity receiver registered in onCreate and
 * unregistered in onDestroy shows a warning dialog when offline and calls initChat when the
 * network returns. All colors come from static theme fields on MainActivity.
 */
package radio.fm.web.tra.firebase.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;

import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra._formvalidation.AwesomeValidation;
import radio.fm.web.tra._formvalidation.ValidationCallback;
import radio.fm.web.tra._formvalidation.ValidationHolder;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.NetworkUtil;
import radio.fm.web.tra.business.web.Utils;
import radio.fm.web.tra.chat.ChatActivity;
import radio.fm.web.tra.chat.User;
import radio.fm.web.tra.utils.Keys;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SignInActivity";

    TextInputLayout loginInputLayout;
    TextInputLayout passwordInputLayout;

    TextInputEditText loginEditText;
    TextInputEditText passwordEditText;
    Button validerBtn;

    /**
     * Holders for the last validation failure of each field; they are rebuilt on every failure and
     * passed to mValidationCallback and requestFocus.
     */
    ValidationHolder validationHolderLogin = null;
    ValidationHolder validationHolderPassword = null;
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * Gate so that only the first failing field in a validation round takes focus;
     * validateLoginForm resets it at the start of each round.
     */
    private boolean mHasFailed = false;
    private Toolbar toolbar;
    private TextView message;
    private LinearLayout layout_chat_condition;

    private LinearLayout layout_condition_button;
    private LinearLayout layout_email_password;
    private Button accept;
    private Button reject;
    private TextView chat_condition_text;
    private SharedPreferences pref;

    private SharedPreferences.Editor edit;

    /**
     * Mirrors the "AcceptCondition1" preference; onAuthSuccess does nothing while this is not
     * true.
     */
    private Boolean conditionAccepted;

    String email, password;
    RelativeLayout racineSignin;

    /**
     * Static flag set by checkConnexion when the offline dialog is shown; the receiver uses it to
     * resume the chat only after a real loss of connection.
     */
    public static Boolean isConnectionDisabled = false;
    public NetworkChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // mDatabase and mAuth are not declared here, so they come from BaseActivity; initChat
        // fetches both again after a reconnection.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        loginInputLayout =  findViewById(R.id.input_layout_login);
        passwordInputLayout= findViewById(R.id.input_layout_password);
        loginEditText= findViewById(R.id.input_edit_text_login);
        passwordEditText = findViewById(R.id.input_edit_text_password);

        // Initialiser les controles
        toolbar = findViewById(R.id.toolbar);

        message = findViewById(R.id.message);
        layout_chat_condition = findViewById(R.id.layout_chat_condition);

        layout_condition_button = findViewById(R.id.layout_condition_button);
        layout_email_password = findViewById(R.id.layout_email_password);
        reject = findViewById(R.id.reject);
        accept = findViewById(R.id.accept);
        chat_condition_text = findViewById(R.id.chat_condition_text);
        chat_condition_text.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        validerBtn = findViewById(R.id.btn_validate);

        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        validerBtn.setOnClickListener(this);

        // Afficher le message de condition du chat
        message.setText(Keys.CHAT_MESSAGE);
        message.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        reject.setText(Keys.CONDITION_REFUSER);
        accept.setText(Keys.CONDITION_ACCEPTER);


        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            chat_condition_text.setText(Html.fromHtml(Keys.CHAT_CONDITION,Html.FROM_HTML_MODE_COMPACT));
        }else{
            chat_condition_text.setText(Html.fromHtml(Keys.CHAT_CONDITION));
        }



        // Must run before pref is read on the next line, otherwise pref is still null.
        initSharedPreference();
        conditionAccepted= pref.getBoolean("AcceptCondition1",false);
        pref.getString("email","");

        // Initialiser les couleurs
        initColor();

        // Picks one of two panels: the conditions text with accept/reject buttons, or the
        // email/password form, each with its own toolbar title.
        if(conditionAccepted!=null && conditionAccepted==true){
            layout_chat_condition.setVisibility(View.GONE);
            layout_condition_button.setVisibility(View.GONE);
            layout_email_password.setVisibility(View.VISIBLE);
            toolbar.setTitle(Keys.CHAT_RADIO_AUTHENTIFICATION);
        }
        else {
            layout_chat_condition.setVisibility(View.VISIBLE);
            layout_condition_button.setVisibility(View.VISIBLE);
            layout_email_password.setVisibility(View.GONE);
            toolbar.setTitle(Keys.CHAT_RADIO_CONDITION);
        }



        // Initialiser les couleurs de la Toolbar & les Libellés
        initToolBarTextAndColor();

        // Registers the connectivity receiver first, then builds alertDialog so that
        // checkConnexion has a dialog to show.
        initNetworkListener();
        initSwitDialogueNetwork();
        // Sends the "StartChat" event with the default radio's label, or an empty label when no
        // default radio is set.
        sendInfo("StartChat",(defaultRadio!=null)?defaultRadio.getLibelle():"","StartChat");

        racineSignin=findViewById(R.id.racine_signin);
        // Only themes 1 to 3 change the root background; any other value keeps the layout's own
        // background.
        switch (MainActivity.selectedTheme) {
            case 1: {
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            }
            case 2: {
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            }
            case 3: {
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme3_2));
                break;
            }
        }

        // Relies on racineSignin being assigned just above; calling it earlier would pass a null
        // view to ViewCompat.
        changeOrientation();
        initSignin();



    }
    /*************************    Overide methods Cycle de vie de l'activity ************************/


    @Override
    public void onStart() {
        // A user still signed in from an earlier session skips the form, but only if the
        // conditions were already accepted (see onAuthSuccess).
        super.onStart();

        // Check auth on Activity start
        if (mAuth.getCurrentUser() != null) {
            onAuthSuccess(mAuth.getCurrentUser());
        }


    }

    private void signIn() {

        if (validateLoginForm() && validatePasswordForm()) {
            email = loginEditText.getText().toString() + "@radio.com";
            password = passwordEditText.getText().toString();

            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            Log.d(TAG, "signIn:onComplete:" + task.isSuccessful());
                            // signUp shows the progress dialog and does not hide it on failure, so
                            // it is hidden here for both outcomes.
                            hideProgressDialog();

                            if (task.isSuccessful()) {
                                onAuthSuccess(task.getResult().getUser());
                                isDisconnected = true;

                                // Saves the full email into MainActivity's preferences so
                                // initSignin can prefill the login next time, drops any stored
                                // password, and clears "isDisconnected". commit() writes
                                // synchronously before the chat opens.
                                MainActivity.edit.putString("email",email);
                                MainActivity.edit.remove("password");
                                MainActivity.edit.putBoolean("isDisconnected", false);
                                MainActivity.edit.commit();


                                isAuthSuccess=true;
                                isDisconnected=false;

                            } else {
                                // Firebase does not say which field is wrong, so both fields get
                                // the same message. Only the login takes focus, because
                                // requestFocus sets mHasFailed on its first call.
                                validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                                mValidationCallback.execute(validationHolderLogin);
                                requestFocus(validationHolderLogin);
                                setErrorColor(loginInputLayout);
                                validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                                mValidationCallback.execute(validationHolderPassword);
                                requestFocus(validationHolderPassword);
                                setErrorColor(passwordInputLayout);
                            }
                        }
                    });
        }
    }

    /**
     * Tries to create the account first; on any failure, for example an existing account, it
     * retries the same credentials through signIn, which validates the form again.
     */
    private void signUp() {
        Log.d(TAG, "signUp");
        if (validateLoginForm() && validatePasswordForm()) {
            // Shown before the network call and hidden either here on success or inside signIn on
            // failure.
            showProgressDialog();
            email = loginEditText.getText().toString() + "@radio.com";
            password = passwordEditText.getText().toString();

            mAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            Log.d(TAG, "createUser:onComplete:" + task.isSuccessful());

                            if (task.isSuccessful()) {
                                hideProgressDialog();
                                onAuthSuccess(task.getResult().getUser());

                                // Same preference updates as the signIn success path.
                                MainActivity.edit.putString("email",email);
                                MainActivity.edit.remove("password");
                                MainActivity.edit.putBoolean("isDisconnected", false);
                                MainActivity.edit.commit();
                                isAuthSuccess=true;
                                isDisconnected=false;
                                isDisconnected=true;

                            } else {


                                //Check si l'user existe déja , on tente de faire le Login
                                signIn();
                            }
                        }
                    });
        }
    }

    private boolean validateLoginForm() {
        // Initialiser les couleurs
        initColor();
        // Starts a new validation round so the first failing field can take focus again.
        mHasFailed = false;

        // Clears the previous error before checking, so a now-valid field shows no stale message.
        loginInputLayout.setError(null);
        loginInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OBLIGATOIR);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;

        } else if (!isAlphaNumeric(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.ALPHA_NUMERIC);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;

        }
        return true;
    }

    /**
     * Does not reset mHasFailed. Within a round that is already done by validateLoginForm, which
     * always runs first.
     */
    private boolean validatePasswordForm() {
        // Initialiser les couleurs
        initColor();

        passwordInputLayout.setError(null);
        passwordInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.PASSWORD_OBLIGATOIR);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;

        }
        else if (passwordEditText.getText().toString().length() < 6) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.MOT_DE_PASSE_CARACTERE);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;
        }
        return true;
    }


    /**
     * Switches the field to the theme foreground color for the error text, hint and focused
     * stroke, so the error state stands out from the normal palette of setInputLayoutColor.
     */
    public void setErrorColor(TextInputLayout inputLayout)
    {

        inputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));


        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));


        inputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);

        //--- This code is for the Box-Stroke when inActive mode
        //--- we need to do that by reflection magic
        try {
            // The unfocused stroke color has no public setter, so the private field
            // "defaultStrokeColor" is written through reflection. If the field is absent or
            // inaccessible, the exception is printed and the other colors stay applied.
            Field f_defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            f_defaultStrokeColor.setAccessible(true);
            f_defaultStrokeColor.set(inputLayout, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the focus on the field associated with the holder passed as parameter
     *
     * @param holder  the validation holder representing the failed validation
     */
    private void requestFocus(ValidationHolder holder) {
        // Skips focusing when auto-focus is globally disabled or a field has already taken focus
        // this round.
        if (!AwesomeValidation.isAutoFocusOnFirstFailureEnabled() || mHasFailed) return;

        EditText editText = holder.getEditText();
        editText.requestFocus();
        // Puts the cursor at the end of the existing text so the user can keep typing.
        editText.setSelection(editText.getText().length());
        mHasFailed = true;
    }

    /**
     * The callback fired by the validation framework to show errors on user interface
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        // Applies the error style before enabling and setting the error, so the message is drawn
        // with mErrorTextAppearance.
        @Override
        public void execute(ValidationHolder holder) {
            TextInputLayout inputLayout = holder.getTextInputLayout();
            inputLayout.setErrorTextAppearance(mErrorTextAppearance);
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(holder.getErrMsg());
        }
    };

    public void initColor() {

        // Restores hints and normal colors. It runs at the start of every validation, so errors
        // from a previous attempt are visually reset.
        loginInputLayout.setHint(Keys.LOGIN);
        passwordInputLayout.setHint(Keys.MOT_DE_PASSE);

        setInputLayoutColor(passwordInputLayout,passwordEditText);
        setInputLayoutColor(loginInputLayout,loginEditText);


        // Any edit clears the field's error and returns it to the normal palette.
        loginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                loginInputLayout.setError(null);
                loginInputLayout.setErrorEnabled(false);
                setInputLayoutColor(loginInputLayout,loginEditText);
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordInputLayout.setError(null);
                passwordInputLayout.setErrorEnabled(false);
                setInputLayoutColor(passwordInputLayout,passwordEditText);
            }
        });

        // Casting to GradientDrawable requires the button background to be a shape drawable. The
        // stroke is 5 px wide in the foreground color, and the theme's PorterDuff filter tints the
        // fill.
        validerBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

        /*******************    Set color for button *************************/
        ((GradientDrawable) validerBtn.getBackground()).setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        validerBtn.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
    }
    /**
     * Normal, non-error palette: COLOR3 for the hint and focused stroke, and the theme background
     * color for the typed text, placeholder and unfocused stroke.
     */
    public void setInputLayoutColor(TextInputLayout inputLayout,EditText editeText)
    {
        // Hint state
        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_COLOR3));

        // Box stroke color
        inputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_COLOR3);



        editeText.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        editeText.setHintTextColor(MainActivity.SELECTED_THEME_BACKGROUND);



        //--- This code is for the Box-Stroke when inActive mode
        //--- we need to do that by reflection magic
        try {
            // Same reflection as in setErrorColor, this time setting the unfocused stroke back to
            // the background color.
            Field f_defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            f_defaultStrokeColor.setAccessible(true);
            f_defaultStrokeColor.set(inputLayout,  MainActivity.SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAuthSuccess(FirebaseUser user) {
        // Until the conditions are accepted, a signed-in user stays on this screen. The accept
        // button calls this method again once they are accepted.
        if(conditionAccepted!=null &&  conditionAccepted==true) {
            String username = usernameFromEmail(user.getEmail());

            // Write new user
            writeNewUser(user.getUid(), username, user.getEmail());

            // Go to ChatActivity
            startActivity(new Intent(SignInActivity.this, ChatActivity.class));
            // Finishing removes the sign-in screen, so Back from the chat does not return here.
            finish();
        }




    }

    public static String usernameFromEmail(String email) {
        if (email.contains("@")) {
            // Keeps the text before the first "@", for example "a@b@c" gives "a" and "@x" gives
            // "".
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    private void writeNewUser(String userId, String username, String email) {
        User user = new User(username, email);

        // setValue replaces the whole users/<uid> node on every successful sign-in; the write is
        // not awaited.
        mDatabase.child("users").child(userId).setValue(user);
    }





    @Override
    public void onClick(View view) {
        // Validate tries sign-up and then sign-in; reject closes the screen; accept stores the
        // consent and reveals the form.
        int id=view.getId();
        if (id==R.id.btn_validate){
            signUp();
        } else if(id==R.id.reject){
            finish();
        }
        else if(id==R.id.accept){
            conditionAccepted=true;
            // commit() writes at once, so the next onCreate reads true and opens directly on the
            // form.
            edit.putBoolean("AcceptCondition1",true);
            edit.commit();
            layout_chat_condition.setVisibility(View.GONE);
            layout_condition_button.setVisibility(View.GONE);
            layout_email_password.setVisibility(View.VISIBLE);

            // Already signed in: go straight to the chat
            if (mAuth.getCurrentUser() != null) {
                onAuthSuccess(mAuth.getCurrentUser());
            }
        }
    }


    public void initToolBarTextAndColor() {

        // The toolbar and both condition buttons follow the same foreground and background theme
        // colors as the validate button.
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);



        reject.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        ((GradientDrawable) reject.getBackground()).setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        reject.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        accept.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        ((GradientDrawable) accept.getBackground()).setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        accept.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        setSupportActionBar(toolbar);

    }



    public boolean isAlphaNumeric(String s) {
        // Because of "*" the empty string matches; non-ASCII letters such as "é" do not.
        String pattern = "^[a-zA-Z0-9]*$";
        if (s.matches(pattern)) {
            return true;
        }
        return false;
    }

    // Initialiser les préference
    private void initSharedPreference() {
        // Stores one editor in edit, which onClick reuses to save the consent.
        pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }




    @Override
    protected void onStop() {
        super.onStop();


    }



    /*************************    Overide Receiver Broadcast reception ************************/

    public  class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The status text is compared with an exact literal; any other value counts as
            // connected.
            String status = NetworkUtil.getConnectivityStatusString(context);
            if("Not connected to Internet" .equals(status)){
                checkConnexion();
            }
            else {
                // Reprendre l'activité du chat
                if(!MyApp.isApplicationOnBackground() && isConnectionDisabled) {
                    initChat();
                }
                if (alertDialog!=null){
                    alertDialog.dismiss();
                }

                isConnectionDisabled=false;
            }

        }
    }

    public void initNetworkListener(){
        // Listens for the CONNECTIVITY_CHANGE broadcast. From API 26 the registration passes
        // RECEIVER_NOT_EXPORTED. The receiver is kept in a field so onDestroy can unregister it.
        IntentFilter filter= new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new SignInActivity.NetworkChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(receiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }
        else{
            this.registerReceiver(receiver, filter);
        }

    }


    // Check de l'etat de la connexion

    public void checkConnexion(){
        // Does nothing when a network is available or no dialog was built. Otherwise it rebuilds
        // the dialog, so a title or type changed by a previous retry starts fresh, and then shows
        // it.
        if (!isNetworkAvailable() && alertDialog!=null) {
            isConnectionDisabled=true;
            alertDialog.dismiss();
            initSwitDialogueNetwork();
            alertDialog.show();
        }
    }

    public void initSwitDialogueNetwork(){
        // 3: warning, 1: error, 2: success
        alertDialog=new SweetAlertDialog(SignInActivity.this, 3)
                .setTitleText(Keys.PAS_CONNEXION)
                .setContentText(Keys.VERIFIER_CONNEXION)
                .setCancelText(Keys.QUITER)
                .setConfirmText(Keys.REESSAYER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    // Quitting from the offline dialog closes the whole app through
                    // Utils.closeApp.
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Utils.closeApp(getApplicationContext());

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    public void onClick(SweetAlertDialog sDialog) {
                        // Retry: if still offline, the dialog stays, is retitled with " !" and
                        // switches to the error type (1).
                        if(!isNetworkAvailable()){
                            sDialog.setTitleText(Keys.PAS_CONNEXION+" !")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Utils.closeApp(getApplicationContext());

                                        }
                                    })
                                    .changeAlertType(1);

                        }
                        else {

                            // Once online it resumes the chat and turns the dialog into the
                            // success type (2) with only an "OK" button and no listeners.
                            initChat();
                            sDialog.setTitleText(Keys.CONNEXION_ETABLIE)
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(2);


                        }
                    }
                });

    }

    public void initChat() {
        // Fetches the database reference and auth again after reconnecting, then sends a signed-in
        // user on to onAuthSuccess, which still requires accepted conditions.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // Check auth on reconnection
        if (mAuth.getCurrentUser() != null) {
            onAuthSuccess(mAuth.getCurrentUser());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the activity, and unregisters the receiver
        // that initNetworkListener registered.
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    public void changeOrientation() {

        // When LANGUAGE is 1 the root is laid out right-to-left, but the accept/reject row is kept
        // left-to-right so the order of the buttons does not change.
        if (AppSpecificData.LANGUAGE==1) {
            ViewCompat.setLayoutDirection(racineSignin, ViewCompat.LAYOUT_DIRECTION_RTL);
            ViewCompat.setLayoutDirection(layout_condition_button, ViewCompat.LAYOUT_DIRECTION_LTR);

        }
        else
        {
            ViewCompat.setLayoutDirection(racineSignin, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }
    public void initSignin() {

        String email_value = MainActivity.pref.getString("email","");

        if(email_value!=null || !email_value.equals("")){
            loginEditText.setText(usernameFromEmail(email_value));
        }
    }
}
