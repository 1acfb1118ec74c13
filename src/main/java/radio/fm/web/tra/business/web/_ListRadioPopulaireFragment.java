/*
 * Shows three sections built from lists held statically in SplashScreen: a grid of popular radios,
 * a grid of radios the user has added, and a vertical list of radios that users have shared. The
 * grids send taps to the host activity as a favourite selection. A long press on a grid cell can
 * publish that radio to Firebase under "partages" and "icons" when the user is authorized. Each
 * shared card's add button reads the icon back from "icons", turns the share into a local Radio,
 * persists it and selects it. Section heights come from the list sizes at the time onCreateView
 * runs.
 */
package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra._partagecard.VegaLayoutManager;
import radio.fm.web.tra.chat.Partage;
import radio.fm.web.tra.dialogplus.GridHolder;
import radio.fm.web.tra.dialogplus.Holder;
import radio.fm.web.tra.dialogplus.HolderAdapter;
import radio.fm.web.tra.dialogplus.OnHolderListener;
import radio.fm.web.tra.dialogplus.OnHolderLongClickListener;
import radio.fm.web.tra.dialogplus.SimpleAdapter;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static radio.fm.web.model.AppSpecificData.DEFAULT_POST;
import static radio.fm.web.tra.business.web.MainActivity.SELECTED_THEME_BACKGROUND;
import static radio.fm.web.tra.business.web.MainActivity.SELECTED_THEME_COLOR3;
import static radio.fm.web.tra.business.web.MainActivity.SELECTED_THEME_FORGROUND;
import static radio.fm.web.tra.model.AppBaseData.IS_USER_AUTHORIZED;
import static radio.fm.web.tra.model.AppBaseData.RADIO_LOCAL_ID;
import static radio.fm.web.tra.model.AppBaseData.RADIO_PARTAGE;
import static radio.fm.web.tra.utils.Keys.ADD_RADIO;
import static radio.fm.web.tra.utils.Keys.AJOUT_ENCOURS;
import static radio.fm.web.tra.utils.Keys.DATE_PARTAGE;
import static radio.fm.web.tra.utils.Keys.ETAT;
import static radio.fm.web.tra.utils.Keys.ETAT_ENCOURS_VERIFICATION_PATAGE;
import static radio.fm.web.tra.utils.Keys.ETAT_PARTAGE;
import static radio.fm.web.tra.utils.Keys.LIST_ADD_RADIO_EMPTY;
import static radio.fm.web.tra.utils.Keys.LIST_SHARED_RADIO_EMPTY;
import static radio.fm.web.tra.utils.Keys.RADIO_ADDED_BY_USER;
import static radio.fm.web.tra.utils.Keys.RADIO_SHARED_BY_USERS;

/**
 * Relies on state owned elsewhere: SplashScreen lists, MainActivity preferences and theme colours,
 * and the AppBaseData flags.
 */
public class _ListRadioPopulaireFragment extends Fragment{

    /**
     * Press and release animations used by _animListener. They are loaded at the end of
     * onCreateView, so the listener only works once a view has been created.
     */
    private Animation _animDown;
    private Animation _animUp;
    RecyclerView recyclerView;
    /**
     * The grid holder is built with 4, the same column count that onCreateView divides by when it
     * sizes the two grid containers.
     */
    private final Holder holder = new GridHolder(4);
    /**
     * Formats each shared card's date as day/month/year.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy");
    private RecyclerView.Adapter adapter;
    /**
     * Assigned in the add button handler just before the icon read, so it holds the root reference
     * only after the first add of a radio that is not yet local.
     */
    public DatabaseReference mDatabase;

    // scales the touched view down on press and back up on release or cancel
    private View.OnTouchListener _animListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.startAnimation(_animDown);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.startAnimation(_animUp);
                    break;
            }
            // Returning false leaves the event unconsumed, so click and long-click handlers on the
            // view still run after the animation starts.
            return false;
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each container's height is set by hand from its list size, so the layout does not have
        // to measure wrapped grid or recycler content.
        View view = inflater.inflate(R.layout._list_radio_populaire_fragment, container, false);
        initMapping(view);
        TextView libelleRadioReccomande=new TextView(getContext());
        // Ceiling division by four columns: 10 radios give 10 % 4 = 2, so 10 / 4 + 1 = 3 rows and
        // 85 * 3 = 255 dp. An empty list gives 0 rows, and convertDpToPixel then returns 1 px.
        int rowsPopulaire = SplashScreen.listRadioPopulaire.size()%4==0?SplashScreen.listRadioPopulaire.size()/4:SplashScreen.listRadioPopulaire.size()/4 +1;
        LinearLayout.LayoutParams paramPopulaire=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(85*rowsPopulaire,getActivity().getApplicationContext()));

        int rowsLocal= SplashScreen.listRadioLocal.size()%4==0? SplashScreen.listRadioLocal.size()/4: SplashScreen.listRadioLocal.size()/4+1;
        LinearLayout.LayoutParams paramLocal=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(85*rowsLocal,getActivity().getApplicationContext()));

        // Shared cards get a fixed 210 dp each, so 3 shares make the recycler 630 dp tall. The
        // height is not recomputed if partageList changes later.
        LinearLayout.LayoutParams paramPartage=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(210*SplashScreen.partageList.size(),getActivity().getApplicationContext()));
        TextView separateurPartage=view.findViewById(R.id.separateurPartage);
        separateurPartage.setBackgroundColor(SELECTED_THEME_BACKGROUND);
        separateurPartage.setTextColor(SELECTED_THEME_FORGROUND);
        separateurPartage.setText(RADIO_SHARED_BY_USERS);

        TextView separateurAjoute=view.findViewById(R.id.separateurAjoute);
        separateurAjoute.setBackgroundColor(SELECTED_THEME_BACKGROUND);
        separateurAjoute.setTextColor(SELECTED_THEME_FORGROUND);
        separateurAjoute.setText(RADIO_ADDED_BY_USER);

        TextView listAjouteVide=view.findViewById(R.id.listAjouteVide);
        listAjouteVide.setTextColor(SELECTED_THEME_BACKGROUND);
        listAjouteVide.setText(LIST_ADD_RADIO_EMPTY);
        // The empty-list label shows only when listRadioLocal has no entries. The label below does
        // the same for partageList.
        listAjouteVide.setVisibility(SplashScreen.listRadioLocal.size()!=0? GONE:VISIBLE);


        TextView listSharedEmpty=view.findViewById(R.id.listSharedEmpty);
        listSharedEmpty.setTextColor(SELECTED_THEME_BACKGROUND);
        listSharedEmpty.setText(LIST_SHARED_RADIO_EMPTY);
        listSharedEmpty.setVisibility(SplashScreen.partageList.size()!=0? GONE:VISIBLE);


        recyclerView =   view.findViewById(R.id.main_recycler_view);
        // The recycler gets the layout params sized for the shared list, while the two
        // FrameLayouts receive the grids built by createView.
        recyclerView.setLayoutManager(new VegaLayoutManager());
        recyclerView.setLayoutParams(paramPartage);
        view.findViewById(R.id.radio_populaire_container).setLayoutParams(paramPopulaire);
        view.findViewById(R.id.radio_populaire_container2).setLayoutParams(paramLocal);
        ((FrameLayout) view.findViewById(R.id.radio_populaire_container)).addView(createView(inflater, container, SplashScreen.listRadioPopulaire));
        ((FrameLayout) view.findViewById(R.id.radio_populaire_container2)).addView(createView(inflater, container, SplashScreen.listRadioLocal));

        // The adapter reads SplashScreen.partageList on every bind and count call, so it always
        // reflects the current contents of that shared list.
        adapter= getAdapter();
        recyclerView.setAdapter(adapter);

        _animDown=AnimationUtils.loadAnimation(getContext(),R.anim.anim_scale_down);
        _animUp=AnimationUtils.loadAnimation(getContext(),R.anim.anim_scale_up);
        return  view;
}

    /**
     * Converts dp to pixels using densityDpi / 160, truncates the result and adds 1. At 480 dpi,
     * 85 dp gives 85 * 3 = 255.0, so 256 px is returned.
     */
    public static int convertDpToPixel(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return Float.valueOf(px).intValue() + 1;
    }


    public void initMapping(View view){

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
             super.onViewCreated(view, savedInstanceState);

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Builds one grid for a radio list through the shared holder. Both grids attach the same click
     * behaviour, and it works only when the holder is a HolderAdapter.
     */
    private View createView(LayoutInflater inflater, ViewGroup container, final List<Radio> radioList) {
        View view = holder.getView(inflater, container);
        final SimpleAdapter adapter = new SimpleAdapter(getActivity(),true,radioList);
         if (holder instanceof HolderAdapter) {
            final HolderAdapter adapterHolder = (HolderAdapter) holder;
            adapterHolder.setAdapter(adapter);
            adapterHolder.setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                     // Each cell's image_view carries the radio reference in its content
                     // description. Cells without one are ignored.
                     ImageView imgFavori=view.findViewById(R.id.image_view);
                    if(imgFavori.getContentDescription()!=null)
                         getRadioFragmentActivity().setFavRadio(imgFavori.getContentDescription().toString());
                }
            });


            adapterHolder.setOnItemLongClickListener (new OnHolderLongClickListener() {
                @Override
                public void onItemLongClick(Object item, View view, int position) {
                    // Sharing needs both the app-level authorization flag and a successful
                    // sign-in. Otherwise a long press behaves like a normal tap and selects the
                    // radio as favourite.
                    if(IS_USER_AUTHORIZED && BaseActivity.isAuthSuccess) {
                        ImageView imgFavori = view.findViewById(R.id.image_view);
                        if(imgFavori.getContentDescription()!=null){
                            // The reference is resolved through SplashScreen, and nothing is
                            // shared when no radio matches it.
                            Radio radioToBeShared=SplashScreen.getRadioByReferenceName(imgFavori.getContentDescription().toString());
                            if(radioToBeShared!=null)
                               shareRadio(radioToBeShared);
                        }
                    } else {
                        ImageView imgFavori = view.findViewById(R.id.image_view);
                        if(imgFavori.getContentDescription()!=null)
                           getRadioFragmentActivity().setFavRadio(imgFavori.getContentDescription().toString());
                    }
                }
            });
        }
        return view;
    }

    /**
     * Unwraps nested ContextWrappers until it reaches an Activity. It returns null when the
     * fragment has no context or the chain holds no Activity. The cast requires the activity to be
     * a _RadioFragmentActivity.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }



    /**
     * Publishes the radio as a new share. A Partage is stored under partages/<key> and the icon
     * under icons/<key>, with the same generated key, which the add button later uses to read the
     * icon back.
     */
    public void shareRadio(final Radio radio) {
        // The author name is taken from the stored email. With no email saved this is "", and
        // usernameFromEmail passes it through unchanged.
        String user = MainActivity.pref.getString("email", "");
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        DatabaseReference partagesRef = mDatabase.child("partages");
        DatabaseReference iconsRef = mDatabase.child("icons");

        //get radio bitmap on cache
        radio.setIconBitMap(SplashBaseActivity.pref.getString(radio.getReference()+"_bitmap",null));
        // push().getKey() creates a new unique child key on the client without writing anything.
        // The same key ties the share to its icon node.
        String key = partagesRef.push().getKey();
        HashMap<String, Boolean> mapForSharedRadios = new HashMap<>();
        // The Partage records the current user id, or "NONE" when nobody is signed in, along with
        // the radio's colours, the current date and the cached icon.
        Partage partage = new Partage(getUid(),
                 key,
                 usernameFromEmail(user),
                radio.getLibelle(),
                radio.getUrl(),
                radio.getBackgroundColor(),
                radio.getForeground(),
                new Date(),
                false,
                false,
                true,
                mapForSharedRadios,
                radio.getIconBitMap(),
                new HashMap<String,String>());

        Map<String, Object> postValues = partage.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        // A path of "/" + key in updateChildren writes the whole Partage map as a single child of
        // "partages".
        childUpdates.put("/" + key, postValues);

        partagesRef.updateChildren(childUpdates);

        Map<String, String> iconValues = new HashMap<>();
        iconValues.put("iconBitMap", radio.getIconBitMap());
        iconValues.put("reference", key);
        // The icon node stores both the encoded bitmap and the key. The add flow reads the
        // "iconBitMap" entry from this map.
        iconsRef.child(key).setValue(iconValues);
    }

    /**
     * Returns the signed-in Firebase user's id, or "NONE" when no user is signed in or the user
     * has no id.
     */
    public String getUid() {
        if(FirebaseAuth.getInstance() != null){
            if(FirebaseAuth.getInstance().getCurrentUser() != null){
                if(FirebaseAuth.getInstance().getCurrentUser().getUid() != null){
                    return FirebaseAuth.getInstance().getCurrentUser().getUid();
                }else
                    return "NONE";
            }else
                return "NONE";
        }else
            return "NONE";
    }

    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Creates a plain adapter over SplashScreen.partageList that uses one card layout for every
     * item.
     */
    private RecyclerView.Adapter getAdapter() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return new RecyclerView.Adapter(){

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = inflater.inflate(R.layout._partagecard_recycler_item_populaire, parent , false);
                // When AppSpecificData.LANGUAGE is 1 the card is laid out right to left. Any other
                // value lays it out left to right.
                if(AppSpecificData.LANGUAGE==1)
                    ViewCompat.setLayoutDirection(v, ViewCompat.LAYOUT_DIRECTION_RTL);
                else
                    ViewCompat.setLayoutDirection(v, ViewCompat.LAYOUT_DIRECTION_LTR);
                return new  MyViewHolder(v);

            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                List<Partage> radios=SplashScreen.partageList;
                // Copies the list into an array and indexes it by position, so position must stay
                // below the list size reported by getItemCount.
                myHolder.bindData(radios.toArray(new Partage[radios.size()])[position]);
            }

            @Override
            public int getItemCount() {
                return  SplashScreen.partageList.size();
            }
        };
    }


    /**
     * Holds the views of one shared-radio card. The constructor applies the fixed theme colours
     * once, and bindData fills in the rest for each Partage.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView;
        TextView radioNameLibelle;
        TextView radioNameValue;
        TextView holder;
        View separator;
        ImageView imageRadio;
        TextView  textImageRadio;
        TextView dateAjoutLibelle;
        TextView dateAjoutValue;
        TextView  radioNameLibelleDP;
        TextView dateAjoutLibelleDp;
        TextView etatPartageLibelle;
        TextView etatPartageLibelleDp;
        TextView etatPartageValue;
        Button addBtn;
        public MyViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            radioNameLibelle =  itemView.findViewById(R.id.radio_name_libelle);
            radioNameValue = itemView.findViewById(R.id.radio_name_value) ;
            holder =  itemView.findViewById(R.id.holder);
            separator =  itemView.findViewById(R.id.separator);
            imageRadio = itemView.findViewById(R.id.image_radio) ;
            textImageRadio =  itemView.findViewById(R.id.text_image_radio);
            dateAjoutLibelle =  itemView.findViewById(R.id.date_ajout_libelle);
            dateAjoutValue =  itemView.findViewById(R.id.date_ajout_value);
            radioNameLibelleDP = itemView.findViewById(R.id.radio_name_libelle_dp);
            dateAjoutLibelleDp =  itemView.findViewById(R.id.date_ajout_libelle_dp);
            etatPartageLibelle = itemView.findViewById(R.id.etat_partage_libelle);
            etatPartageLibelleDp = itemView.findViewById(R.id.etat_partage_libelle_dp);
            etatPartageValue = itemView.findViewById(R.id.etat_partage_value);
            addBtn = itemView.findViewById(R.id.add_btn);

            holder.setTextColor(SELECTED_THEME_FORGROUND);
            radioNameLibelle.setTextColor(SELECTED_THEME_COLOR3);
            separator.setBackgroundColor(SELECTED_THEME_FORGROUND);
            cardView.setBackgroundColor(SELECTED_THEME_BACKGROUND);

        }
        /**
         * Fills a recycled card for one share. Values that differ per share are set on every call
         * so that nothing from the previous share stays visible.
         */
        public void bindData(final Partage partage) {

            radioNameLibelle.setText(Keys.RADIO_NAME);
            radioNameLibelle.setTextColor(SELECTED_THEME_FORGROUND);
            dateAjoutLibelle.setText(DATE_PARTAGE);
            dateAjoutLibelle.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelle.setText(ETAT);
            etatPartageLibelle.setTextColor(SELECTED_THEME_FORGROUND);
            radioNameValue.setText(partage.getName());
            // The share's colour strings go through Color.parseColor, so they must be in a form it
            // accepts, such as "#RRGGBB". Otherwise binding throws IllegalArgumentException.
            radioNameValue.setTextColor(Color.parseColor(partage.getBackgroundColor()));
            etatPartageValue.setTextColor(SELECTED_THEME_COLOR3);
            radioNameLibelleDP.setTextColor(SELECTED_THEME_FORGROUND);
            dateAjoutLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            dateAjoutValue.setText(""+simpleDateFormat.format(partage.getDate()));
            dateAjoutValue.setTextColor(Color.parseColor(partage.getBackgroundColor()));
            textImageRadio.setTextColor(Color.parseColor(partage.getForeground()));
            textImageRadio.setText(partage.getName());
            // Clears any image left by a previous binding, so the circle only shows the share's
            // colours and name text.
            imageRadio.setImageResource(0);
            imageRadio.setImageDrawable(null);
            // mutate() gives this card its own drawable state, so the colour and stroke set next
            // do not leak to other views that use the same oval resource.
            imageRadio.setBackground(getActivity().getResources().getDrawable(R.drawable.tumblr_menu_oval).mutate());
            ((GradientDrawable)imageRadio.getBackground()).setColor(Color.parseColor(partage.getBackgroundColor()));
            ((GradientDrawable)imageRadio.getBackground()).setStroke(3,Color.parseColor(partage.getForeground()));
            addBtn.setTextColor(SELECTED_THEME_FORGROUND);
            addBtn.setText(ADD_RADIO);
            ((GradientDrawable)addBtn.getBackground()).setStroke(5,SELECTED_THEME_FORGROUND);

                holder.setText(partage.getAuthor());
                 // The state row is shown to the share's author, whose name is matched by email
                 // prefix through getUser, and to authorized users. Others see no approval state.
                 etatPartageLibelleDp.setVisibility(getUser().equals(partage.getAuthor()) || IS_USER_AUTHORIZED ?VISIBLE:GONE);
                 etatPartageLibelle.setVisibility( getUser().equals(partage.getAuthor()) || IS_USER_AUTHORIZED  ?VISIBLE:GONE);
                etatPartageValue.setVisibility(getUser().equals(partage.getAuthor()) || IS_USER_AUTHORIZED  ?VISIBLE:GONE);
                 // A null isApprouved leaves the state text as it is. True shows the approved text
                 // and false shows the pending-verification text.
                 if(partage.isApprouved!=null && partage.isApprouved)
                    etatPartageValue.setText(ETAT_PARTAGE);
                if(partage.isApprouved!=null && !partage.isApprouved)
                    etatPartageValue.setText(ETAT_ENCOURS_VERIFICATION_PATAGE);
                // The Partage travels on the button tag, so the shared click listener reads the
                // share it was bound to rather than one captured when the card was first created.
                addBtn.setTag(partage);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Partage partageToAdd= view.getTag()!=null?(Partage) view.getTag():null;
                        if(partageToAdd!=null && partageToAdd.getReference()!=null){
                            Radio existingRadio = (partageToAdd.getReference()!=null)
                                    ?SplashScreen.getRadioByReferenceName(partageToAdd.getReference()):null;
                            // A share whose reference already matches a known radio is only
                            // selected. Otherwise the icon is fetched and a local radio is created
                            // first.
                            if(existingRadio==null) {
                                // The progress dialog stays up until the icon read finishes or is
                                // cancelled. Both paths dismiss it only if it is still showing.
                                final ProgressDialog progressDialog =new ProgressDialog(getRadioFragmentActivity());
                                // Setting Message
                                progressDialog.setMessage(AJOUT_ENCOURS);
                                progressDialog.show();
                                mDatabase = FirebaseDatabase.getInstance().getReference();
                                final Partage sharedPartage = partageToAdd;
                                // This is a one-time read of icons/<reference>, the node
                                // shareRadio writes with the same push key. A node with no
                                // children still gives one pass, and a radio without an icon.
                                mDatabase.child("icons/"+partageToAdd.getReference()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                     Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                                          do {
                                              DataSnapshot valueData = iterator.hasNext() ? iterator.next() : null;
                                              // The icon is read from the snapshot's own value as
                                              // a map, which matches the map shareRadio writes. A
                                              // missing node or key leaves the share's icon
                                              // unchanged.
                                              Map<String, String> map = (Map<String, String>) dataSnapshot.getValue();
                                              if(map!=null && map.get("iconBitMap")!=null){
                                                  sharedPartage.setIconBitMap(map.get("iconBitMap").toString());
                                              }
                                              // The local radio is created even when no icon was
                                              // found, and it is then selected by the share
                                              // reference that now also keys the new Radio.
                                              createLocalRadio(sharedPartage);
                                              if (progressDialog.isShowing())
                                                  progressDialog.dismiss();
                                              // The host lookup is checked for null here because
                                              // the callback can arrive after the fragment has
                                              // left its activity.
                                              if (getRadioFragmentActivity() != null)
                                                  getRadioFragmentActivity().setFavRadio(sharedPartage.getReference());
                                              break;
                                          } while (iterator.hasNext());
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // On a cancelled or denied read, the dialog is closed and
                                        // nothing is created.
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });


                            }else{
                                getRadioFragmentActivity().setFavRadio(partageToAdd.getReference());
                            }

                        }
                    }
                });
        }

    }

    /**
     * Turns a share into a persisted local Radio. It takes a new position id from a preference
     * counter, stores the radio through Rbase and appends it to SplashScreen's full and local
     * lists.
     */
    public Radio createLocalRadio(Partage radioSelected) {
        Radio newRadio = new Radio();
        // The counter starts from 5000 when unset, so the first created radio gets position 5001
        // and the next 5002.
        Integer localRadioId = MainActivity.pref.getInt(RADIO_LOCAL_ID, 5000) + 1;
        newRadio.setReference(radioSelected.getReference());
        newRadio.setLibelle1(radioSelected.getName());
        newRadio.setLibelle2(radioSelected.getName());
        newRadio.setUrl(radioSelected.getUrl());
        newRadio.setFavoriteName("NONE");
        newRadio.setBackgroundColor(radioSelected.getBackgroundColor());
        newRadio.setForeground(radioSelected.getForeground());
        newRadio.setRecordAllowed("true");
        newRadio.setVisible("true");
        newRadio.setDefaultRadio("false");
        newRadio.setPosRad(Long.valueOf(localRadioId+""));
        newRadio.setShowLogo("true");
        newRadio.setTypeRadio(RADIO_PARTAGE);
        newRadio.setPostkey(DEFAULT_POST);
        newRadio.setVisible("true");
        newRadio.setIconBitMap(radioSelected.getIconBitMap());
        // commit() writes the counter synchronously before the radio is stored, so a later call
        // cannot reuse the same position id.
        MainActivity.edit.putInt(RADIO_LOCAL_ID, localRadioId);
        MainActivity.edit.commit();
        Rbase.createRadio(newRadio);
        SplashScreen.listRadio.add(newRadio);
        // Appending to listRadioLocal does not resize the local grid container, because its height
        // was fixed in onCreateView.
        SplashScreen.listRadioLocal.add(newRadio);
        return newRadio;
    }

    /**
     * Returns the stored email reduced by usernameFromEmail. bindData compares this against each
     * share's author.
     */
    public String getUser(){
        String user = MainActivity.pref.getString("email", "");
        return  (user!=null || user.equals(""))?  usernameFromEmail(user):user;
    }
}
