/*
 * Lets the user pick a sort field and a direction, then returns both to the calling activity.
 * onCreate reads the previous choice from the intent extras, checks the matching direction button
 * and starts getSorting, which fetches the field options and builds SortAdapter from them. The
 * direction listener, the adapter rows and the Apply button all share the sortBy and sortType
 * fields, and Apply sends whatever they hold at that moment back as the result. The adapter reads
 * sortBy when it is built, so the defaults in onCreate must be set before the fetch returns.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.model.Sorting;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SortingActivity extends AppCompatActivity {
    TextView tvApply;
    /**
     * sortBy holds the chosen field's sort id and sortType holds the direction tag; the old values
     * keep what the caller passed in.
     */
    String userid,sortBy,sortType,oldSortBy,oldSortType;
    RecyclerView rvSorting;
    List<Sorting> sortingList;
    ProgressDialog pDialog;
    RadioGroup radioGroup;
    RadioButton radioAsc, radioDes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sorting_activity);

        radioGroup = findViewById(R.id.radioGroup);
        radioAsc = findViewById(R.id.radio_ascnding);
        radioDes = findViewById(R.id.radio_descending);
        tvApply = findViewById(R.id.apply_sorting);
        rvSorting = findViewById(R.id.rvSorting);
        rvSorting.setLayoutManager(new LinearLayoutManager(this));

        SessionManager session = new SessionManager(getApplicationContext());
        userid = session.userID();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            oldSortBy = extras.getString("sortBy");
            oldSortType = extras.getString("sortType");

            // Both extras must be present; if either is missing, neither is restored and no
            // direction button is pre-checked.
            if (oldSortBy != null && oldSortType != null) {
                sortBy = oldSortBy;
                sortType = oldSortType;

                // A direction of "1" checks the ascending button and "2" checks the descending
                // one; any other value leaves both unchecked.
                if (sortType.equalsIgnoreCase("1")) {
                    radioAsc.setChecked(true);
                }else if (sortType.equalsIgnoreCase("2")) {
                    radioDes.setChecked(true);
                }
            }
        }

        // "0" leaves no row checked, because SortAdapter turns it into position -1.
        if (sortBy == null) {
            sortBy = "0";
        }

        // sortType changes only here, to the tag of the checked button, so it stays null until a
        // direction arrives in the extras or the user picks one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioAsc.isChecked()) {
                    sortType = radioAsc.getTag().toString();
                } else if (radioDes.isChecked()) {
                    sortType = radioDes.getTag().toString();
                }
            }
        });

        // The dialog is shown before getSorting and closed on every outcome there, including no
        // network, an empty body and a failed call.
        pDialog = new ProgressDialog(SortingActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        getSorting();

        // Apply returns sortBy and sortType as they stand, even when the user changed nothing.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("sortBy", sortBy);
                intent.putExtra("sortType", sortType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getSorting() {
        // Without a connection the dialog is closed and no request is sent, so the list stays
        // empty.
        if (Utils.isNetConnected(this)){
            showpDialog();
            RetroConfig.api().getSorting().enqueue(new Callback<ResponseBody>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Any parse exception leaves the list without an adapter.
                    if(response.body() != null){
                        // The dialog is closed before parsing, so it is gone even when parsing
                        // throws.
                        hidepDialog();
                        try {

                            String jsonData = response.body().string();
                            // The body is expected to be an array of objects, each holding a
                            // "getSorting" array of options with "sortBy" (the label) and
                            // "sortId". The options of all outer entries are merged into one list.
                            JSONArray jsonArray = new JSONArray(jsonData);
                            sortingList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = jsonArray.getJSONObject(i);
                                    JSONArray options = entry.getJSONArray("getSorting");
                                    for (int j = 0; j < options.length(); j++) {
                                        JSONObject option = options.getJSONObject(j);
                                        Sorting sorting = new Sorting();
                                            sorting.setSortName(option.getString("sortBy"));
                                            sorting.setSortId(option.getString("sortId"));
                                        sortingList.add(sorting);
                                    }
                            }

                            // A new adapter is built after each response, and its starting
                            // selection comes from sortBy at that moment.
                            rvSorting.setAdapter(new SortAdapter(SortingActivity.this, sortingList));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        hidepDialog();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    hidepDialog();
                }
            });
        }else {
            hidepDialog();
        }
    }

    /**
     * Shows one radio button per option and keeps only one checked by tracking mSelectedPosition
     * and rebinding all rows.
     */
    class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {

        private Context context;
        private List<Sorting> sortingList;
        /**
         * Maps sort id n to row n-1: sortBy "3" checks row 2, and "0" gives -1, which matches no
         * row.
         */
        private int mSelectedPosition = Integer.parseInt(sortBy)-1;
        /**
         * The button that was last checked, used to uncheck it directly when another row is
         * tapped.
         */
        private RadioButton mSelectedRB;

        SortAdapter(Context context, List<Sorting> sortingList) {
            this.context = context;
            this.sortingList = sortingList;

        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_sorting, parent, false);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, @SuppressLint("RecyclerView") final int position) {

            final Sorting sorting = sortingList.get(position);
            holder.radioSort.setTag(sortingList.get(position));
            holder.radioSort.setText(sorting.getSortName());

            holder.radioSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a different row is tapped, the old button is unchecked first. Rebinding
                    // then brings every row into line with the new position.
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                        notifyDataSetChanged();
                    }
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    // Tapping a row writes its sort id straight into the activity's sortBy, so
                    // Apply sees it without any callback.
                    sortBy = sorting.getSortId();
                    notifyDataSetChanged();
                }
            });

            // Each row's checked state is set on every bind, because a radio button keeps its last
            // state until it is set again.
            if (mSelectedPosition != position) {
                holder.radioSort.setChecked(false);
            } else {
                holder.radioSort.setChecked(true);
                // If the checked row is bound into a different button, mSelectedRB moves to it, so
                // a later tap unchecks the button actually on screen.
                if (mSelectedRB != null && holder.radioSort != mSelectedRB) {
                    mSelectedRB = holder.radioSort;
                }
            }
            // Binding the checked row also sets sortBy to that row's id. With sortBy "2", row 1 is
            // checked and sortBy becomes that row's own sortId.
            if (holder.radioSort.isChecked()){
                sortBy = sorting.getSortId();
            }
        }

        @Override
        public int getItemCount() {
            return sortingList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class Holder extends RecyclerView.ViewHolder {
            RadioButton radioSort;

            Holder(View itemView) {
                super(itemView);
                radioSort = itemView.findViewById(R.id.radioSorting);
            }
        }
    }
    /**
     * Checks isShowing so that repeat calls do not show the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }
    /**
     * Checks isShowing so that calls on paths where the dialog is already closed do nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
