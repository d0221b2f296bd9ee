/*
 * Lists the states of one country and returns the one the user taps. onCreate builds the URL from
 * the "cids" extra and starts a request whose response appends to stateList. The adapter wraps
 * that same list, so a notifyDataSetChanged call shows the new rows. A tap sends the state id and
 * name back as the result and closes the screen.
 */
package com.obnerix.au.project.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.obnerix.au.project.model.StateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateList extends AppCompatActivity implements AdapterView.OnItemClickListener {
    String country_url = "",countryid,stateidd,statenames;
    ListView listView;
    ProgressDialog pDialog;
    CustomListAdapterCountry adapter;
    /**
     * The adapter wraps this same list, so items appended to it appear once the adapter is
     * notified.
     */
    List<StateModel> stateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_state);
        // The country id is taken as given, with no check, and put into the URL.
        countryid=getIntent().getStringExtra("cids");
        listView = findViewById(R.id.listview_states);
        adapter = new CustomListAdapterCountry(this, stateList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // For example, countryid "13" gives Utils.api + "statemaster/?countryId=13&stateId=0".
        country_url =Utils.api + "statemaster/?countryId="+countryid+"&stateId=0";
        // The dialog is closed after a response, an error or a missing connection.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        makeJsonArrayRequestCountry();
    }
    private void makeJsonArrayRequestCountry() {
        // Without a connection, a snackbar is shown on the view with id state instead of a
        // request.
        if (Utils.isNetConnected(this)){
            showpDialog();

            JsonArrayRequest req = new JsonArrayRequest(country_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            // Each entry is parsed in its own try, so a malformed entry is skipped
                            // and the rest still load.
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);
                                    StateModel state = new StateModel();
                                    // Entries need "stateName" and "stateId"; if either is
                                    // missing, the entry is dropped.
                                    state.setState_Name(obj.getString("stateName"));
                                    state.setState_ID(obj.getString("stateId"));
                                    // adding state to movies array
                                    stateList.add(state);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // One notify after the loop redraws the list with every parsed state.
                            adapter.notifyDataSetChanged();
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the Volley error's message as a toast before closing the dialog.
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            });
            // Sent through the shared Controller queue with the tag "jreq".
            Controller.getInstance().addToReqQueue(req, "jreq");
        }else {
            hidepDialog();
            Utils.showSnackBar(StateList.this, findViewById(R.id.state));
        }
    }
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes stateList directly, because getItem returns states.get(position).
        StateModel data = (StateModel) adapter.getItem(position);

        // Copies the tapped state's id and name into fields, then returns them as the "stateid"
        // and "statename" extras.
        stateidd = data.getState_ID();
        statenames = data.getState_Name();

        Intent intent = new Intent();
        intent.putExtra("stateid",stateidd);
        intent.putExtra("statename",statenames);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Adapter over the list of states passed in, showing each state's name in one text row.
     */
    public class CustomListAdapterCountry extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<StateModel> states;

        CustomListAdapterCountry(Activity activity, List<StateModel> states) {
            this.activity = activity;
            this.states = states;
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int location) {
            return states.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up on the first getView and then reused.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as it is; only its text is replaced below.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.listitem_state, null);
            TextView txtstates = convertView.findViewById(R.id.txtstates);
            txtstates.setText(states.get(position).getState_Name());
            return convertView;
        }
    }
}
