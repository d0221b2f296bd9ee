/*
 * Fetches the categories and brands under a selected type id and lists them by name. Tapping a row
 * opens ProductListUpdt with arguments that mark the row as either a category or a brand. The
 * response handler fills names and rowArgs side by side, so a row's position picks both its label
 * and its bundle. Without a connection no request is made, and a snackbar is shown instead.
 */
package com.obnerix.au.project.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The categories (and brands, if any) of a home tile, from getSubCategory?typeid=selid. A tap opens
 * ProductListUpdt in its category or brand mode.
 */
public class Subcategory extends Fragment {

    ListView listView;
    ProgressDialog pDialog;
    ArrayList<String> names;
    // ProductListUpdt's arguments for each row, in the same order as names
    ArrayList<Bundle> rowArgs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subcategory, container, false);
        listView = rootView.findViewById(R.id.listview_subcategory);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new ProductListUpdt();
                // The position indexes rowArgs directly, which works because rowArgs is filled in
                // step with names.
                fragment.setArguments(rowArgs.get(position));
                // Replaces the current screen and adds the change to the back stack, so Back
                // returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            }
        });
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // selid must be present in the fragment arguments; it is the type id sent with the
        // request.
        getSubCategory(getArguments().getString("selid"));
        return rootView;
    }

    private void getSubCategory(String selid) {
        if (Utils.isNetConnected(getActivity())) {
            pDialog.show();
            RetroConfig.api().getSubCategory(selid).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // missing or malformed.
                    pDialog.dismiss();
                    // With no body, the list keeps whatever adapter it already had.
                    if (response.body() != null) {
                        names = new ArrayList<>();
                        rowArgs = new ArrayList<>();
                        try {
                            // The body is read as a string only once here, then parsed as an array
                            // of objects.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // optJSONArray yields null when the key is absent, and the loop
                                // condition checks for that. An object may therefore carry
                                // categories, brands, both or neither.
                                JSONArray cats = object.optJSONArray("catDetails");
                                for (int j = 0; cats != null && j < cats.length(); j++) {
                                    JSONObject cat = cats.getJSONObject(j);
                                    Bundle bundle = new Bundle();
                                    // The "category" key, together with subsid and subsname, marks
                                    // a category row. Brand rows use "brand", brandid and
                                    // brandname instead.
                                    bundle.putString("category", "from category");
                                    bundle.putString("subsid", cat.getString("categoryID"));
                                    bundle.putString("subsname", cat.getString("categoryName"));
                                    // Each object's categories come before its brands. For
                                    // example, one object with two categories and one brand gives
                                    // rows 0 and 1 as categories and row 2 as the brand.
                                    names.add(cat.getString("categoryName"));
                                    rowArgs.add(bundle);
                                }
                                JSONArray brands = object.optJSONArray("brandDetails");
                                for (int j = 0; brands != null && j < brands.length(); j++) {
                                    JSONObject brand = brands.getJSONObject(j);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("brand", "from brand");
                                    bundle.putString("brandid", brand.getString("brandID"));
                                    bundle.putString("brandname", brand.getString("brandName"));
                                    names.add(brand.getString("brandName"));
                                    rowArgs.add(bundle);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including reading the body, stops parsing. Rows already
                            // added are still shown, and each label and bundle pair was added only
                            // after its fields were read.
                            e.printStackTrace();
                        }
                        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // When offline, the snackbar is anchored on the activity's mainLayout view.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }
}
