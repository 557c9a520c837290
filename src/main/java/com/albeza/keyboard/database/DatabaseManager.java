package com.albeza.keyboard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The words behind the suggestion strip: an SQLite table filled on first use from the word list
 * in assets (English, one word a line, most common first), searched by the typed letters.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String WORD_LIST = "words.txt";
    public Context context;

    public DatabaseManager(Context context) {
        // onCreate runs only when "words.db" does not exist yet. Later starts reuse the stored
        // table.
        super(context, "words.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (word TEXT NOT NULL, language TEXT NOT NULL, rank INTEGER NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(WORD_LIST), StandardCharsets.UTF_8))) {
            // One ContentValues serves every row: each line overwrites "word" and "rank", and
            // "language" stays "english".
            ContentValues values = new ContentValues();
            values.put("language", "english");
            // The rank is the line number counted from 0. ORDER BY rank therefore returns words in
            // file order, most common first.
            int rank = 0;
            for (String word = reader.readLine(); word != null; word = reader.readLine()) {
                // A blank line still inserts an empty word and uses up a rank.
                values.put("word", word.trim());
                values.put("rank", rank++);
                db.insert("words", null, values);
            }
        } catch (IOException e) {
            // The exception leaves onCreate, so SQLiteOpenHelper rolls back the table it made, and
            // the next open tries to create it again.
            throw new IllegalStateException("Cannot read " + WORD_LIST, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored words of the language that start with the typed letters (in any case), most
     * common first; empty for a language with no words, such as null.
     */
    public ArrayList<String> getAllRow(String typed, String language) {
        ArrayList<String> words = new ArrayList<>();
        if (language == null) {
            return words;
        }
        // typed must not be null. LIKE wildcards are escaped, so "10%_" becomes the pattern
        // "10\%\_%" and matches only that literal start. SQLite's LIKE ignores case for ASCII
        // letters only, so "KE" finds "keep".
        String prefix = typed.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT word FROM words WHERE language = ? AND word LIKE ? ESCAPE '\\' ORDER BY rank",
                new String[]{language, prefix})) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }
}
