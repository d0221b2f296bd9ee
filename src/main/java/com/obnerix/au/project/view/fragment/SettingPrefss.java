/*
 * Shows a settings screen whose preferences entry opens PrefListing, plus a search row that the
 * activity's shared search icon opens and closes. When the view is created, it reads the promo
 * code, user id, user counter and notification count from shared preferences and the session. It
 * also installs its own click listener on MainActivity.imgserach. Opening the row shows the
 * keyboard and arms a search action that opens SearchResult with the typed keyword. Closing the
 * row hides both.
 */
package com.obnerix.au.project.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerix.au.project.R;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

public class SettingPrefss extends Fragment {

    LinearLayout search_linears;
    EditText searchedt;
    SessionManager session;
    String userid;
    TextView txtpreff;
    SharedPreferences prefs;
    SharedPreferences prefscount;
    String noticounts;
    String promocodestore, prodcounter;
    /**
     * Search row state for the icon listener: 1 means hidden, 2 means shown.
     */
    int counter;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //close keyboard
        View view = getActivity().getCurrentFocus();
        // A focused view is needed for its window token; with none, the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get promocodestring
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        //Session login
        View rootView = inflater.inflate(R.layout.setttings_pref, container, false);
        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();

        assert getActivity() != null;
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        // The null default means a missing count stays null rather than becoming an empty string.
        noticounts = prefscount.getString("noticount", null);

        txtpreff = rootView.findViewById(R.id.setting_prefs);
        txtpreff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack so Back returns to this settings screen.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.frame_container, new PrefListing()).addToBackStack(null).commit();
            }
        });

        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt = rootView.findViewById(R.id.search_products_settactivity);

        // The row always starts hidden, which matches the counter being set to 1 below.
        search_linears.setVisibility(View.GONE);

        counter = 1;
        // The icon is a static view owned by MainActivity, so this replaces any click listener an
        // earlier fragment set on it.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    assert imm != null;
                    // toggleSoftInput flips the keyboard, so this call shows it; the else branch
                    // hides it outright, as the keyboard may already be closed by then.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    searchedt.requestFocus();

                    // Reattached on every opening tap, replacing the previous listener, so only
                    // one is active.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the search action navigates; returning false leaves other
                            // editor actions to their default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                SearchResult fragment = new SearchResult();
                                fragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    assert imm != null;
                    // The keyboard is hidden through the search field's window token, which works
                    // whether or not the field still has focus.
                    imm.hideSoftInputFromWindow(searchedt.getWindowToken(), 0);
                }
            }
        });

        return rootView;
    }
}
