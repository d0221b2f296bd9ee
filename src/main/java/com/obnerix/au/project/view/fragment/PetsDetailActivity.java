/*
 * A form screen for adding, editing or deleting one pet, with every operation sent as a POST to
 * the same PetDetails/Set endpoint and told apart by the "action" field: 0 fetches the pet types,
 * 1 creates, 2 updates and 3 deletes. Arguments with "redbull" set to true put the form in edit
 * mode: the fields are prefilled, delete is enabled, and because petids is then non-null, save
 * routes to update instead of create. A photo from the camera or gallery is shown and kept as a
 * base64 JPEG in myBase64Image, which create and update send. The pet types fetched when the view
 * is created feed the adapter behind the type dialog, and a pick there sets pettypeid. Each
 * request shows the shared progress dialog and hides it on response or error, and each successful
 * save, update or delete replaces this screen with PetInfoList.
 */
package com.obnerix.au.project.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.PetMasterModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the pet form; it is also the click listener for the save and delete buttons,
 * and onClick tells them apart by view id.
 */
public class PetsDetailActivity extends Fragment implements View.OnClickListener {
    RadioGroup radioGroup;
    RadioButton radiomaledog, radiofemaledog;
    /**
     * Read from the "redbull" argument; true means an existing pet is being edited, so the fields
     * are prefilled and delete is enabled.
     */
    boolean isEdit;
    /**
     * The pet as passed in the arguments. Delete sends these values unchanged, and update falls
     * back to typeidd, imgs, actives and defs when the form gives no newer value.
     */
    String userid, petids, breedd, typeidd, names, sexid, heights, weights, ages, notes,
            actives, imgs;
    EditText petdetail_name, petdetail_age, petdetail_height, petdetail_weight, petdetail_breed, petdetail_notes, selectpettype;
    ImageView petImg, cameraimg;
    Button btnsave, deletepet;
    SessionManager session;
    /**
     * pettypeid and pettypename are set only by a pick in the type dialog, so pettypeid stays null
     * until then and update falls back to typeidd.
     */
    String pettypename, pettypeid, defs;
    ProgressDialog pDialog;
    SharedPreferences prefscount;
    /**
     * myBase64Image stays null until an image is picked; update uses that null to decide between
     * sending the new image and the existing imgs value.
     */
    String noticounts, userChoosenTask, myBase64Image;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route the returned image.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    CustomListAdapterPetlist adapterpettypelst;
    ArrayList<PetMasterModel> pettypelist;
    /**
     * One URL serves all four operations; only the "action" value in the body differs.
     */
    String petdetail_url = Utils.api + "PetDetails/Set", prodcounter, typess;
    SharedPreferences prefs;
    String promocodestore;
    EditText searchedt;
    /**
     * counter toggles between 1 (search field hidden) and 2 (search field shown) on each tap of
     * the search icon.
     */
    int counter;

    /**
     * If a view from the previous screen still has focus, its keyboard is hidden so the form opens
     * without it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pet_detail_activity, container, false);
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        session = new SessionManager(getActivity());
        userid = session.userID();
        // One non-cancelable progress dialog is shared by every request; showpDialog and
        // hidepDialog check isShowing so overlapping requests don't show it twice or dismiss it
        // twice.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        prodcounter = session.usercounter();

        // The camera icon and the pet image both open the same Take Photo / Choose from Library
        // chooser.
        cameraimg = rootView.findViewById(R.id.petdetail_camera);
        cameraimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        petImg = rootView.findViewById(R.id.petdetail_img);
        petImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);
        btnsave = rootView.findViewById(R.id.petdetail_add);
        btnsave.setOnClickListener(this);
        petdetail_name = rootView.findViewById(R.id.petdetail_name);
        petdetail_age = rootView.findViewById(R.id.petdetail_age);
        // Age is entered through a date picker rather than typed; the chosen date is written as
        // dd/MM/yyyy, so 5 March 2020 becomes "05/03/2020".
        petdetail_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                final Calendar calendar = Calendar.getInstance();
                Context mContext = getActivity();

                // The picker opens on today's date.
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear from the picker is zero-based, as Calendar.set expects, so
                        // it is passed straight through.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        petdetail_age.setText(dateFormatter.format(calendar.getTime()));
                    }
                }, mYear, mMonth, mDay);
                // Dates after now can't be chosen, so the stored date is never in the future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        petdetail_height = rootView.findViewById(R.id.petdetail_height);
        petdetail_weight = rootView.findViewById(R.id.petdetail_weight);
        petdetail_breed = rootView.findViewById(R.id.petdetail_breed);
        petdetail_notes = rootView.findViewById(R.id.petdetail_notes);
        radioGroup = rootView.findViewById(R.id.radioGroupdogs);
        radiomaledog = rootView.findViewById(R.id.radio_maledog);
        radiofemaledog = rootView.findViewById(R.id.radio_femaledog);
        deletepet = rootView.findViewById(R.id.petdetail_delete);
        deletepet.setOnClickListener(this);
        // Without arguments, isEdit stays false and the delete button keeps whatever state the
        // layout gives it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEdit = bundle.getBoolean("redbull");
            if (isEdit == true) {
                deletepet.setBackgroundResource(R.drawable.bg_google);
                deletepet.setClickable(true);
                // Each value is read from the same arguments bundle under its own key; these keys
                // must match what the caller puts in.
                petids = getArguments().getString("petids");
                breedd = getArguments().getString("breedd");
                typeidd = getArguments().getString("typeidd");
                typess = getArguments().getString("typess");
                names = getArguments().getString("names");
                sexid = getArguments().getString("sexids");
                heights = getArguments().getString("heights");
                weights = getArguments().getString("weights");
                ages = getArguments().getString("ages");
                notes = getArguments().getString("notes");
                actives = getArguments().getString("actives");
                imgs = getArguments().getString("imgs");
                defs = getArguments().getString("defs");
                // sexids "1" checks male and "2" checks female; any other value leaves both
                // unchecked and sexid unchanged.
                if (sexid.equals("1")) {
                    radiomaledog.setChecked(true);
                    sexid = "1";
                } else if (sexid.equals("2")) {
                    radiofemaledog.setChecked(true);
                    sexid = "2";
                }
                // The image is loaded only for a non-empty URL; a loading animation shows
                // meanwhile and the nopreview image if loading fails.
                if (!"".equals(imgs))
                    Picasso.get().load(imgs)
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.nopreview)
                            .into(petImg);
                petdetail_name.setText(names);
                petdetail_age.setText(ages);
                petdetail_height.setText(heights);
                petdetail_weight.setText(weights);
                petdetail_breed.setText(breedd);
                petdetail_notes.setText(notes);
            } else {
                // In add mode the delete button is greyed out and not clickable, since there is no
                // pet to delete yet.
                deletepet.setBackgroundResource(R.drawable.bgdisalbe);
                deletepet.setClickable(false);
            }
        }
        // These listeners are attached after the prefill above, so the setChecked calls during
        // prefill don't run them; sexid is set directly there instead.
        radiomaledog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This runs both when the button is checked and when it is unchecked, so only a
                // check sets sexid. onClick re-reads the checked state before an update.
                if (isChecked)
                    sexid = "1";
            }
        });
        radiofemaledog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule for female: only a check, not an uncheck, sets sexid to "2".
                if (isChecked)
                    sexid = "2";
            }
        });
        searchedt = rootView.findViewById(R.id.search_products_Petactivity);
        searchedt.setVisibility(View.GONE);
        counter = 1;
        // imgserach is a static view on MainActivity, so each creation of this fragment replaces
        // its click listener. The first tap shows the search field and sets up its search action,
        // and the next tap hides it again; both branches call toggleSoftInput, which flips the
        // keyboard's visibility.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action navigates: the typed text goes to
                            // SearchResult as "search_keyword", and the transaction is added to
                            // the back stack so back returns to this form. Returning true marks
                            // the action as handled.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                Fragment searchResult = new SearchResult();
                                searchResult.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, searchResult).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });
        // The type list request runs asynchronously, so the dialog below may be opened before the
        // response arrives.
        GetPetTypelist();
        selectpettype = rootView.findViewById(R.id.petdetail_selpet);
        // In add mode typess is null, which leaves the field empty, so the save validation sees no
        // type chosen until one is picked.
        selectpettype.setText(typess);
        selectpettype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the type list has loaded there is nothing to pick from.
                if (adapterpettypelst == null)
                    return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Select Type")
                        .setCancelable(false)
                        .setAdapter(adapterpettypelst, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // which is a position in the adapter, and the adapter wraps this
                                // same pettypelist, so the index matches the same model.
                                pettypename = pettypelist.get(which).getPettype_Name();
                                pettypeid = pettypelist.get(which).getPettype_ID();
                                dialog.dismiss();
                                selectpettype.setText(pettypename);
                            }
                        }).create().show();
            }
        });

        // Runtime permissions exist only from API 23; the explanation dialog appears only when
        // neither camera nor storage permission is granted. Allow requests them, Deny just closes
        // the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    &&
                    getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Permission required!")
                        .setCancelable(false)
                        .setMessage("This app wants to access your Camera/External Storage to upload pet image. Please grant permission to access them.")
                        .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                checkAndRequestPermissions();
                            }
                        }).create().show();
            }
        }

        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.CAMERA}, 1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which here is the storage result since it is first in
        // the requested array. On denial, the request is made again only while the system still
        // allows a rationale for camera or storage.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    checkAndRequestPermissions();
                }
            }
        }
    }

    /**
     * When the permission for the chosen source is missing, the permission is requested instead of
     * opening the picker, so the user must choose again after granting it.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        checkAndRequestPermissions();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        checkAndRequestPermissions();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent() {
        // No output URI is given, so the camera app returns only a small bitmap in the result's
        // "data" extra, which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current image and myBase64Image stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        petImg.setImageBitmap(thumbnail);
        // Encoded right away, so a later save or update can send the image without reading it
        // again.
        myBase64Image = encodeToBase64(thumbnail);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the intent had no data or loading failed, bm is still null and the current image
        // and myBase64Image are left as they were.
        if (bm != null) {
            petImg.setImageBitmap(bm);
            myBase64Image = encodeToBase64(bm);
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns it as Base64. DEFAULT mode breaks
     * the output into lines of at most 76 characters with newlines between them.
     */
    public static String encodeToBase64(Bitmap image) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Shows each pet type's name in a custom_spinner row with the sub-text hidden; the item id is
     * simply the position.
     */
    public class CustomListAdapterPetlist extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<PetMasterModel> petTypes;

        CustomListAdapterPetlist(Activity activity, List<PetMasterModel> petTypes) {
            this.activity = activity;
            this.petTypes = petTypes;
        }

        @Override
        public int getCount() {
            return petTypes.size();
        }

        @Override
        public Object getItem(int location) {
            return petTypes.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up once, on the first getView, and recycled rows are reused
            // rather than inflated again.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView text_main = convertView.findViewById(R.id.text_main_seen);
            View sub_text = convertView.findViewById(R.id.sub_text_seen);
            sub_text.setVisibility(View.GONE);
            text_main.setText(petTypes.get(position).getPettype_Name());

            return convertView;
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void GetPetTypelist() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> rawParameters = new HashMap<>();
            rawParameters.put("action", "0");
            rawParameters.put("petID", "0");
            rawParameters.put("userID", userid);
            rawParameters.put("breed", "");
            rawParameters.put("petTypeID", "0");
            rawParameters.put("petName", "");
            rawParameters.put("sexID", "1");
            rawParameters.put("height", "");
            rawParameters.put("weight", "");
            rawParameters.put("age", "");
            rawParameters.put("note", "");
            rawParameters.put("isActive", "1");
            rawParameters.put("petImage", "");
            rawParameters.put("isDefault", "1");

            JsonArrayRequest jsArray = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(rawParameters),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // A new list each time, so a repeated fetch doesn't duplicate entries.
                            pettypelist = new ArrayList<>();
                            try {
                                for (int x = 0; x < response.length(); x++) {
                                    JSONObject jsonObj = (JSONObject) response.get(x);
                                    JSONArray jsonArray = jsonObj.optJSONArray("itemList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject itemObj = jsonArray.getJSONObject(i);
                                        JSONArray petMasterArray = itemObj.optJSONArray("petMaster");
                                        for (int j = 0; j < petMasterArray.length(); j++) {
                                            JSONObject petTypeObj = petMasterArray.getJSONObject(j);
                                            PetMasterModel model = new PetMasterModel();
                                            model.setPettype_ID(petTypeObj.getString("petTypeID"));
                                            model.setPettype_Name(petTypeObj.getString("petType"));
                                            pettypelist.add(model);
                                        }
                                    }
                                }
                                adapterpettypelst = new CustomListAdapterPetlist(getActivity(), pettypelist);

                            } catch (JSONException jsonExc) {
                                jsonExc.printStackTrace();
                            }
                            // The dialog is hidden after both a parse and a JSON failure; the
                            // error listener below hides it on network errors.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            }
            );
            // 60-second timeout with zero retries, so the POST is sent once and never repeated
            // automatically.
            jsArray.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new Volley queue is created for each request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsArray);
        } else {
            // When offline, a snackbar is shown, the progress dialog is never opened and no
            // request is made.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.petdetail_add:
                // petids is non-null only when it came from the arguments in edit mode, so this
                // routes to update, which skips the name and type checks. The radio state is read
                // again here so sexid matches what is checked at the moment of saving.
                if (petids != null) {
                    if (radiomaledog.isChecked())
                        sexid = "1";

                    else if (radiofemaledog.isChecked())
                        sexid = "2";

                    updatePetTypelist();
                } else {
                    // A new pet needs a name and a type; the type field is filled only by a pick
                    // in the dialog, so a non-empty value means pettypeid was set.
                    if (petdetail_name.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_LONG).show();
                    } else if (selectpettype.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Please Select Pet type", Toast.LENGTH_LONG).show();
                    } else {
                        SavePetTypelist();
                    }
                }
                break;
            case R.id.petdetail_delete:
                DeletePetTypelist();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void SavePetTypelist() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> rawParameters = new HashMap<>();
            rawParameters.put("action", "1");
            rawParameters.put("petID", "0");
            rawParameters.put("userID", userid);
            rawParameters.put("breed", petdetail_breed.getText().toString());
            rawParameters.put("petTypeID", pettypeid);
            rawParameters.put("petName", petdetail_name.getText().toString());
            rawParameters.put("sexID", sexid);
            rawParameters.put("height", petdetail_height.getText().toString());
            rawParameters.put("weight", petdetail_weight.getText().toString());
            rawParameters.put("age", petdetail_age.getText().toString());
            rawParameters.put("note", petdetail_notes.getText().toString());
            rawParameters.put("isActive", "1");
            rawParameters.put("petImage", myBase64Image);
            rawParameters.put("isDefault", "1");

            JsonArrayRequest jsArray = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(rawParameters),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // If the fragment is no longer attached, there is no activity to
                            // navigate with, so the response is dropped.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                for (int x = 0; x < response.length(); x++) {
                                    JSONObject jsonObj = (JSONObject) response.get(x);
                                }
                                // Any successfully parsed response replaces this form with
                                // PetInfoList, with a back stack entry.
                                Fragment infolist = new PetInfoList();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, infolist).addToBackStack(null).commit();
                            } catch (JSONException jsonExc) {
                                jsonExc.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            }
            );
            jsArray.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsArray);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void DeletePetTypelist() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> rawParameters = new HashMap<>();
            rawParameters.put("action", "3");
            rawParameters.put("petID", petids);
            rawParameters.put("userID", userid);
            rawParameters.put("breed", breedd);
            rawParameters.put("petTypeID", typeidd);
            rawParameters.put("petName", names);
            rawParameters.put("sexID", sexid);
            rawParameters.put("height", heights);
            rawParameters.put("weight", weights);
            rawParameters.put("age", ages);
            rawParameters.put("note", notes);
            rawParameters.put("isActive", actives);
            rawParameters.put("petImage", imgs);
            rawParameters.put("isDefault", defs);

            JsonArrayRequest jsArray = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(rawParameters),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Same detached-fragment check as in create, since navigation needs
                            // the activity.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                for (int x = 0; x < response.length(); x++) {
                                    JSONObject jsonObj = (JSONObject) response.get(x);
                                }
                                // As with create, a successful reply goes back to PetInfoList.
                                Fragment infolist = new PetInfoList();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, infolist).addToBackStack(null).commit();
                            } catch (JSONException jsonExc) {
                                jsonExc.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            }
            );
            jsArray.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsArray);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void updatePetTypelist() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> rawParameters = new HashMap<>();
            rawParameters.put("action", "2");
            rawParameters.put("petID", petids);
            rawParameters.put("userID", userid);
            rawParameters.put("breed", petdetail_breed.getText().toString());
            // Without a new pick in the type dialog, the type from the arguments is sent again.
            if (pettypeid != null)
                rawParameters.put("petTypeID", pettypeid);
            else
                rawParameters.put("petTypeID", typeidd);

            rawParameters.put("petName", petdetail_name.getText().toString());
            rawParameters.put("sexID", sexid);
            rawParameters.put("height", petdetail_height.getText().toString());
            rawParameters.put("weight", petdetail_weight.getText().toString());
            rawParameters.put("age", petdetail_age.getText().toString());
            rawParameters.put("note", petdetail_notes.getText().toString());
            // actives and defs are not editable here, so the values from the arguments are sent
            // back unchanged.
            rawParameters.put("isActive", actives);
            // A newly picked image is sent as base64; otherwise the imgs string from the
            // arguments, as used for the Picasso load, is sent in its place.
            if (myBase64Image != null)
                rawParameters.put("petImage", myBase64Image);
            else
                rawParameters.put("petImage", imgs);

            rawParameters.put("isDefault", defs);

            JsonArrayRequest jsArray = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(rawParameters),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Same detached-fragment check as in create and delete.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                for (int x = 0; x < response.length(); x++) {
                                    JSONObject jsonObj = (JSONObject) response.get(x);
                                }
                                // A successful update also returns to PetInfoList.
                                Fragment infolist = new PetInfoList();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, infolist).addToBackStack(null).commit();
                            } catch (JSONException jsonExc) {
                                jsonExc.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            }
            );
            jsArray.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsArray);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Shows the shared dialog only if it isn't already up, so a second concurrent request doesn't
     * show it twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing; the first request to finish hides the dialog even if another is
     * still running.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
