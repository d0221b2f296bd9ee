/*
 * Keeps a list of ModelUser favorites in a private SharedPreferences file as one JSON string,
 * written and read with Gson. addFavorite and removeFavorite each read the whole list through
 * getFavorites, change it, and write it back through saveFavorites, replacing the stored string
 * each time.
 */
package com.obnerix.au.project.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefManagerFilters {

    // Shared preferences file name
    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";



    public void saveFavorites(Context context, List<ModelUser> favorites) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= settings.edit();


        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getFavorites in the same process already sees the new list.
        editor.apply();
        Log.d("after comit ", ":" +favorites);

    }

    public void addFavorite(Context context, ModelUser favorite) {
        List<ModelUser> favorites = getFavorites(context);
        // A null list means nothing has been stored yet, so the first favorite starts a new list;
        // duplicates are not checked, so adding the same user twice stores it twice.
        if (favorites == null )
            favorites = new ArrayList<ModelUser>();
        favorites.add(favorite);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, ModelUser favorite) {
        ArrayList<ModelUser> favorites = getFavorites(context);
        if (favorites != null) {
            // remove matches entries with ModelUser.equals and drops only the first match; if none
            // matches, the unchanged list is still saved.
            favorites.remove(favorite);
            Log.d("after remove data", ":" +favorites);
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<ModelUser>getFavorites(Context context) {
        List<ModelUser> favorites;

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            ModelUser[] favoriteItems = gson.fromJson(jsonFavorites,
                    ModelUser[].class);

            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; without
            // the copy, the add in addFavorite would throw UnsupportedOperationException.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<ModelUser>(favorites);
        } else
            return null;

        return (ArrayList<ModelUser>) favorites;
    }


    public void removeFavorites(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(FAVORITES);
        editor.apply();
    }

    public String getFavoritesJson(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string rather than null when no favorites are stored, unlike
        // getFavorites.
        String data = prefs.getString(FAVORITES, "");
        Log.d("TAG", "getting data from shared" + data);
        return data;
    }




}
