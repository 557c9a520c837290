package com.albeza.keyboard.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.albeza.keyboard.R;
import com.albeza.keyboard.adapter.CustomKeyAdapter;
import com.albeza.keyboard.utils.HorizontalListView;
import com.albeza.keyboard.utils.SessionManager;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

/**
 * The user's own theme: a picture from the gallery as the keyboard background, and a row of key
 * styles.
 */
public class CustomThemes extends AppCompatActivity {

    /**
     * onActivityResult ignores every result that does not carry this request code.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * The normal key drawables; each has a pressed pair named with "pressed" for "normal".
     */
    public String[] keyNames = {"key_normal_theme_blue", "key_normal_theme_red",
            "key_normal_theme_green", "key_normal_theme_dark", "key_normal_theme_light"};
    public SessionManager sessionManager;
    public HorizontalListView keysList;
    public CustomKeyAdapter keyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_themes);
        sessionManager = new SessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPicture();
            }
        });

        keysList = findViewById(R.id.hlv_keys);
        keyAdapter = new CustomKeyAdapter(this, keyNames);
        keysList.setAdapter(keyAdapter);
        keysList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                sessionManager.setNormalKeyColor(keyNames[position]);
                // The pressed drawable name comes from the normal one, for example
                // "key_normal_theme_blue" gives "key_pressed_theme_blue". replace() changes every
                // "normal" in the name, not just the first.
                sessionManager.setPressedKeyColor(keyNames[position].replace("normal", "pressed"));
                // The list builds its item views only in setAdapter, so the check mark moves by
                // setting the adapter again.
                keysList.setAdapter(keyAdapter);
            }
        });
    }

    /**
     * Opens the gallery once the permission to read pictures (storage below Android 13) is granted.
     */
    public final void pickPicture() {
        // If the permission is denied, nothing happens: the gallery does not open and the stored
        // theme stays as it was.
        new TedPermission(this).setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        }).setPermissions(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE).check();
    }

    /**
     * Stores the picked picture's file path, which the keyboard opens with Uri.fromFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty result leaves the stored background
        // unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A null cursor is allowed here, because try-with-resources skips close() for a null
        // resource.
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // An empty result stores nothing. The background type and the path are only written
            // together.
            if (cursor != null && cursor.moveToFirst()) {
                sessionManager.setBackgroundType("custom_background");
                // For "custom_background" the colour field holds a file path, not a colour code.
                sessionManager.setBackgroundColor(cursor.getString(0));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
