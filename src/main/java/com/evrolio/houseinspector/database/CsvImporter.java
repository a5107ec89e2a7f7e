package com.evrolio.houseinspector.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a CSV text file to a table in a database.  If the table does not exist then it is
 * created from the columns defined in the first rows of the file.  The values are inserted into the
 * table using an insert query populated from the rows of the file.
 */
public class CsvImporter
{
    /**
     * Creates a table from the given database and reads columns and values inputted from a CSV
     * formatted text file in the assets folder.
     */
    public static void importCsvAsset(Context context, SQLiteDatabase database, String filename, String table)
    {
        // Any failure, including a missing asset, is swallowed and nothing is imported.
        try
        {
            // Copy the contents of the file to lines
            ArrayList<String> lines = new ArrayList<String>();
            InputStreamReader streamReader = new InputStreamReader(context.getAssets().open(filename));
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            while((line = reader.readLine()) != null)
            {
                lines.add(line);
            }
            reader.close();
            streamReader.close();

            // Import the lines from the CSV
            importCsvLines(database, lines, table);
        }
        catch(Exception error)
        {
            // Do nothing if this fails
        }
    }

    /**
     * Imports the CSV text from the given lines delimited by a comma.  The first line contains the
     * values to use for the table columns.  The second line contains the data types for these
     * columns.  The remaining lines contain the data to insert for the row.
     */
    public static void importCsvLines(SQLiteDatabase database, List<String> lines, String table)
    {
        try
        {
            // Stop unless we have valid arguments and at least two lines
            if(lines == null || lines.size() < 2 || database == null || table == null)
            {
                return;
            }

            // Grab the columns and types from the first lines
            String[] columns = lines.get(0).split(",");
            // Split drops trailing empty strings, so a trailing comma does not add a column.
            String[] dataTypes = lines.get(1).split(",");

            // If these columns have types
            if(columns.length != dataTypes.length)
            {
                return;
            }
            int columnsLength = columns.length;

            // Create a table if one does not exist with these columns
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS '").append(table).append("' (");
            for(int i = 0; i < columnsLength; i++)
            {
                builder.append("'").append(columns[i]).append("' ").append(dataTypes[i]).append(i == columnsLength - 1 ? "" : ",");
            }
            builder.append(")");
            // An existing table is kept as it is. Rows are later inserted by position without a
            // column list, so its column count must match the file.
            database.execSQL(builder.toString());

            // The table is created even when the file has no data rows.
            if(lines.size() < 3)
            {
                return;
            }

            // Import the values from the lines into the table
            int stringLength;
            boolean modelInserted = false;
            StringBuilder modelBuilder = new StringBuilder();
            modelBuilder.append("INSERT INTO '").append(table).append("' VALUES ");
            ArrayList<String> models = new ArrayList<String>();
            ArrayList<String> parameters = new ArrayList<String>();
            for(int i = 2; i < lines.size(); i++)
            {
                String[] encodedValues = lines.get(i).split(",");
                // Quoted commas only add pieces, so a line with fewer pieces than columns cannot
                // hold a full row and is skipped.
                if(encodedValues.length < columnsLength)
                {
                    continue;
                }

                // Decode the string from the CSV
                StringBuilder decodedBuilder = new StringBuilder();
                boolean insideString = false;
                int encodedLength = encodedValues.length;
                // Rejoins quoted values that were split on their commas. For 1,"A,B",5 the pieces
                // 1 | "A | B" | 5 become 1 | A,B | 5.
                for(int j = 0; j < encodedLength; j++)
                {
                    String value = encodedValues[j];
                    stringLength = value.length();
                    // An empty field is dropped, so a row containing one ends up short and is
                    // skipped below. Inside a quoted value, an empty piece is one more comma.
                    if(stringLength == 0)
                    {
                        if(insideString)
                        {
                            decodedBuilder.append(",");
                        }
                        continue;
                    }
                    decodedBuilder.append(value);

                    // If inside an escaped string
                    if(insideString)
                    {
                        // If we have hit the end of the string
                        if(value.charAt(value.length() - 1) == '"')
                        {
                            insideString = false;
                            decodedBuilder.deleteCharAt(decodedBuilder.length() - 1);
                            models.add(decodedBuilder.toString());
                            decodedBuilder.setLength(0);
                        }
                        else
                        {
                            decodedBuilder.append(",");
                        }
                    }
                    else
                    {
                        // If the current value opens a quoted string that continues past this comma
                        if(value.charAt(0) == '"' && value.charAt(value.length() - 1) != '"')
                        {
                            insideString = true;
                            decodedBuilder.deleteCharAt(0).append(",");
                        }
                        else
                        {
                            // A quoted value with no comma loses its surrounding quotes
                            if(stringLength > 1 && value.charAt(0) == '"')
                            {
                                decodedBuilder.deleteCharAt(stringLength - 1).deleteCharAt(0);
                            }
                            models.add(decodedBuilder.toString());
                            decodedBuilder.setLength(0);
                        }
                    }
                }
                // Rows that decode to a different count, for example with an unclosed quote, are
                // skipped, and the list is reset for the next line.
                if(models.size() != columnsLength)
                {
                    models.clear();
                    continue;
                }

                // Add the decoded values to the models string
                modelInserted = true;
                modelBuilder.append("(");
                for(int k = 0; k < columnsLength; k++)
                {
                    // Each value is bound as a parameter, so a quote inside text is stored as it
                    // is. The column's type turns numeric text into numbers.
                    modelBuilder.append("?").append(k == columnsLength - 1 ? "" : ",");
                    parameters.add(models.get(k));
                }
                modelBuilder.append("),");
                models.clear();
            }

            // Insert the models into the database
            if(modelInserted)
            {
                // All rows go into one INSERT statement, and this removes its trailing comma. One
                // bad row makes the whole statement fail, so no rows are added.
                modelBuilder.deleteCharAt(modelBuilder.length() - 1);
                database.execSQL(modelBuilder.toString(), parameters.toArray());
            }
        }
        catch(Exception error)
        {
            // Do nothing if this fails
        }
    }
}
