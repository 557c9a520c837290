/*
 * Shows six background pictures in a grid and, on a tap, stores that picture as the keyboard
 * background through SessionManager. The adapter gets the theme keys and the picture drawables,
 * which pair up by index, so both must keep the same order and length. A tap writes the background
 * type first and the drawable name second, since the keyboard reads the stored value by that type;
 * the grid then redraws to mark the choice.
 */
package com.albeza.keyboard.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.albeza.keyboard.R;
import com.albeza.keyboard.adapter.ImagesThemesAdapter;
import com.albeza.keyboard.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of pictures. A tap makes that picture the keyboard background.
 */
public class ImagesThemes extends AppCompatActivity {

    public SessionManager sessionManager;
    public GridView imagesGrid;
    /**
     * Each key names the drawable that the keyboard shows as its background; image i shows key i.
     */
    public ArrayList<String> themeKeys = new ArrayList<>(Arrays.asList("image_theme1",
            "image_theme2", "image_theme3", "image_theme4", "image_theme5", "image_theme6"));
    /**
     * Must match themeKeys entry for entry: grid position i selects both the picture shown and the
     * name stored.
     */
    public Integer[] images = {R.drawable.image_theme1, R.drawable.image_theme2,
            R.drawable.image_theme3, R.drawable.image_theme4, R.drawable.image_theme5,
            R.drawable.image_theme6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_themes);
        sessionManager = new SessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagesGrid = findViewById(R.id.color_palette);
        // One cell per theme key, each drawn with the picture at the same index.
        final ImagesThemesAdapter adapter = new ImagesThemesAdapter(this, themeKeys, images, themeKeys);
        imagesGrid.setAdapter(adapter);
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This type makes the keyboard read the stored value as a drawable name and show
                // that drawable behind the keys.
                sessionManager.setBackgroundType("image_theme_background");
                // Stored as given, with no upper-casing: the keyboard looks the name up as a
                // drawable resource.
                sessionManager.setBackgroundColor(themeKeys.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
