/*
 * Static helpers: one turns a photo file's EXIF orientation into a rotation in degrees, and the
 * others write and read values in a Parcel, where reads have to come in the same order as the
 * writes that made the data.
 */
package com.evrolio.houseinspector.structures;

import android.media.ExifInterface;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;

public class ExifParcelUtils {

    /**
     * Returns 90, 180 or 270 only for the matching EXIF rotate tags; a missing file, unreadable
     * EXIF or any other orientation, such as a mirrored one, gives 0.
     */
    public static int getExifRotation(String filePath){
        int rotation = 0;

        File photoFile = new File(filePath);

        if(photoFile.exists()){
            try {
                ExifInterface exif = new ExifInterface(filePath);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        rotation = 90;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        rotation = 180;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        rotation = 270;
                        break;
                    }
                    default: {
                        rotation = 0;
                    }
                }
            } catch (IOException e) {
                // Unreadable EXIF data leaves the rotation at 0
            }
        }

        return rotation;
    }

    /**
     * Writes a marker byte first, 0 for null, or 1 followed by the string, so a null value
     * survives the Parcel.
     */
    public static void writeNullableString (String s, Parcel dest){

        if(s == null){
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(s);
        }
    }

    public static String readNullableString(Parcel p){

        String s = null;

        // Any marker other than 1 yields null without reading a string.
        if(p.readByte() == 1){
            s = p.readString();
        }

        return s;
    }

    public static void writeBoolean (boolean b, Parcel dest){

        if(b){
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

    }
    public static boolean readBoolean(Parcel p){
        boolean b = false;

        if(p.readByte() == 1){
            b = true;
        }

        return b;
    }
}
