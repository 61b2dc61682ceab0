package fr.dorviro.friendzone.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  that class contains the array that references all key words already read
 *  functions read() and save() enable us to keep important informations read previously in memory
 */


public class TableOfSymbols implements Parcelable, Serializable {
    /**
     * Symbols in insertion order; a name may appear more than once because push never checks for
     * duplicates.
     */
    private List<Var> array;

    public TableOfSymbols() {
        array = new ArrayList<>();
    }

    private String getDir() {
        return "game" + File.separator;
    }

    /**
     * Restores the list written by writeToParcel; both sides must use the same list format.
     */
    public TableOfSymbols(Parcel in) {
        array = new ArrayList<>();
        in.readList(this.array, Var.class.getClassLoader());
    }


    public static Creator<TableOfSymbols> CREATOR = new Creator<TableOfSymbols>() {
        @Override
        public TableOfSymbols createFromParcel(Parcel in) {
            return new TableOfSymbols(in);
        }

        @Override
        public TableOfSymbols[] newArray(int size) {
            return new TableOfSymbols[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(this.array);
    }

    public void push(String name, String value) {
        // The third argument -1 is the same value used by condition(String, String), so the two
        // calls build matching Var objects.
        array.add(new Var(name, value, -1));
    }

    public void push(Var newVar) {
        array.add(newVar);
    }

    public boolean condition(String name, String value) {
        // True only if some entry equals the whole Var, which depends on Var.equals, and not just
        // on a matching name.
        return (array.contains(new Var(name, value, -1)));
    }

    public boolean condition(Var newVar) {
        return (array.contains(newVar));
    }


    /**
     * Returns false and leaves the table unchanged when table.json is missing, cannot be opened
     * or parsed, or parses to null.
     */
    public boolean read(Context context) {
        File root = new File(context.getExternalFilesDir(null), getDir());
        File file = new File(root, "table.json");

        if (!file.exists()) {
            return false;
        }

        Gson gson = new Gson();
        BufferedReader fileIn = null;
        try {
            fileIn = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileIn == null) {
            Toast.makeText(context.getApplicationContext(), "Vous devez activer les permissions de stockage dans vos param\u00e8tres", Toast.LENGTH_LONG).show();
            return false;
        }
        // The parsed table replaces this one completely through copy; entries are not merged.
        TableOfSymbols storedTable;
        try (BufferedReader reader = fileIn) {
            storedTable = gson.fromJson(reader, TableOfSymbols.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return false;
        }

        return copy(storedTable);
    }

    public void reset(Context context) {
        // Empties the table in memory first, then overwrites table.json with the empty list.
        copy(new TableOfSymbols());
        save(context);
    }


    /**
     * <h4>containsByName</h4>
     * <p>contains() compares the whole object, whereas containsByName only compares the names,
     * so it finds a symbol already in the array even if its value differs.
     *
     * @param symbol the symbol whose name is looked up
     * @return the index of the first symbol with the same name, or -1 if there is none
     */
    public int containsByName(Var symbol) {
        int i = 0;
        for (Var entry : array) {
            if (symbol.getName().equals(entry.getName())) {
                return (i);
            }
            i++;
        }
        return (-1);

    }


    /**
     * Replaces the first entry with the same name; unknown names throw instead of being added.
     */
    public void set(Var element) {
        if (element == null) {
            throw new NullPointerException();
        }
        int index = containsByName(element);
        if (index != -1) {
            array.set(index, element);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean save(Context context) {
        File root = new File(context.getExternalFilesDir(null), getDir());
        File file = new File(root, "table.json");

        // The file is only created when mkdirs returns false, meaning the directory already
        // existed; after a fresh mkdirs the FileOutputStream creates it.
        if (!file.exists()) {
            try {
                if (!root.mkdirs()) {
                    if (!file.createNewFile()) {
                        Log.e("Console", "Couldn't create file table.json");
                        return false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();
        // Passing false truncates the file, so each save replaces the whole table.
        try (FileOutputStream fos = new FileOutputStream(file, false);
             OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fos)) {

            myOutWriter.write(gson.toJson(this));
        } catch (IOException e) {
            e.printStackTrace();
            return (false);
        }
        return (true);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TableOfSymbols)) {
            return false;
        }
        TableOfSymbols other = (TableOfSymbols) obj;
        // Equal means the same Vars in the same order; a different order compares as unequal.
        if (array.size() != other.array.size()) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            if (!array.get(i).equals(other.array.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * copy takes the array reference from another TableOfSymbols object
     *
     * @param elem the table to copy from
     * @return false if elem is null, true otherwise
     */
    private boolean copy(TableOfSymbols elem) {
        if (elem == null) {
            return (false);
        }
        // Shares the other table's list rather than copying it, so later changes through either
        // table affect both.
        array = elem.array;
        return (true);
    }


}
