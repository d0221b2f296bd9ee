/*
 * Builds the contact form and, on creation, starts two GET requests. Topics fill topicList and the
 * user's order ids fill orderList; each list is later shown in a pick dialog that writes the
 * chosen text back into its TextView. The progress dialog is shown before both requests but closed
 * only by the topics callbacks. Send checks that a topic is chosen and that the message is not
 * blank, then posts userID, email, topic, order and message to the same ContactUs url and reads
 * the first element of the reply.
 */
package com.obnerix.au.project.view.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.ContactOrderList;
import com.obnerix.au.project.model.ContactusList;
import com.obnerix.au.project.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact form: a topic (GET ContactUs), optionally one of the user's orders (GET YourOrders), the
 * user's e-mail and a message, posted to ContactUs.
 */
public class ContactUs extends Fragment {

    TextView tvTopic, tvOrder;
    EditText edtEmail, edtMessage;
    Button btnSend;
    ProgressDialog pDialog;
    String userid;
    /**
     * Filled asynchronously by getTopics and getOrders; until then a picker opens with no items.
     */
    ArrayList<ContactusList> topicList = new ArrayList<>();
    ArrayList<ContactOrderList> orderList = new ArrayList<>();
    /**
     * Used for both the topic GET and the message POST.
     */
    String url = Utils.api + "ContactUs";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_us, container, false);
        SessionManager session = new SessionManager(getActivity());
        userid = session.userID();
        tvTopic = rootView.findViewById(R.id.contactus_topic);
        tvOrder = rootView.findViewById(R.id.contactus_order);
        edtEmail = rootView.findViewById(R.id.contactus_email);
        edtMessage = rootView.findViewById(R.id.contactus_message);
        btnSend = rootView.findViewById(R.id.contactus_btnsend);
        // The e-mail is prefilled from the session but stays editable, and the edited text is what
        // gets sent.
        edtEmail.setText(session.useremail());

        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are copied at tap time, so the dialog shows whatever has loaded so far.
                String[] items = new String[topicList.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = topicList.get(i).getContact_Name();
                }
                pick(tvTopic, items);
            }
        });
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = new String[orderList.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = orderList.get(i).getContactOrder_Name();
                }
                pick(tvOrder, items);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the topic and the message are required; the order is optional and is sent
                // as whatever text its TextView holds.
                if (tvTopic.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select a Topic", Toast.LENGTH_SHORT).show();
                } else if (edtMessage.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Message", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage();
                }
            }
        });

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // Shown here and dismissed only in getTopics' callbacks, so it closes when the topics
        // arrive or fail, whether or not the orders have loaded.
        pDialog.show();
        // Both requests go out together, and their replies may arrive in either order.
        getTopics();
        getOrders();
        return rootView;
    }

    /**
     * which is the tapped row's index into items, and that row's text becomes the target
     * TextView's text.
     */
    private void pick(final TextView target, final String[] items) {
        new AlertDialog.Builder(getActivity()).setTitle("Select")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(items[which]);
                    }
                }).create().show();
    }

    private void getTopics() {
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // A bad element stops parsing; topics added before it stay, and
                                // the dismiss below still runs.
                                topicList.add(new ContactusList(response.getJSONObject(i).getString("topicName")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    }
                });
        Controller.getInstance().addToReqQueue(req, "jreq");
    }

    private void getOrders() {
        // userID goes into the query string exactly as read from the session.
        JsonArrayRequest req = new JsonArrayRequest(Utils.api + "YourOrders?userID=" + userid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                orderList.add(new ContactOrderList(response.getJSONObject(i).getString("orderID")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        Controller.getInstance().addToReqQueue(req, "jreq");
    }

    private void sendMessage() {
        // Reuses the same dialog; both callbacks below dismiss it.
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userID", userid);
        params.put("email", edtEmail.getText().toString());
        params.put("topic", tvTopic.getText().toString());
        params.put("orderID", tvOrder.getText().toString());
        params.put("message", edtMessage.getText().toString());
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        pDialog.dismiss();
                        try {
                            // Only the first element is read; an empty array throws here, the
                            // exception is caught, and no toast is shown.
                            JSONObject object = response.getJSONObject(0);
                            Toast.makeText(getActivity(), object.getString("responseMsg"), Toast.LENGTH_LONG).show();
                            // "1": sent, back to the previous screen
                            if (object.getString("responseCode").equals("1")) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    }
                });
        Controller.getInstance().addToReqQueue(req, "jreq");
    }
}
