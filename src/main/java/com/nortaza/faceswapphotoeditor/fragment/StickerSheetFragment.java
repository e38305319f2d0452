/*
 * Fills a dialog with a five-column grid of sticker image URLs for one category. While the dialog
 * is set up, it inflates the layout, binds the recycler view and progress bar, and reads the
 * category. If a network is connected, it then sends a PUT request whose JSON body asks for all
 * categories. The success callback hides the progress bar and passes the JSON to populateStickers.
 * That method copies the chosen category's URLs into its array and builds a StickerAdapter around
 * that array and the stored dialog.
 */
package com.nortaza.faceswapphotoeditor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.a.a.a.h;
import com.a.a.a.k;
import com.a.a.o;
import com.a.a.p;
import com.a.a.u;
import com.android.volley.Request;
import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.adapter.StickerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerSheetFragment extends android.support.design.widget.d {
    private String category;
    private RecyclerView recyclerView;
    public StickerAdapter stickerAdapter;
    /**
     * One array per category. populateStickers sizes all seven from the response but fills only
     * the one matching category, so the other six hold only nulls.
     */
    private String[] mouthUrls,faceUrls,glassesUrls,moustacheUrls, hairUrls, hatUrls, otherUrls;
    private Dialog dialog;
    private ProgressBar progressBar;

    /**
     * Read once per instance from the system property sticker.server.url, with a built-in address
     * used when the property is absent.
     */
    private String serverUrl = System.getProperty("sticker.server.url", "http://203.0.113.10/~appuser/selfie-expert/stickers/webservice.php");

    /**
     * True only when an active network exists and reports itself both connected and available.
     * With no active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) k().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected()) && activeNetworkInfo.isAvailable();
    }


    /**
     * Expects response.Categories to hold seven arrays under the keys mouths, faces, glasses,
     * mustaches, hairs, hats and others. All seven are read before any array field is replaced, so
     * a missing key throws JSONException before any assignment. The fields then keep their earlier
     * values, which are null on a first response. The category names compared here differ from the
     * JSON keys, so both lists must change together.
     */
    private void populateStickers(JSONObject response) {
        if (response.has("Categories")){
            try {
                JSONObject result = response.getJSONObject("Categories");
                JSONArray mouthUrlsArray = result.getJSONArray("mouths");
                JSONArray faceUrlsArray = result.getJSONArray("faces");
                JSONArray glassesUrlsArray = result.getJSONArray("glasses");
                JSONArray moustacheUrlsArray = result.getJSONArray("mustaches");
                JSONArray hairUrlsArray = result.getJSONArray("hairs");
                JSONArray hatUrlsArray = result.getJSONArray("hats");
                JSONArray otherUrlsArray = result.getJSONArray("others");

                mouthUrls = new String[mouthUrlsArray.length()];
                faceUrls = new String[faceUrlsArray.length()];
                glassesUrls = new String[glassesUrlsArray.length()];
                moustacheUrls = new String[moustacheUrlsArray.length()];
                hairUrls = new String[hairUrlsArray.length()];
                hatUrls = new String[hatUrlsArray.length()];
                otherUrls = new String[otherUrlsArray.length()];

                // Only the selected category is filled; sticker urls are loaded over plain http
                if (category.equals("Mouths")){
                    for (int i = 0;i<mouthUrlsArray.length();i++) {
                        mouthUrls[i] = mouthUrlsArray.getString(i);
                        if (mouthUrls[i].contains("https"))
                            mouthUrls[i] = mouthUrls[i].replace("https","http");
                    }
                } else

                if (category.equals("Faces")) {

                    for (int i = 0;i<faceUrlsArray.length();i++){
                        faceUrls[i] = faceUrlsArray.getString(i);
                        if (faceUrls[i].contains("https"))
                            faceUrls[i] = faceUrls[i].replace("https","http");
                    }
                } else

                if (category.equals("Glasses")){

                    for (int i = 0;i<glassesUrlsArray.length();i++) {
                        glassesUrls[i] = glassesUrlsArray.getString(i);
                        if (glassesUrls[i].contains("https"))
                            glassesUrls[i] = glassesUrls[i].replace("https", "http");
                    }
                } else
                if (category.equals("Moustaches")){

                    for (int i = 0;i<moustacheUrlsArray.length();i++) {
                        moustacheUrls[i] = moustacheUrlsArray.getString(i);
                        if (moustacheUrls[i].contains("https"))
                            moustacheUrls[i] = moustacheUrls[i].replace("https", "http");
                    }
                } else
                if (category.equals("Hairs")){

                    for (int i = 0;i<hairUrlsArray.length();i++) {
                        hairUrls[i] = hairUrlsArray.getString(i);
                        if (hairUrls[i].contains("https"))
                            hairUrls[i] = hairUrls[i].replace("https", "http");
                    }
                } else
                if (category.equals("Hats & Heads")){

                    for (int i = 0;i<hatUrlsArray.length();i++) {
                        hatUrls[i] = hatUrlsArray.getString(i);
                        if (hatUrls[i].contains("https"))
                            hatUrls[i] = hatUrls[i].replace("https", "http");
                    }
                } else
                if (category.equals("Others")){

                    for (int i = 0;i<otherUrlsArray.length();i++) {
                        otherUrls[i] = otherUrlsArray.getString(i);
                        if (otherUrls[i].contains("https"))
                            otherUrls[i] = otherUrls[i].replace("https", "http");
                    }
                }

            } catch (JSONException e) {
                // A JSONException while reading the strings leaves the remaining entries of the
                // chosen array null, and the adapter below is still built from it.
                e.printStackTrace();
            }
        }

        // If the category matches none of the seven names, stickerAdapter keeps its previous
        // value, which stays null until some response has built one.
        if (category.equals("Mouths")){

            stickerAdapter = new StickerAdapter(k(),mouthUrls,dialog);
        } else
        if (category.equals("Faces")){
            stickerAdapter = new StickerAdapter(k(),faceUrls,dialog);

        } else
        if (category.equals("Glasses")){

            stickerAdapter = new StickerAdapter(k(),glassesUrls,dialog);
        } else
        if (category.equals("Moustaches")){
            stickerAdapter = new StickerAdapter(k(),moustacheUrls,dialog);

        } else
        if (category.equals("Hairs")){
            stickerAdapter = new StickerAdapter(k(),hairUrls,dialog);

        } else
        if (category.equals("Hats & Heads")){
            stickerAdapter = new StickerAdapter(k(),hatUrls,dialog);

        } else
        if (category.equals("Others")){
            stickerAdapter = new StickerAdapter(k(),otherUrls,dialog);
        }

        // Five columns. setHasFixedSize tells RecyclerView that adapter changes do not alter the
        // RecyclerView's own size.
        GridLayoutManager layoutManager = new GridLayoutManager(k(),5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stickerAdapter);

    }

    /**
     * Shows the progress bar first; the success callback and the error callback each hide it
     * again.
     */
    private void fetchStickers() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String,String> params = new HashMap<>();
        params.put("action","getAllCategories");

        // The body is the JSON object {"action":"getAllCategories"} built from params, sent with
        // method PUT to serverUrl.
        h jsonObjectRequest = new h(Request.Method.PUT, serverUrl, new JSONObject(params),
                new p.b<JSONObject>() {

                    @Override
                    public void a(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        populateStickers(response);
                    }
                }, new p.a_2() {

            @Override
            public void a(u error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                Toast.makeText(k(),"There was an error while getting stickers from server", Toast.LENGTH_SHORT).show();

            }

        })  ;
        o queue= k.a(k());
        // Sets this request's retry settings; the call comes before queueing so it applies to this
        // request.
        jsonObjectRequest.a(new com.a.a.d(25 * 500,
                0,
                0.0F));

        queue.a(jsonObjectRequest);

    }

    /**
     * Must run before fetchStickers, which shows progressBar at once.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.stickers_view);
        progressBar  = (ProgressBar) view.findViewById(R.id.stickers_load_bar);
    }

    /**
     * Order matters here. The content view must be inflated and bound before fetchStickers touches
     * progressBar. The dialog and category must be stored before any response can reach
     * populateStickers.
     */
    @Override
    public void a(Dialog dialog, int style) {
        super.a(dialog, style);
        View contentView = View.inflate(k(), R.layout.bottom_sheet_stickers, null);
        dialog.setContentView(contentView);

        this.dialog=dialog;

        // Read under the key sticker_category. It must equal one of the seven names tested in
        // populateStickers, or no adapter is built.
        category = i().getString("sticker_category");

        bindViews(contentView);

        if (isNetworkAvailable()) {
            fetchStickers();
        } else {
            // Without a network, no request is sent and the grid is left without an adapter.
            Toast.makeText(k(),"No internet connected", Toast.LENGTH_SHORT).show();
        }
    }
}
