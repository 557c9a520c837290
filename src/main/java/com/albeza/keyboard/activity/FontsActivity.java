/*
 * Lists the key fonts and stores the tapped one's asset path through SessionManager. fontIds and
 * fontNames pair up by index, and each typeface is loaded once when the screen opens, before the
 * adapter gets all three arrays. The key view compares the stored path with its own on every draw,
 * so a new choice shows on the keyboard's next draw with no restart.
 */
package com.albeza.keyboard.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.albeza.keyboard.R;
import com.albeza.keyboard.adapter.FontsAdapter;
import com.albeza.keyboard.utils.SessionManager;

/**
 * List of the key fonts, each name in its own typeface. A tap makes the keys use that font.
 */
public class FontsActivity extends AppCompatActivity {

    /**
     * Asset paths; the first is SessionManager.getFont()'s default.
     */
    public String[] fontIds = {"fonts/default.ttf", "fonts/serif.ttf", "fonts/mono.ttf"};
    /**
     * Display names, one for each entry of fontIds at the same index.
     */
    public String[] fontNames = {"Default", "Serif", "Mono"};
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        sessionManager = new SessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once here so the rows reuse them rather than reading the asset each time a row is
        // bound.
        Typeface[] typefaces = new Typeface[fontIds.length];
        for (int i = 0; i < fontIds.length; i++) {
            // createFromAsset fails for a path not in assets, so each fontIds entry must name a
            // shipped file.
            typefaces[i] = Typeface.createFromAsset(getAssets(), fontIds[i]);
        }
        final FontsAdapter adapter = new FontsAdapter(fontIds, fontNames, typefaces, this);
        ListView fontsList = findViewById(R.id.lv_fonts);
        fontsList.setAdapter(adapter);
        fontsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is the asset path; LatinKeyboardView reloads its typeface when
                // this path differs from the one it last used.
                sessionManager.setFont(fontIds[position]);
                // Rebinds the rows so the adapter can mark the newly stored font.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
