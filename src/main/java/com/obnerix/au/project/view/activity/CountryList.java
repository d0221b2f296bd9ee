/*
 * Shows a list of countries fetched from the server and returns the one the user taps. onCreate
 * binds the adapter to countryList, shows the progress dialog and starts a Volley GET; the
 * response fills that same list and then notifies the adapter. A tap sends back the country's ID
 * and name under the extras "cityid" and "cityname" with RESULT_OK and finishes, and these are the
 * keys AddNewShippingAddress reads for its country pick.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CountryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Shared by reference with the adapter, so entries added by the response appear once
     * notifyDataSetChanged runs.
     */
    List<CountryModel> countryList = new ArrayList<CountryModel>();
    ListView listView;
    CustomListAdapterCountry adapter;
    String country_url = Utils.api + "countrymaster/?country=0";
    ProgressDialog pDialog;
    String citynames,idd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_country);
        listView = findViewById(R.id.listview_countries);
        adapter = new CustomListAdapterCountry(this, countryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Shown here already, so the showpDialog call in the request method finds it showing and
        // does nothing.
        pDialog.show();
        makeJsonArrayRequestCountry();
    }

    private void makeJsonArrayRequestCountry() {
        if(Utils.isNetConnected(this)){
            showpDialog();
            JsonArrayRequest req = new JsonArrayRequest(country_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Each entry is parsed in its own try, so an entry missing countryName
                            // or countryID is skipped while the rest still load.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    CountryModel country = new CountryModel();
                                    country.setCity_Name(obj.getString("countryName"));
                                    country.setCity_ID(obj.getString("countryID"));
                                    countryList.add(country);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the Volley error message and clears the progress dialog; the list
                    // stays empty.
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            });
            Controller.getInstance().addToReqQueue(req, "jreq");
        }else{
            // Hides the dialog opened in onCreate, then reports the missing network with a
            // snackbar anchored on the country view.
            hidepDialog();
            View view = findViewById(R.id.country);
            Utils.showSnackBar(this, view);
        }

    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes countryList directly because getItem reads the same list.
        CountryModel country = (CountryModel) adapter.getItem(position);
        idd = country.getCity_ID();
        citynames = country.getCity_Name();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cityid",idd);
        returnIntent.putExtra("cityname",citynames);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    public class CustomListAdapterCountry extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<CountryModel> countries;

        /**
         * Keeps the list reference it is given rather than a copy, so later additions by the
         * activity show after a notify.
         */
        CustomListAdapterCountry(Activity activity, List<CountryModel> countries) {
            this.activity = activity;
            this.countries = countries;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int location) {
            return countries.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID, so IDs are not stable across list changes.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is fetched once on first use, and convertView is reused when the list
            // passes a recycled row, so only new rows are inflated.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.listitem_country, null);
            TextView nameView = convertView.findViewById(R.id.txtcountrys);
            nameView.setText(countries.get(position).getCity_Name());
            return convertView;
        }
    }
}
