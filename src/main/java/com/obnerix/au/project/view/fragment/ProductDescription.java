package com.obnerix.au.project.view.fragment;

import android.os.Bundle;

/**
 * The product's description page: ReviewDescription's web view, fed from the "desc_url" argument.
 */
public class ProductDescription extends ReviewDescription {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().putString("review_url", getArguments().getString("desc_url"));
    }
}
