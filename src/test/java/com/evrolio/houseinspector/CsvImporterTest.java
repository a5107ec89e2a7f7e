/*
 * Tests CsvImporter.importCsvLines, which takes a row of column names, a row of column types and
 * then data rows, and fills a table with them. The first two tests use a private in-memory
 * database from SQLiteDatabase.create(null). The last one checks that PropertyDatabase.initialize
 * imports its data only when the table is not there yet.
 */
package com.evrolio.houseinspector;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrolio.houseinspector.database.CsvImporter;
import com.evrolio.houseinspector.database.PropertyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvImporterTest {
    /**
     * Column names first, then SQLite types, then the given data lines.
     */
    private static List<String> rows(String... body) {
        List<String> lines = new ArrayList<>(List.of("id,name,score", "INTEGER,TEXT,INTEGER"));
        lines.addAll(List.of(body));
        return lines;
    }

    private static List<String> read(SQLiteDatabase db) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM t ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(0) + "|" + cursor.getString(1) + "|" + cursor.getInt(2));
            }
        }
        return result;
    }

    @Test
    public void shortAndUnclosedRowsAreSkippedAndQuotedCommasRejoined() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // "2,Short" has two fields for three columns and is skipped. "3,\"Unclosed,4" never closes
        // its quote and is skipped. "4,\"A,B\",6" has its split halves rejoined into A,B.
        CsvImporter.importCsvLines(db, rows("1,Plain,5", "2,Short", "3,\"Unclosed,4", "4,\"A,B\",6"), "t");
        assertEquals(List.of("1|Plain|5", "4|A,B|6"), read(db));
        db.close();
    }

    @Test
    public void apostrophesInTextAreImported() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // An apostrophe inside a text value must come through unchanged.
        CsvImporter.importCsvLines(db, rows("1,Plain,5", "2,Baker's,6"), "t");
        assertEquals(List.of("1|Plain|5", "2|Baker's|6"), read(db));
        db.close();
    }

    @Test
    public void importRunsOnlyWhenTheTableDoesNotExistYet() {
        PropertyDatabase.initialize(RuntimeEnvironment.getApplication());
        assertEquals(6, PropertyDatabase.getInstance().loadCategories().size());
        // Opens the file that initialize created, read-write since flag 0 is OPEN_READWRITE, and
        // empties categories while leaving the table in place.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/_db", null, 0);
        db.execSQL("DELETE FROM categories");
        db.close();

        PropertyDatabase.initialize(RuntimeEnvironment.getApplication());
        // 0 rather than 6 shows that a table that exists, even an empty one, stops the import.
        assertEquals(0, PropertyDatabase.getInstance().loadCategories().size());
    }
}
