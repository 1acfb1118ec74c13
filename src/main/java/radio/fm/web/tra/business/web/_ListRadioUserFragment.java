/*
 * Shows the user's locally added radios as a grid inside a FrameLayout, with a floating button
 * that opens a bottom-sheet fragment for adding a radio. The grid is built from
 * SplashScreen.listRadioLocal through a shared static holder and adapter. Tapping a cell selects
 * that radio on the hosting activity, and a long press offers to delete it. Views, inflater and
 * context live in static fields so that the static rebuild and delete methods can reach them. The
 * grid is rebuilt after deletion and whenever the add sheet closes through closeFab.
 */
package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra._fabbuttom.FabulousFragment;
import radio.fm.web.tra.dialogplus.GridHolder;
import radio.fm.web.tra.dialogplus.Holder;
import radio.fm.web.tra.dialogplus.HolderAdapter;
import radio.fm.web.tra.dialogplus.OnHolderListener;
import radio.fm.web.tra.dialogplus.OnHolderLongClickListener;
import radio.fm.web.tra.dialogplus.SimpleAdapter;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

@SuppressWarnings("ALL")
public class _ListRadioUserFragment extends Fragment implements FabulousFragment.Callbacks {

    View rootView;
    _FabFragmentUser dialogFrag;
    FloatingActionButton fab;
    /**
     * Static, so these hold the values from the most recent onCreateView and are shared by every
     * instance and by the static methods below.
     */
    static LayoutInflater inflater;
    static ViewGroup container;

    /**
     * One holder serves all instances; each rebuild asks it for a fresh view and rebinds a new
     * adapter.
     */
    private final static Holder holder = new GridHolder(4);
    static FrameLayout radioUserContainer;
    static Context context;
    static SweetAlertDialog alertDialog;
    static TextView addRadioMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout._list_radio_user_fragment, container, false);
        // createView is static and reads these two fields, so they must be assigned before it runs
        // below.
        _ListRadioUserFragment.inflater = inflater;
        _ListRadioUserFragment.container = container;
        // initMapping must come first because createView calls showMessageAddRadioLocal, which
        // dereferences addRadioMessage.
        initMapping(rootView);
        addFabClickListener();
        // createView returns a new grid view that is added to the container after initMapping has
        // located that container.
        radioUserContainer.addView(createView(getRadioFragmentActivity()));
        showMessageAddRadioLocal();
        // The static context is only read by deleteRadioDialogue, which runs later on a long
        // press, so assigning it after the grid is built is enough.
        context = getContext();

        // When this global flag is set, the add sheet opens immediately, exactly as a tap on the
        // floating button would open it.
        if (MainActivity.ADD_RADIO_DIRECTLY) {
            dialogFrag.setCallbacks(_ListRadioUserFragment.this);
            dialogFrag.show(getActivity().getSupportFragmentManager(),
                    dialogFrag.getTag());
            addRadioMessage.setText(Keys.ADD_RADIO_INFO_MESSAGE);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initMapping(View view) {
        fab = view.findViewById(R.id.fab);
        dialogFrag = _FabFragmentUser.newInstance();
        dialogFrag.setParentFab(fab);
        addRadioMessage = view.findViewById(R.id.add_radio_message);
        radioUserContainer = view.findViewById(R.id.radio_user_container);

        // On API 21 and later both the background and icon tints are set directly; older versions
        // only get the background tint, through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            fab.setImageTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        } else {
            ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
    }

    @Override
    public void onResult(Object result) {
        if (result.toString().equalsIgnoreCase("swiped_down")) {

        } else {

        }
    }

    /**
     * Called back by the add sheet when it closes, so a radio added there shows up in a rebuilt
     * grid and the empty message is refreshed.
     */
    @Override
    public void closeFab() {
        _ListRadioUserFragment.initGridFavoriteRadio(getRadioFragmentActivity());
        showMessageAddRadioLocal();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the sheet is attached during a configuration change, it is dismissed and shown again
        // so it is laid out for the new configuration.
        if (dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(),
                    dialogFrag.getTag());
        }
    }


    public void addFabClickListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callbacks are set before every show so that the sheet reports closeFab to this
                // fragment.
                dialogFrag.setCallbacks(_ListRadioUserFragment.this);
                dialogFrag.show(getActivity().getSupportFragmentManager(),
                        dialogFrag.getTag());
                addRadioMessage.setText(Keys.ADD_RADIO_INFO_MESSAGE);
            }
        });
    }


    /**
     * Builds the grid over SplashScreen.listRadioLocal and uses the static inflater and container,
     * so it needs a prior onCreateView. Each cell's image_view content description serves as the
     * radio's reference: a tap passes it to setFavRadio, and a long press passes it to the delete
     * dialog. Cells with no description ignore both gestures.
     */
    private static View createView(_RadioFragmentActivity activity) {
        View v = holder.getView(inflater, container);

        showMessageAddRadioLocal();


        SimpleAdapter adapter = new SimpleAdapter(activity, true, SplashScreen.listRadioLocal);

        // The adapter and listeners are attached only when the holder is a HolderAdapter;
        // otherwise the view is returned unbound.
        if (holder instanceof HolderAdapter) {
            HolderAdapter holderAdapter = (HolderAdapter) holder;
            holderAdapter.setAdapter(adapter);
            holderAdapter.setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                    ImageView imageView = view.findViewById(R.id.image_view);
                    if (imageView.getContentDescription() != null) {
                        activity.setFavRadio(imageView.getContentDescription().toString());
                    }
                }
            });
            holderAdapter.setOnItemLongClickListener(new OnHolderLongClickListener() {
                @Override
                public void onItemLongClick(Object item, View view, int position) {
                    ImageView imageView = view.findViewById(R.id.image_view);
                    if (imageView.getContentDescription() != null) {
                        deleteRadioDialogue(view, imageView.getContentDescription().toString(), activity);
                    }

                }
            });
        }
        return v;

    }

    /**
     * Walks the ContextWrapper chain down to the first Activity and returns it. It returns null if
     * there is no context or no Activity in the chain, and the cast throws ClassCastException if
     * the activity is of another type.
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
     * Static, so it works from the adapter's listener. It depends on the static context set in
     * onCreateView.
     */
    public static void deleteRadioDialogue(View view, String referenceRadio, _RadioFragmentActivity activity) {
        alertDialog = new SweetAlertDialog(context, 3);
        alertDialog.setTitleText(Keys.SUPRRESSION)
                .setContentText(Keys.CONFIRMER_SUPPRESSION_RADIO_AJOUTER)
                .setCancelText(Keys.ANNULER)
                .setConfirmText(Keys.SUPPRIMER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // Confirming hides the radio by storing visible "false" through the DAO.
                        // It then drops the radio from both in-memory lists and rebuilds the grid
                        // from the updated local list.
                        Radio radio = SplashScreen.getRadioByReferenceName(referenceRadio);
                        if (radio != null) {
                            radio.setVisible("false");
                            Rbase.getRadioDao().update(radio);
                        }

                        SplashScreen.listRadio.remove(radio);
                        SplashScreen.listRadioLocal.remove(radio);
                        // Every remaining local radio is marked as not shown in the favorite list
                        // before the grid is rebuilt.
                        for (Radio r : SplashScreen.listRadioLocal) {
                            r.setAsShownInFavoriteList(false);
                        }

                        _ListRadioUserFragment.initGridFavoriteRadio(activity);
                        sDialog
                                .dismiss();
                    }
                })
                .show();
    }

    /**
     * Example: with an empty local list the hint becomes visible with ADD_RADIO_USER_MESSAGE. With
     * one or more radios it is set to GONE, whatever text it holds.
     */
    public static void showMessageAddRadioLocal() {
        if (SplashScreen.listRadioLocal.size() == 0) {
            addRadioMessage.setVisibility(View.VISIBLE);
            addRadioMessage.setText(Keys.ADD_RADIO_USER_MESSAGE);
        } else {
            addRadioMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until onCreateView has found the container. Otherwise it swaps the old grid
     * view for a freshly built one, so selection and delete listeners are rebound to the given
     * activity.
     */
    public static void initGridFavoriteRadio(_RadioFragmentActivity activity) {
        if (_ListRadioUserFragment.radioUserContainer != null) {
            _ListRadioUserFragment.radioUserContainer.removeAllViews();
            _ListRadioUserFragment.radioUserContainer.addView(_ListRadioUserFragment.createView(activity));
        }
    }
}
