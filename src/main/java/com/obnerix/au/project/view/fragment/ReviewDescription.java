/*
 * Shows a review page in a WebView, loading the URL passed under the "review_url" argument with
 * JavaScript enabled. A blocking progress dialog covers the load until onPageFinished or
 * onDestroyView closes it. Links followed from the page open inside the same WebView, and load
 * errors show their description in one reused alert dialog.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnerix.au.project.R;

import java.util.Objects;

public class ReviewDescription extends Fragment {

    WebView webview;
    private ProgressDialog progressBar;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard if a view still has focus when the activity is created.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_description, container, false);

        Bundle bundle = this.getArguments();
        // Arguments must be present before the URL is read from them.
        assert bundle != null;
        String pageUrl = bundle.getString("review_url");


        webview=rootView.findViewById(R.id.webviewproduct_description);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Built once and reused, so each error replaces the previous title and message on the same
        // dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).create();


        // The dialog opens before the first load and is not cancelable, so it stays until
        // onPageFinished or onDestroyView dismisses it.
        progressBar = ProgressDialog.show(getActivity(), "", "Loading...");
        progressBar.setCancelable(false);
        webview.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the request's URL here and returning true keeps navigation inside this
                // WebView instead of handing links to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every page, including followed links; the check makes
                // the later calls do nothing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.show();


            }
        });


        webview.loadUrl( pageUrl);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog if the view goes away before the page has finished loading, so it does
        // not stay over the activity.
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
}
