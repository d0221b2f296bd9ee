/*
 * Shows one image in its own screen. onCreateView reads an image path from the "imagezoom"
 * argument and has Picasso load it into the imagezoom view, showing a placeholder while loading
 * and nopreview if loading fails.
 */
package com.obnerix.au.project.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;

public class ImageZoomActivity extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.imagezoom_activity, container, false);

        // Arguments must be set by the caller; without a Bundle, getArguments() returns null and
        // this line throws.
        String imagepath = getArguments().getString("imagezoom");
        ImageView img = view.findViewById(R.id.imagezoom);
        Picasso.get()
                .load(imagepath)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(img);
        return view;
    }
}
