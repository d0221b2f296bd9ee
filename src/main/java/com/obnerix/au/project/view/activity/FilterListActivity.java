/*
 * Fetches the filter groups for one type and id from the server, flattens every group's parameters
 * into one checkbox list, and returns the chosen ids to the caller. Checkbox state lives in
 * PrefManagerFilters rather than in the list: each toggle writes to that store, each row reads
 * from it when drawn, and the Show button reads it back to build the result. onCreate must read
 * the intent extras before the URL is built, because typename and typeid go straight into the
 * query string. The stored selection is cleared only when the caller passes the text "null" as
 * updtfiltid.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.FilterHeaderModel;
import com.obnerix.au.project.model.ModelUser;
import com.obnerix.au.project.model.PrefManagerFilters;
import com.obnerix.au.project.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the filter options with checkboxes in a ListView and returns the selected filter ids.
 */
public class FilterListActivity extends AppCompatActivity {
    ListView filterListView;
    /**
     * Only finald is initialised, to the empty string; it holds the last id read in the Show
     * handler and keeps its value from one loop round to the next.
     */
    String userid,typename,typeid,fid,filtrid,noticounts,prodcounter,finald = "";
    MyCustomAdapter mAdapter;
    List<ModelUser> filterList;
    Button btnSelection;
    String allIds;
    /**
     * Rebuilt on each Show click from the stored favourites.
     */
    ArrayList<String> idss;
    String filter_url ="";
    SessionManager session;
    SharedPreferences prefscount;
    ProgressDialog pDialog;
    /**
     * Replaced with a fresh list on every response.
     */
    ArrayList<FilterHeaderModel> headerslist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_filter);

        // Shown before the request is queued; showpDialog later finds it already showing and does
        // nothing.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Without extras, typename and typeid stay null and string concatenation puts the text
        // "null" into the URL.
        if (getIntent().getExtras() != null) {
            typename = getIntent().getStringExtra("typename");
            typeid = getIntent().getStringExtra("catid");
            filtrid = getIntent().getStringExtra("filtersid");
        }
        session = new SessionManager(getApplicationContext());
        userid=session.userID();
        prodcounter=session.usercounter();
        // noticounts is null when the key has never been stored.
        prefscount = getApplicationContext().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        btnSelection = findViewById(R.id.btnShow);
        // For example, typename "dog" and typeid "5" give Utils.api + "filter/?type=dog&id=5"; the
        // values are not URL-encoded.
        filter_url =Utils.api + "filter/?type="+typename+"&id="+typeid;
        filterListView = findViewById(R.id.filter_orderlist);

        if (getIntent().getExtras() != null) {
            fid = getIntent().getStringExtra("updtfiltid");
        }
        // Compares with the four-letter text "null", not a null reference; in that case earlier
        // selections are wiped so the list opens with nothing checked.
        if(fid.equals("null")) {
            new PrefManagerFilters().removeFavorites(this);
        }
        // Called last so the views and filter_url are ready when the response arrives.
        makeJsonArrayRequestCountry();

    }

    /**
     * Method to make json array request where response starts with [
     * */
    private void makeJsonArrayRequestCountry() {
        // When offline, no request is sent; a snackbar is shown and the loading dialog is hidden.
        if (Utils.isNetConnected(FilterListActivity.this)) {
            showpDialog();
            JsonArrayRequest orderListing = new JsonArrayRequest(filter_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Fresh lists on each response, so a repeated load does not append to
                            // old entries.
                            filterList = new ArrayList<>();
                            headerslist = new ArrayList<>();
                            // Each array element is one filter group holding a filterName and a
                            // getParam array; a JSONException in one group skips the rest of that
                            // group, and the loop goes on with the next group.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject filterObject = response.getJSONObject(i);
                                    FilterHeaderModel header = new FilterHeaderModel();
                                    header.setFilterHeader(filterObject.getString("filterName"));
                                    JSONArray getparam = filterObject.getJSONArray("getParam");
                                    for (int j = 0; j < getparam.length(); j++) {

                                        // Each parameter becomes one row: paramName is the label,
                                        // fName the type text, and paramId the numeric id.
                                        JSONObject getparamobjs = getparam.getJSONObject(j);
                                        ModelUser model = new ModelUser();
                                        model.setUserName(getparamobjs.getString("paramName"));
                                        model.setFiltypes(getparamobjs.getString("fName"));
                                        String paramIds =getparamobjs.getString("paramId");
                                        // the first character is replaced by its character code
                                        int firstCharCode = paramIds.charAt(0);
                                        String secondpart = paramIds.substring(1);

                                        // Worked example: paramId "A12" gives charAt(0) 'A' with
                                        // code 65 and remainder "12", so "6512" parses to 6512;
                                        // "712" gives 55 and "12", hence 5512. paramId must be
                                        // non-empty with a digit-only remainder, and the result
                                        // must fit an int.
                                        model.setId(Integer.parseInt(firstCharCode+ secondpart));
                                        filterList.add(model);
                                    }
                                    // Rebuilt after every group over the same growing list, so
                                    // after the last group the list shows the parameters of all
                                    // groups in response order.
                                    mAdapter = new MyCustomAdapter(FilterListActivity.this, filterList);
                                    filterListView.setAdapter(mAdapter);
                                    // Reattached for each group; only the last assignment stays.
                                    btnSelection.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            JSONArray datas = null;
                                            // handle button click here
                                            String jsonFeed = new PrefManagerFilters().getFavoritesJson(FilterListActivity.this);
                                            // The result comes from the stored favourites JSON,
                                            // not from the rows' selected flags; an unparsable
                                            // feed leaves datas null and the result empty.
                                            try {
                                                datas = new JSONArray(jsonFeed);
                                            }catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            idss=new ArrayList<>();
                                            if (datas != null) {
                                                for (int i = 0; i < datas.length(); i++){
                                                    try {
                                                        JSONObject jsondata = datas.optJSONObject(i);
                                                        // If reading "id" fails, finald keeps its previous
                                                        // value, so that earlier id (or the empty string) is
                                                        // added in its place.
                                                        finald = jsondata.getString("id");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    idss.add(finald);
                                                }
                                            }
                                            // For example, stored ids "3" and "7" give "3,7"; an
                                            // empty store gives "".
                                            allIds=TextUtils.join(",",idss);

                                            StringBuilder sb = new StringBuilder();
                                            List<ModelUser> users = mAdapter.getModelUsers();
                                            for (int i = 0; i < users.size(); i++) {
                                                ModelUser user = users.get(i);
                                                if (user.isSelected()) {
                                                    sb.append(user.getId());
                                                    sb.append(",");
                                                }
                                            }
                                            Intent results = new Intent();
                                            // The caller reads the joined ids under "filterid"
                                            // together with RESULT_OK.
                                            results.putExtra("filterid", allIds);
                                            setResult(Activity.RESULT_OK, results);
                                            finish();
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hidden only after every group has been processed.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the list stays empty and the Show button gets no listener,
                            // so pressing it returns nothing.
                            Toast.makeText(FilterListActivity.this.getApplicationContext(), "Please check your network connection", Toast.LENGTH_LONG).show();
                            hidepDialog();
                        }
                    }
            );

            // Adding request to request queue
            Controller.getInstance().addToReqQueue(orderListing,"jreq");
        } else {
            Utils.showSnackBar(this, findViewById(R.id.filter));
            hidepDialog();
        }
    }
    /**
     * Draws one row per parameter; whether a row is checked comes from the stored favourites, not
     * from the row model.
     */
    public class MyCustomAdapter extends ArrayAdapter<ModelUser> {
        private List<ModelUser> modelUsers;
        private Context context;
        private PrefManagerFilters prefsManager;

        /**
         * Keeps the list passed in as its own reference, so getModelUsers returns the same list
         * the response filled.
         */
        MyCustomAdapter(Context context, List<ModelUser> objects) {
            super(context, R.layout.country_info, objects);
            this.context = context;
            this.modelUsers = objects;
            prefsManager = new PrefManagerFilters();
        }

        @Override
        public int getCount() {
            return modelUsers.size();
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        @NonNull
        @Override
        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View view, @NonNull ViewGroup parent) {

            // The context must be an Activity for this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Inflates a new row on each call and ignores the recycled view, so every checkbox
            // starts without a listener.
            View row = inflater.inflate(R.layout.country_info, null);
            ViewHolder holder = new ViewHolder();
            holder.checkBox = row.findViewById(R.id.chkSelected);
            holder.nameView = row.findViewById(R.id.tvName);
            holder.typess = row.findViewById(R.id.types);
            row.setTag(holder);
            final ModelUser modelUser = modelUsers.get(position);

            holder.nameView.setText(modelUser.getUserName());
            holder.typess.setText(modelUser.getFiltypes());
            // Checked exactly when an equal item is in the store; setSelected mirrors the model's
            // flag separately from the checked state.
            if (checkFavoriteItem(modelUser)) {
                holder.checkBox.setSelected(modelUser.isSelected());
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setSelected(modelUser.isSelected());
            }

            // Attached after setChecked, so setting the initial state does not write back to the
            // store.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Each toggle updates the store at once, so the choice survives row redraws on
                    // scroll and reaches the Show handler.
                    if (compoundButton.isChecked()) {
                        prefsManager.addFavorite(context, modelUser);
                        modelUser.setSelected(true);
                    } else {
                        prefsManager.removeFavorite(context, modelUser);
                        modelUser.setSelected(false);
                    }
                }
            });

            return row;
        }

        List<ModelUser> getModelUsers() {
            return modelUsers;
        }

        /**
         * Loads the whole favourites list from storage each time a row is drawn; matching relies
         * on ModelUser.equals.
         */
        boolean checkFavoriteItem(ModelUser checkModelUser) {
            boolean check = false;
            List<ModelUser> favorites = prefsManager.getFavorites(context);
            if (favorites != null) {
                for (ModelUser modelUser : favorites) {
                    if (modelUser.equals(checkModelUser)) {
                        check = true;
                        break;
                    }
                }
            }
            return check;
        }

        @Override
        public void add(ModelUser object) {
            super.add(object);
            modelUsers.add(object);
            notifyDataSetChanged();
        }

        @Override
        public void remove(ModelUser object) {
            super.remove(object);
            modelUsers.remove(object);
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView nameView;
            CheckBox checkBox;
            TextView typess;
        }
    }
    private void showpDialog() {
        // Checking isShowing first avoids a second show call when onCreate has already shown the
        // dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hidepDialog() {
        // Dismisses only when showing, so the error and offline paths can call it safely after a
        // hide.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
