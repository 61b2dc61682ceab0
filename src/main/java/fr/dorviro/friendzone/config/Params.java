/*
 * Holds the player's chapter code, passes it between screens as a Parcelable and stores it as JSON
 * through Gson. read copies only chapterCode from the parsed file into this object. save writes
 * all of this object's fields over the whole file, so a save followed by a read into a new Params
 * restores the same code.
 */
package fr.dorviro.friendzone.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * The player's parameters, kept as JSON in params.json beside the table of symbols.
 */
public class Params implements Parcelable {
    private String chapterCode;

    public Params() {
    }

    /**
     * Reads fields in the order that writeToParcel writes them, so a new field must go at the same
     * place in both.
     */
    private Params(Parcel in) {
        chapterCode = in.readString();
    }

    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel in) {
            return new Params(in);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(chapterCode);
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    private File getFile(Context context) {
        return new File(new File(context.getExternalFilesDir(null), "game"), "params.json");
    }

    /**
     * Returns false and leaves the params unchanged when params.json is missing or unreadable.
     */
    public boolean read(Context context) {
        File file = getFile(context);
        if (!file.exists()) {
            return false;
        }
        try (Reader in = new FileReader(file)) {
            // Gson gives null for an empty file, which counts as unreadable here.
            Params stored = new Gson().fromJson(in, Params.class);
            if (stored == null) {
                return false;
            }
            chapterCode = stored.chapterCode;
            return true;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean save(Context context) {
        File file = getFile(context);
        // Creates the game folder first, since FileWriter does not create missing parent folders.
        file.getParentFile().mkdirs();
        // Opened without append, so the new JSON replaces the whole old content.
        try (Writer out = new FileWriter(file, false)) {
            out.write(new Gson().toJson(this));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
