/*
 * Persists the user's login state, user id, profile and address details, and a product counter in
 * one private SharedPreferences file, and reads each value back on demand. A single Editor is
 * created in the constructor and reused by every write, so queued puts go out with whichever
 * commit or apply runs next. checkLogin and logoutUser also navigate, starting MainActivity or
 * SkipActivity with clear-top and new-task flags.
 */
package com.obnerix.au.project.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SkipActivity;

import java.util.HashMap;

/**
 * Suppresses the lint warning raised because the constructor calls edit() without committing. The
 * methods that use the editor commit or apply its changes later.
 */
@SuppressLint("CommitPrefEdits")
public class SessionManager 
{
	private SharedPreferences pref;

	private SharedPreferences.Editor editor;
	private Context _context;

	
	private static final String PREF_NAME = "VSPrefs";
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String USERNAME = "userName";
	private static final String LAST_NAME = "lastName";
	private static final String ADD_1 = "add1";
	private static final String ADD_2 = "add2";
	private static final String CITY = "city";
	private static final String STATE = "state";
	private static final String ZIP_CODE = "zip";
	private static final String COUNTRY = "country";
	private static final String PHONE = "phone";
	private static final String EMAIL = "email";
	private static final String USERID = "userId";
	private static final String PRODUCT_COUNTER = "counter";
	private static final String B_COUNTRY ="BillingCountryName";
	

	public SessionManager(Context context) 
	{
		this._context = context;
		// MODE_PRIVATE limits the file to this app. Every instance opens the same file by name, so
		// all instances see the same stored values.
		pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	public void createLoginSession(String userId) 
	{

		editor.putBoolean(IS_LOGIN, true);
		editor.putString(USERID, userId);

		// commit writes to disk before returning, so the id and login flag are persisted once this
		// call ends.
		editor.commit();
	}
	public void createCounter(String pr_counter) 
	{


		// Storing the counter also sets the logged-in flag to true, so calling this method alone
		// makes checkLogin pass.
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(PRODUCT_COUNTER, pr_counter);

		// apply updates the in-memory values at once and writes to disk in the background, unlike
		// the commit calls elsewhere in this class.
		editor.apply();
	}
	public void removeCounter(){
		editor.remove(PRODUCT_COUNTER).commit();
	}
	public void createLoginSessionDetails(String userName,String lastName,String add1,String add2,String city,
										  String state,String zip,String country,String phone,String email,String billingCountry) 
	{

		// All eleven values are stored under their own keys in one commit. Passing null for a
		// string is treated by SharedPreferences as removing that key, so its getter then returns
		// null.
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(USERNAME, userName);
		editor.putString(LAST_NAME, lastName);
		editor.putString(ADD_1, add1);
		editor.putString(ADD_2, add2);
		editor.putString(CITY, city);
		editor.putString(STATE, state);
		editor.putString(ZIP_CODE, zip);
		editor.putString(COUNTRY, country);
		editor.putString(PHONE, phone);
		editor.putString(EMAIL, email);
		editor.putString(B_COUNTRY, billingCountry);

		editor.commit();
	}



	/**
	 * Returns true when the stored flag is set; otherwise it starts MainActivity and returns
	 * false. Example: on a fresh install no IsLoggedIn entry exists, getBoolean falls back to
	 * false, so MainActivity is launched and false is returned.
	 */
	public boolean checkLogin() 
	{
		if (!this.isLoggedIn()) 
		{
			Intent i = new Intent(_context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is required when _context is not an Activity, because starting an activity
			// from a non-activity context without it throws.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i);

			return false;
		}
		return true;
	}
	public String userID()
	{

		// Each getter passes null as the default, so a key that was never stored, or was cleared
		// by logout, reads as null rather than as an empty string.
		return pref.getString(USERID, null);
	}
		public String username()
	{

		return pref.getString(USERNAME, null);
	}
	public String userlastname()
	{

		return pref.getString(LAST_NAME, null);
	}
	public String useradd1()
	{

		return pref.getString(ADD_1, null);
	}
	public String useradd2()
	{

		return pref.getString(ADD_2, null);
	}
	public String usercity()
	{

		return pref.getString(CITY, null);
	}
	public String userstate()
	{

		return pref.getString(STATE, null);
	}
	public String userpincode()
	{

		return pref.getString(ZIP_CODE, null);
	}
	public String usercountry()
	{

		return pref.getString(COUNTRY, null);
	}
	public String userphone()
	{

		return pref.getString(PHONE, null);
	}
	public String useremail()
	{

		return pref.getString(EMAIL, null);
	}
	public String billcountry()
	{

		return pref.getString(B_COUNTRY, null);
	}
	public String usercounter()
	{

		return pref.getString(PRODUCT_COUNTER, null);
	}

	/**
	 * Returns a new map with a single entry keyed by the USERID constant. Its value is null when
	 * no user id has been stored.
	 */
	public HashMap<String, String> getUserDetails() 
	{
				HashMap<String, String> user = new HashMap<String, String>();
		user.put(USERID, pref.getString(USERID, null));


				return user;
	}

	public void logoutUser() 
	{

		// Clears every key in the file, including the counter and the login flag, and the second
		// clear through a fresh editor repeats the wipe. Afterwards all getters return null and
		// isLoggedIn returns false.
		editor.clear();
		editor.commit();
		pref.edit().clear().apply();

	 	
		Intent i = new Intent(_context, SkipActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(i);

		
	}




	private boolean isLoggedIn() 
	{
		return pref.getBoolean(IS_LOGIN, false);
	}
}
