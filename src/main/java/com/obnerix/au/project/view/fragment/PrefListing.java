/*
 * Loads the signed-in user's preference list from the server, shows it as a multiple-choice list,
 * and posts the ticked ids back when Save is tapped. The load and the save both go through
 * sendPrefs. Its response handler rebuilds prefList and the adapter from the returned array, so
 * the screen shows what the server last answered. prefList is the shared state: its order matches
 * the list rows, the item click listener writes check states into it, and the Save button reads
 * them.
 */
package com.obnerix.au.project.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.PreflistModel;
import com.obnerix.au.project.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's preferences as a check list. Loaded (action "0") and saved (action "1", the ticked
 * prefIds comma-separated) through PrefListing; both answer the current list.
 */
public class PrefListing extends Fragment {

    ListView listView;
    Button btnSave;
    ProgressDialog pDialog;
    /**
     * Rebuilt on every answer in the same order as the adapter's names, so a row position is also
     * an index into this list.
     */
    ArrayList<PreflistModel> prefList;
    String userid;
    String url = Utils.api + "PrefListing";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pref_listing, container, false);
        userid = new SessionManager(getActivity()).userID();
        listView = rootView.findViewById(R.id.listview_preflisting);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the row's new check state into the model, because Save reads only the
                // model and not the ListView.
                prefList.get(position).setSelected(listView.isItemChecked(position));
            }
        });
        btnSave = rootView.findViewById(R.id.preflisting_btnsave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ids = new ArrayList<>();
                for (PreflistModel pref : prefList) {
                    if (pref.isSelected()) {
                        ids.add(pref.getPreferenceId());
                    }
                }
                // The ticked ids are joined with commas, so ids 3 and 7 give "3,7". With nothing
                // ticked, an empty string is sent.
                sendPrefs("1", TextUtils.join(",", ids));
            }
        });
        // The dialog is built before the first sendPrefs call below, because sendPrefs shows it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // Action "0" with no ids asks for the current list.
        sendPrefs("0", "");
        return rootView;
    }

    /**
     * Posts userID, action and prefIds as a JSON body and replaces the list with the array the
     * server answers. action is final because the response listener reads it to decide whether to
     * show the saved toast.
     */
    private void sendPrefs(final String action, String prefIds) {
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userID", userid);
        params.put("action", action);
        params.put("prefIds", prefIds);
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Fresh lists are made for each answer, so the previous answer's rows are
                        // dropped rather than appended to.
                        prefList = new ArrayList<>();
                        ArrayList<String> names = new ArrayList<>();
                        try {
                            // The answer is an array of objects, each holding a prefList array.
                            // All of them are flattened into one list in answer order.
                            for (int i = 0; i < response.length(); i++) {
                                JSONArray prefs = response.getJSONObject(i).getJSONArray("prefList");
                                for (int j = 0; j < prefs.length(); j++) {
                                    JSONObject object = prefs.getJSONObject(j);
                                    PreflistModel pref = new PreflistModel();
                                    pref.setPreferenceId(object.getString("prefId"));
                                    pref.setName(object.getString("prefName"));
                                    // "1" means ticked; any other value leaves the row unticked.
                                    pref.setSelected(object.getString("isSelected").equals("1"));
                                    // The model and its name are added together, after every field
                                    // is read. A parse failure therefore never leaves the two
                                    // lists out of step.
                                    prefList.add(pref);
                                    names.add(pref.getName());
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry stops parsing, but the rows read before it are
                            // still shown.
                            e.printStackTrace();
                        }
                        // A new adapter starts with no check marks, so the loop below restores
                        // them from the model.
                        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
                        for (int i = 0; i < prefList.size(); i++) {
                            listView.setItemChecked(i, prefList.get(i).isSelected());
                        }
                        // Only a save confirms with a toast; the initial load is silent.
                        if (action.equals("1")) {
                            Toast.makeText(getActivity(), "Preferences saved", Toast.LENGTH_SHORT).show();
                        }
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list keeps its previous contents.
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    }
                });
        Controller.getInstance().addToReqQueue(req, "jreq");
    }
}
