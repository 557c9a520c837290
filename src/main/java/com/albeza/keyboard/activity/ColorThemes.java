/*
 * Shows eight colour swatches in a grid and, on a tap, stores a colour background for the keyboard
 * through SessionManager. The adapter gets the colour codes and the swatch drawables, which pair
 * up by index, so both lists must keep the same order and length. Each tap writes the background
 * type before the colour code, then asks the grid to redraw so the adapter can mark the new
 * choice. The action bar's up arrow closes the screen.
 */
package com.albeza.keyboard.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.albeza.keyboard.R;
import com.albeza.keyboard.adapter.ColorThemesAdapter;
import com.albeza.keyboard.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of colour swatches. A tap makes that colour the keyboard background.
 */
public class ColorThemes extends AppCompatActivity {

    public SessionManager sessionManager;
    public GridView colorPalette;
    /**
     * Swatch image i shows colour code i.
     */
    public ArrayList<String> colorCodes = new ArrayList<>(Arrays.asList("#141414", "#1E3A5F",
            "#2E7D32", "#6A1B9A", "#B71C1C", "#E65100", "#00695C", "#37474F"));
    /**
     * Must hold as many entries as colorCodes, in the same order: grid position i indexes both
     * arrays.
     */
    public Integer[] swatches = {R.drawable.color_theme1, R.drawable.color_theme2,
            R.drawable.color_theme3, R.drawable.color_theme4, R.drawable.color_theme5,
            R.drawable.color_theme6, R.drawable.color_theme7, R.drawable.color_theme8};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_themes);
        sessionManager = new SessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        colorPalette = findViewById(R.id.color_palette);
        // The grid shows one cell per colour code, drawn with the swatch at the same index.
        final ColorThemesAdapter adapter = new ColorThemesAdapter(this, colorCodes, swatches, colorCodes);
        colorPalette.setAdapter(adapter);
        colorPalette.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same stored value holds a colour code, a drawable name or a file path, so
                // the type is what tells the keyboard to read it as a colour.
                sessionManager.setBackgroundType("color_background");
                // Upper case, because the adapter compares the code upper-cased.
                sessionManager.setBackgroundColor(colorCodes.get(position).toUpperCase());
                // Rebinds the visible cells so the adapter, which reads the stored colour, shows
                // the new choice.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to the
        // screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
