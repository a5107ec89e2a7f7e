/*
 * Stores the data of a house-inspection app in one SQLite file in the app's data directory. That
 * data is properties, yes/no answers to questions, per-category results and notes, photos and
 * compass readings. On first run, categories and questions are imported from CSV assets. One
 * instance is kept in a static field and created by initialize or getInstance(Context); the
 * constructor creates any missing tables. Every method that reads or writes first opens the file
 * into the shared database field and closes it in a finally block, so the helpers countRows and
 * countRowsWhere only work between that open and close. If an exception occurs, a value-returning
 * method gives back the value it started with: 0, -1, null or an empty list.
 */
package com.evrolio.houseinspector.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrolio.houseinspector.structures.CompassReading;
import com.evrolio.houseinspector.structures.GalleryImage;
import com.evrolio.houseinspector.structures.InspectionCategory;
import com.evrolio.houseinspector.structures.InspectionQuestion;
import com.evrolio.houseinspector.structures.PropertyDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each public query method is self-contained: it rebuilds the file path, opens a fresh handle,
 * runs its SQL and closes the handle again. Callers therefore need no open or close step of their
 * own.
 */
public class PropertyDatabase {

    /**
     * Set only by initialize. The no-argument getInstance returns this as it is, so it is null
     * until initialize or getInstance(Context) has run once.
     */
    private static PropertyDatabase instance;
    /**
     * Holds the handle opened by the most recent call and is overwritten by every method that
     * opens the file. The private count helpers read this field, so they must be called after the
     * open and before the close of the method that uses them.
     */
    private SQLiteDatabase database;
    /**
     * Built once in the constructor. Each method makes a File from it and checks exists() first,
     * so nothing is opened or changed when the file is not there.
     */
    private String databasePath;
    /**
     * The application context passed by initialize. It is used for the CSV asset import and, in
     * loadCategories, to look up drawable resource ids by name.
     */
    private Context context;

    private PropertyDatabase(Context ctx) {

        try {
            context = ctx;

            // The database file is named "_db" and sits directly in the app's data directory.
            databasePath = context.getApplicationInfo().dataDir + "/_db";
            File db = new File(databasePath);

            // openOrCreateDatabase creates the file on first run. Later methods depend on this:
            // they open the file only when it already exists.
            database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

            // make sure tables are present
            database.execSQL("CREATE TABLE IF NOT EXISTS 'property' ('prop_id' integer NOT NULL PRIMARY KEY AUTOINCREMENT, 'title' text NOT NULL, 'rating' integer, 'lead_image_id' integer, 'house_number' text, 'address_street' text, 'address_street_2' text, 'address_town' text, 'address_postcode' text, 'price' text, 'rental' integer);");
            // Each answers row links a question (qid) to a property (pid). answer holds 1 for yes
            // and 0 for no, as written by saveAnswer.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'answers' ('aid' integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, 'qid' integer, 'answer' integer, 'pid' integer);");
            // pid and cid are not declared unique together. saveCategoryResult and
            // saveCategoryNotes keep one row per pair by counting matches before they decide to
            // insert or update.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'category_results' ('crid' integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, 'pid' integer, 'cid' integer, 'result' text, 'notes' text);");
            // cat_id is -1 for images that are not tied to a category. isCover is 0 or 1, and the
            // cover methods set it to 1 on one image of a property.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'property_images' ('image_id' integer NOT NULL PRIMARY KEY AUTOINCREMENT, 'prop_id' integer, 'cat_id' integer, 'isCover' integer, 'path' text, 'notes' text);");
            // The reading column holds the heading string of a CompassReading, and location holds
            // a free-text place name.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'compass_readings' ('reading_id' integer NOT NULL PRIMARY KEY AUTOINCREMENT, 'prop_id' integer, 'location' text, 'reading' text);");

            // import categories and questions, if not already present
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='categories'", null);
            // sqlite_master lists the tables of the file, so zero rows means no table named
            // categories exists yet. The import runs only in that case and is skipped on later
            // starts.
            if (cursor != null) {
                if (cursor.getCount() == 0) {

                    CsvImporter.importCsvAsset(context, database, "categories.csv", "categories");
                }
                cursor.close();
                cursor = null;
            }
            // Checked separately from categories, so a file that has one of the two tables imports
            // only the other.
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='questions'", null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {

                    CsvImporter.importCsvAsset(context, database, "questions.csv", "questions");
                }
                cursor.close();
                cursor = null;
            }

        } catch (Exception e) {
        } finally {
            // Closes the handle used for setup. Every later method opens its own handle by path.
            if (database != null) database.close();
        }

    }

    /**
     * Does not create the instance. Use getInstance(Context) when initialize may not have run yet.
     */
    public static PropertyDatabase getInstance() {
        return instance;
    }

    /**
     * Builds a new instance each time, even if one exists, so the table and import checks in the
     * constructor run again. The application context is stored so the instance does not hold on to
     * an activity.
     */
    public static void initialize(Context ctx) {
        instance = new PropertyDatabase(ctx.getApplicationContext());
    }


    /**
     * Creates the instance on first use and returns the same one on later calls.
     */
    public static PropertyDatabase getInstance(Context ctx) {

        if (instance == null) {

            initialize(ctx);
        }

        return instance;
    }

    /**
     * Returns 0 when the file does not exist as well as when the table is empty.
     */
    public int countProperties() {

        int result = 0;

        try {

            File db = new File(databasePath);

            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);
                result = countRows("property");
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return result;
    }

    /**
     * -1 is the value countImagesInCategory treats as "any category".
     */
    public int countImages(int propertyId) {
        return countImagesInCategory(propertyId, -1);
    }

    /**
     * With -1 every image row of the property is counted. Any other value, 0 included, must match
     * cat_id exactly. Example: (3, 2) counts rows where prop_id is 3 and cat_id is 2. insertImage
     * stores -1 for categories of 0 or below, so those images are counted by (3, -1) but not by
     * (3, 0).
     */
    public int countImagesInCategory(int propertyId, int categoryId) {

        int result = 0;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                if (categoryId == -1) {

                    // The condition text is placed after WHERE by countRowsWhere, giving SELECT
                    // COUNT(*) FROM property_images WHERE prop_id==3.
                    result = countRowsWhere("property_images", "prop_id==" + propertyId);

                } else {

                    result = countRowsWhere("property_images", "prop_id==" + propertyId + " AND cat_id==" + categoryId);
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return result;
    }

    /**
     * Returns the prop_id of the new row, or -1 if the file is missing or no row was added. The
     * title column is filled from getStreetAddress.
     */
    public int insertProperty(PropertyDetail detail) {

        int insertId = -1;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // count records before adding
                int beforeCount = countRows("property");

                // Text values go inside single quotes, with each quote doubled, so a value a'b is
                // written as 'a''b' and stays one SQL literal. nullToEmpty turns null fields into
                // '' before replace is called on them. The rental flag is stored as 1 or 0.
                database.execSQL("INSERT into property(title,rating,lead_image_id,"
                        + "house_number,address_street,address_street_2,address_town,address_postcode,price,rental) "
                        + "VALUES('" + nullToEmpty(detail.getStreetAddress()).replace("'", "''") + "'," + detail.getRating() + "," + detail.getLeadImageId() + ","
                        + "'" + nullToEmpty(detail.getStreetNumber()).replace("'", "''") + "','" + nullToEmpty(detail.getStreetName()).replace("'", "''") + "',"
                        + "'" + nullToEmpty(detail.getUnit()).replace("'", "''") + "','" + nullToEmpty(detail.getCity()).replace("'", "''") + "','" + nullToEmpty(detail.getPostcode()).replace("'", "''") + "',"
                        + "'" + nullToEmpty(detail.getPrice()).replace("'", "''") + "'," + (detail.isRental() ? 1 : 0) + ");");

                // The id is read back only when the row count grew. With 4 rows before and 5
                // after, the query below runs; otherwise insertId stays -1.
                int afterCount = countRows("property");
                if (afterCount > beforeCount) {

                    // cursor of results
                    Cursor cursor = database.rawQuery("SELECT prop_id FROM property order by prop_id DESC limit 1", null);
                    if (cursor != null) {

                        // ORDER BY prop_id DESC LIMIT 1 gives the largest id. With AUTOINCREMENT
                        // and this handle's own insert just done, that is the new row.
                        if (cursor.moveToFirst()) {
                            insertId = cursor.getInt(0);
                        }

                        cursor.close();
                        cursor = null;
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return insertId;
    }

    /**
     * A detail whose id is -1 has no row yet, so it must go through insertProperty instead. Null
     * detail and -1 both return at once.
     */
    public void updateProperty(PropertyDetail detail) {

        if (detail == null || detail.getId() == -1) return;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                ContentValues values = new ContentValues();
                values.put("title", nullToEmpty(detail.getStreetAddress()));
                values.put("rating", detail.getRating());
                values.put("lead_image_id", detail.getLeadImageId());
                values.put("house_number", nullToEmpty(detail.getStreetNumber()));
                values.put("address_street", nullToEmpty(detail.getStreetName()));
                values.put("address_street_2", nullToEmpty(detail.getUnit()));
                values.put("address_town", nullToEmpty(detail.getCity()));
                values.put("address_postcode", nullToEmpty(detail.getPostcode()));
                values.put("price", nullToEmpty(detail.getPrice()));
                values.put("rental", detail.isRental() ? 1 : 0);

                // Changes only the row whose prop_id matches. If there is no such row, nothing is
                // changed and no row is inserted.
                database.update("property", values, "prop_id=" + detail.getId(), null);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Sets only the rating column. An unknown propertyId changes no rows.
     */
    public void updateRating(int rating, int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                database.execSQL("UPDATE property SET rating=" + rating + " WHERE prop_id==" + propertyId);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Upserts the result for one category of one property. A newly inserted row has NULL notes
     * until saveCategoryNotes writes them.
     */
    public void saveCategoryResult(int result, int categoryId, int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                String query;

                // A count above zero means a row for this category and property already exists, so
                // it is updated rather than duplicated.
                boolean existingCat = (countRowsWhere("category_results", "cid==" + categoryId + " AND pid==" + propertyId) > 0);
                if (existingCat) {

                    // update an existing record for this category
                    query = "UPDATE category_results SET result=" + result + " WHERE cid==" + categoryId + " AND pid==" + propertyId;

                } else {

                    // insert a new record for this category
                    query = "INSERT INTO category_results (pid,cid,result) VALUES(" + propertyId + "," + categoryId + "," + result + ")";
                }

                database.execSQL(query);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns 0 when no row exists for the pair. If several rows match, the first one returned is
     * used.
     */
    public int getCategoryResult(int categoryId, int propertyId) {

        int result = 0;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT result FROM category_results WHERE cid==" + categoryId + " AND pid==" + propertyId, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return result;
    }

    /**
     * Removes every image row of the property. When deleteFiles is true, the image files named in
     * those rows are deleted from storage first.
     */
    public void deletePropertyImages(int propertyId, boolean deleteFiles) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                if (deleteFiles) {

                    // load list of all images
                    ArrayList<GalleryImage> allImages = new ArrayList();

                    // The paths are read before the DELETE below, because the rows are the only
                    // record of where the files are.
                    Cursor cursor = database.rawQuery("SELECT * FROM property_images WHERE prop_id==" + propertyId, null);
                    if (cursor != null) {

                        while (cursor.moveToNext()) {

                            GalleryImage im = new GalleryImage(cursor.getString(cursor.getColumnIndex("path")));
                            im.setId(cursor.getInt(cursor.getColumnIndex("image_id")));
                            im.setCover(cursor.getInt(cursor.getColumnIndex("isCover")) == 1);
                            im.setNote(cursor.getString(cursor.getColumnIndex("notes")));
                            allImages.add(im);
                        }

                        cursor.close();
                        cursor = null;
                    }

                    // delete these files from image storage location
                    for (GalleryImage image : allImages) {

                        // A file that is already missing is skipped, so stale paths do not stop
                        // the loop.
                        File imgFile = new File(image.getPath());
                        if (imgFile.exists()) imgFile.delete();
                    }
                }

                // Runs whether or not deleteFiles is set. With false, only the rows go and the
                // files stay on disk.
                database.execSQL("DELETE FROM property_images WHERE prop_id==" + propertyId);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Removes the property and every row keyed to it in answers, category_results and
     * compass_readings, then its images together with their files.
     */
    public void deleteProperty(int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // The four deletes run before deletePropertyImages because that call reassigns and
                // closes the shared database field; this handle is closed first, so it is not left
                // open. Any statement placed after the call would hit a closed handle.
                database.execSQL("DELETE FROM property WHERE prop_id==" + propertyId);
                database.execSQL("DELETE FROM answers WHERE pid==" + propertyId);
                database.execSQL("DELETE FROM category_results WHERE pid==" + propertyId);
                database.execSQL("DELETE FROM compass_readings WHERE prop_id==" + propertyId);
                database.close();
                deletePropertyImages(propertyId, true);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns null when the property has no image marked as cover. Otherwise it returns the first
     * such row, built the same way as in loadImages but without a property id.
     */
    public GalleryImage getCoverImage(int propertyId) {

        GalleryImage result = null;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT * FROM property_images WHERE prop_id==" + propertyId + " AND isCover==1", null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        result = new GalleryImage(cursor.getString(cursor.getColumnIndex("path")));
                        result.setId(cursor.getInt(cursor.getColumnIndex("image_id")));
                        result.setCover(cursor.getInt(cursor.getColumnIndex("isCover")) == 1);
                        result.setNote(cursor.getString(cursor.getColumnIndex("notes")));
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null)
                database.close();
        }

        return result;
    }

    /**
     * Returns null when no row exists for the pair, and also when the row's notes are NULL, as
     * after saveCategoryResult inserted it.
     */
    public String getCategoryNotes(int categoryId, int propertyId) {

        String result = null;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT notes FROM category_results WHERE cid==" + categoryId + " AND pid==" + propertyId, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        result = cursor.getString(0);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return result;
    }

    /**
     * notes must not be null, because replace is called on it. On insert the result column starts
     * at 0, which getCategoryResult then reports.
     */
    public void saveCategoryNotes(String notes, int categoryId, int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // check if a result for this category already exists
                boolean existingCategoryRecord = false;
                // Counts matching rows by hand; this is the same check saveCategoryResult does
                // through countRowsWhere.
                Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM category_results WHERE cid==" + categoryId + " AND pid==" + propertyId, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        if (cursor.getInt(0) > 0) {

                            existingCategoryRecord = true;
                        }
                    }

                    cursor.close();
                    cursor = null;
                }

                String query;
                if (existingCategoryRecord) {

                    // update an existing record for this category
                    query = "UPDATE category_results SET notes='" + notes.replace("'", "''") + "' WHERE cid==" + categoryId + " AND pid==" + propertyId;

                } else {

                    // insert a new record for this category
                    query = "INSERT INTO category_results (pid,cid,result,notes) VALUES(" + propertyId + "," + categoryId + ",0,'" + notes.replace("'", "''") + "')";
                }

                database.execSQL(query);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns one PropertyDetail per property row in the order SQLite gives them. The list is
     * empty when the file is missing or the table has no rows.
     */
    public List loadProperties() {

        List<PropertyDetail> results = new ArrayList();

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT * FROM property", null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        PropertyDetail pd = new PropertyDetail();
                        pd.setId(cursor.getInt(cursor.getColumnIndex("prop_id")));
                        pd.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                        pd.setLeadImageId(cursor.getInt(cursor.getColumnIndex("lead_image_id")));
                        pd.setStreetNumber(cursor.getString(cursor.getColumnIndex("house_number")));
                        pd.setStreetName(cursor.getString(cursor.getColumnIndex("address_street")));
                        pd.setUnit(cursor.getString(cursor.getColumnIndex("address_street_2")));
                        pd.setCity(cursor.getString(cursor.getColumnIndex("address_town")));
                        pd.setPostcode(cursor.getString(cursor.getColumnIndex("address_postcode")));
                        pd.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                        // Stored as 1 or 0 by insertProperty and updateProperty; any other value
                        // reads as false.
                        pd.setRental(cursor.getInt(cursor.getColumnIndex("rental")) == 1);
                        results.add(pd);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return results;
    }

    /**
     * Stores the image without a category, as cat_id -1.
     */
    public void insertImage(String path, int propertyId, boolean isCover) {
        insertImage(path, propertyId, -1, isCover);
    }

    public void insertImage(String path, int propertyId, int categoryId, boolean isCover) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // count records before adding
                int beforeCount = countRows("property_images");

                // Category ids of 0 or below are stored as -1. isCover starts at 0 and notes at
                // ''. String.valueOf turns a null path into the text "null" instead of throwing.
                database.execSQL("INSERT into property_images (prop_id,cat_id,isCover,path,notes) "
                        + "VALUES (" + propertyId + "," + (categoryId > 0 ? categoryId : -1) + ",0,'" + String.valueOf(path).replace("'", "''") + "','');");

                // The cover flag is applied after the insert, using the new image_id. It is only
                // set if the row count shows a row was added and that id could be read back.
                if (isCover) {

                    // mark this image as new cover image
                    int afterCount = countRows("property_images");
                    if (afterCount > beforeCount) {

                        int insertId = -1;

                        // get the image_id of the new record
                        Cursor cursor = database.rawQuery("SELECT image_id FROM property_images order by image_id DESC limit 1", null);
                        if (cursor != null) {

                            if (cursor.moveToFirst()) {

                                insertId = cursor.getInt(0);
                            }

                            cursor.close();
                            cursor = null;
                        }

                        // clear any existing covers for this property
                        if (insertId != -1) {

                            // Clearing every cover of the property before setting the new one
                            // leaves one cover per property. Run in the other order, the first
                            // statement would also clear the new cover.
                            database.execSQL("UPDATE property_images set isCover=0 WHERE prop_id==" + propertyId);
                            database.execSQL("UPDATE property_images set isCover=1 WHERE image_id==" + insertId);
                        }
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Removes only the database row; the image file stays on disk.
     */
    public void deleteImage(int imageId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                database.execSQL("DELETE FROM property_images WHERE image_id==" + imageId);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Updates an existing image row only; an unknown imageId adds nothing. notes must not be null,
     * because replace is called on it.
     */
    public void updateImageNotes(String notes, int imageId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                boolean existingRecord = false;

                // make sure the image exists in db
                Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM property_images WHERE image_id==" + imageId, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        if (cursor.getInt(0) > 0) {

                            existingRecord = true;
                        }
                    }

                    cursor.close();
                    cursor = null;
                }

                if (existingRecord) {

                    // Quotes in the notes are doubled so the text stays one SQL string literal.
                    database.execSQL("UPDATE property_images SET notes='" + notes.replace("'", "''") + "' WHERE image_id==" + imageId);
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns null when no image has this id, or when its notes are NULL.
     */
    public String getImageNotes(int imageId) {

        String result = null;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT notes FROM property_images WHERE image_id==" + imageId, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        result = cursor.getString(0);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return result;
    }

    /**
     * A categoryId above 0 limits the result to that category. 0 or -1 returns every image of the
     * property. Each image gets the propertyId that was passed in, since the column is not read
     * back.
     */
    public ArrayList loadImages(int propertyId, int categoryId) {

        ArrayList<GalleryImage> results = new ArrayList();

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT * FROM property_images WHERE prop_id==" + propertyId + (categoryId > 0 ? " AND cat_id==" + categoryId : ""), null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        GalleryImage im = new GalleryImage(cursor.getString(cursor.getColumnIndex("path")));
                        im.setId(cursor.getInt(cursor.getColumnIndex("image_id")));
                        im.setCover(cursor.getInt(cursor.getColumnIndex("isCover")) == 1);
                        im.setNote(cursor.getString(cursor.getColumnIndex("notes")));
                        im.setPropertyId(propertyId);
                        results.add(im);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return results;
    }

    /**
     * Uses the same clear-then-set order as insertImage. The new cover id is not checked against
     * propertyId.
     */
    public void setCoverImage(int newCoverImageId, int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // clear any existing covers for this property
                database.execSQL("UPDATE property_images set isCover=0 WHERE prop_id==" + propertyId);
                // Runs after the clear, so the chosen image is the one left with isCover 1.
                database.execSQL("UPDATE property_images set isCover=1 WHERE image_id==" + newCoverImageId);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns the new reading_id, or -1 if nothing was added. It uses the same before/after row
     * count and highest-id read-back as insertProperty. The heading is stored in the reading
     * column.
     */
    public int insertCompassReading(CompassReading reading) {

        int insertId = -1;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // count records before adding
                int beforeCount = countRows("compass_readings");

                database.execSQL("INSERT into compass_readings (prop_id,location,reading) "
                        + "VALUES (" + reading.getPropertyId() + ",'" + nullToEmpty(reading.getLocation()).replace("'", "''") + "','" + nullToEmpty(reading.getHeading()).replace("'", "''") + "');");

                int afterCount = countRows("compass_readings");
                if (afterCount > beforeCount) {

                    // get the reading_id of the new record
                    Cursor cursor = database.rawQuery("SELECT reading_id FROM compass_readings order by reading_id DESC limit 1", null);
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {
                            insertId = cursor.getInt(0);
                        }

                        cursor.close();
                        cursor = null;
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return insertId;
    }

    /**
     * A null reading is ignored. Otherwise the row is deleted by its id.
     */
    public void deleteCompassReading(CompassReading reading) {

        if (reading != null) {

            deleteCompassReading(reading.getId());
        }

    }

    /**
     * Deletes at most the one row with this reading_id.
     */
    public void deleteCompassReading(int readingId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                database.execSQL("DELETE FROM compass_readings WHERE reading_id==" + readingId);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Unlike the other loaders, this returns null when the file is missing or an error happens
     * before the cursor opens. Otherwise it returns a list, empty if the property has no readings.
     */
    public List loadCompassReadings(int propId) {

        List<CompassReading> results = null;

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT * FROM compass_readings WHERE prop_id==" + propId, null);
                if (cursor != null) {

                    // The list is created only once a cursor exists, which is why the early-exit
                    // cases return null.
                    results = new ArrayList();

                    while (cursor.moveToNext()) {

                        CompassReading cr = new CompassReading();
                        cr.setId(cursor.getInt(cursor.getColumnIndex("reading_id")));
                        cr.setPropertyId(cursor.getInt(cursor.getColumnIndex("prop_id")));
                        cr.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                        cr.setHeading(cursor.getString(cursor.getColumnIndex("reading")));
                        results.add(cr);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return results;
    }

    /**
     * One answers row per (qid, pid). The row's presence is what loadQuestions turns into
     * isAnswered() == true.
     */
    public void saveAnswer(InspectionQuestion question, int propertyId) {

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                String query;

                // A count above zero means a row exists for this question and property, so it is
                // updated or deleted rather than a second one being added.
                boolean answered = (countRowsWhere("answers", "qid==" + question.getId() + " AND pid==" + propertyId) > 0);
                // isAnswered() true updates the stored answer. false deletes the row, and
                // loadQuestions then reports the question as having no answer.
                if (answered) {

                    // update or delete an existing record
                    if (question.isAnswered()) {
                        // Yes is stored as 1 and no as 0, which loadQuestions reads back with ==
                        // 1.
                        query = "UPDATE answers SET answer=" + (question.isAnsweredYes() ? 1 : 0) + " WHERE qid==" + question.getId() + " AND pid==" + propertyId + ";";
                    } else {
                        // clear previous selection
                        query = "DELETE FROM answers WHERE qid==" + question.getId() + " AND pid==" + propertyId + ";";
                    }

                } else {

                    // insert a new answer record for this question
                    query = "INSERT INTO answers (answer,qid,pid) VALUES(" + (question.isAnsweredYes() ? 1 : 0) + "," + question.getId() + "," + propertyId + ");";
                }

                // Runs the one statement chosen above: update, delete or insert.
                database.execSQL(query);
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns every question of the category, each with this property's answer if there is one.
     * The pid test sits in the JOIN's ON clause, not in WHERE, so questions without an answer row
     * for the property still come back, with a NULL answer. Example: a category with 5 questions,
     * 2 of them answered for the property, gives 5 questions, 2 of them marked answered.
     */
    public List loadQuestions(int categoryId, int propertyId) {

        List results = new ArrayList();

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT q.qid, q.question, q.yscore, q.nscore, a.answer FROM questions AS q LEFT JOIN answers AS a ON ( q.qid == a.qid AND a.pid == " + propertyId + " ) WHERE q.cid == " + categoryId, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        InspectionQuestion question = new InspectionQuestion();
                        question.setId(cursor.getInt(cursor.getColumnIndex("qid")));
                        question.setText(cursor.getString(cursor.getColumnIndex("question")));
                        question.setYesScore(cursor.getInt(cursor.getColumnIndex("yscore")));
                        question.setNoScore(cursor.getInt(cursor.getColumnIndex("nscore")));

                        // A NULL answer from the join means no row exists. answered and answeredYes
                        // then keep the defaults of a new InspectionQuestion.
                        int type = cursor.getType(cursor.getColumnIndex("answer"));
                        // getType tells a stored 0 or 1 apart from the NULL of an unmatched join.
                        // A plain getInt would read NULL as 0, which looks like an answer of no.
                        if (type == Cursor.FIELD_TYPE_INTEGER) {

                            question.setAnswered(true);
                            question.setAnsweredYes(cursor.getInt(cursor.getColumnIndex("answer")) == 1);
                        }

                        results.add(question);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return results;
    }

    /**
     * Each category's icon and heading image names are turned into drawable ids. A second query
     * per category counts its questions. Both cursors use the same open handle.
     */
    public List loadCategories() {

        List results = new ArrayList();

        try {

            File db = new File(databasePath);
            if (db.exists()) {

                database = SQLiteDatabase.openOrCreateDatabase(db.getAbsolutePath(), null);

                // cursor of results
                Cursor cursor = database.rawQuery("SELECT * FROM categories", null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        InspectionCategory category = new InspectionCategory();
                        category.setId(cursor.getInt(cursor.getColumnIndex("cid")));
                        category.setName(cursor.getString(cursor.getColumnIndex("title")));
                        category.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                        category.setIconName(cursor.getString(cursor.getColumnIndex("iconurl")));
                        // getIdentifier returns 0 when no drawable has that name, so the icon id
                        // is 0 for an unknown icon name.
                        category.setIconId(context.getResources().getIdentifier("drawable/" + category.getIconName(), null, context.getPackageName()));
                        category.setHeadingImageName(cursor.getString(cursor.getColumnIndex("headingimageurl")));
                        category.setHeadingImageId(context.getResources().getIdentifier("drawable/" + category.getHeadingImageName(), null, context.getPackageName()));

                        // get total question count for this category
                        Cursor tcursor = database.rawQuery("SELECT COUNT(*) FROM questions WHERE cid==" + category.getId(), null);
                        if (tcursor != null) {

                            if (tcursor.moveToFirst()) {

                                // COUNT(*) returns one row, so this is the number of questions in
                                // the category, 0 when it has none.
                                category.setTotal(tcursor.getInt(0));
                            }

                            tcursor.close();
                            tcursor = null;
                        }

                        results.add(category);
                    }

                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
        } finally {
            if (database != null) database.close();
        }

        return results;
    }

    /**
     * Keeps nulls out of the string concatenation and ContentValues. A null would otherwise be
     * written as the text "null" in SQL, or as NULL.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The handle in database must be open when this is called. The table name is placed straight
     * into the SQL.
     */
    private int countRows(String tableName) {

        int count = 0;

        // cursor of results
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            cursor = null;
        }

        return count;
    }

    /**
     * condition is inserted as written after WHERE, for example "cid==2 AND pid==3". The handle in
     * database must be open.
     */
    private int countRowsWhere(String tableName, String condition) {

        int count = 0;

        // cursor of results
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE " + condition, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            cursor = null;
        }

        return count;
    }
}
