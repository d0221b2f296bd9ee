/*
 * Shows a web page, whose address is passed in the "weburl" argument, in a WebView with JavaScript
 * enabled. It also takes over MainActivity's shared search button to show or hide a search bar. A
 * search action in that bar replaces this screen with SearchResult and the typed keyword, and Back
 * returns here. The keyboard is hidden once the host activity is ready.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerix.au.project.R;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

public class InformationActivity extends Fragment {

    SessionManager session;
    String userid, weburl, prodcounter, noticounts;
    SharedPreferences prefscount;
    LinearLayout search_linears;
    EditText searchedt;
    WebView webview;
    int counter;

    /**
     * Marked KITKAT-only by annotation; the body just closes any keyboard left open when this
     * screen appears.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide the keyboard if a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.information_activity, container, false);
        session = new SessionManager(getActivity());
        // The caller must supply arguments containing "weburl"; without a Bundle, getArguments()
        // returns null and view creation throws.
        weburl = getArguments().getString("weburl");
        userid = session.userID();
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);
        search_linears = v.findViewById(R.id.search_linears);
        searchedt = v.findViewById(R.id.search_products_informationactivity);
        // counter and the bar's visibility start in step here: the bar is hidden and counter is 1.
        search_linears.setVisibility(View.GONE);
        counter = 1;
        // counter 1: search bar hidden, counter 2: search bar shown
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    // The whole search_linears bar is shown or hidden, while focus and the editor
                    // listener go to the EditText inside it.
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's state, so the same call opens it
                        // here and closes it in the else branch.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the search action is consumed; other actions return false so
                            // the editor keeps its default behaviour.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle data = new Bundle();
                                data.putString("search_keyword", searchedt.getText().toString());
                                Fragment fragModel = new SearchResult();
                                fragModel.setArguments(data);
                                // replace plus addToBackStack lets Back return to this page from
                                // the search results.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragModel)
                                        .addToBackStack(null)
                                        .commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {

                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        webview = v.findViewById(R.id.webviewinfo);
        // JavaScript is turned on for the loaded page; the SetJavaScriptEnabled lint warning is
        // suppressed on this method.
        webview.getSettings().setJavaScriptEnabled(true);
        // The page is loaded each time the view is created, so coming back to this fragment with a
        // new view reloads it from weburl.
        webview.loadUrl(weburl);
        return v;
    }
}
