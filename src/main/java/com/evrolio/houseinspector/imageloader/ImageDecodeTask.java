package com.evrolio.houseinspector.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.evrolio.houseinspector.structures.ExifParcelUtils;

/**
 * A task that decodes the image based on its specification in the image request.  The
 * bitmap is downsized if a max width or height value is set on the request.
 */
public class ImageDecodeTask extends AsyncTask
{
    // The context for obtaining resources within the thread
    private Context context;

    // The current request to process by the task
    private ImageRequest request;

    /**
     * Creates a new decode task using the provided context for obtaining resources.
     */
    public ImageDecodeTask(Context c)
    {
        super();
        context = c;
    }

    /**
     * @param resourceId  The bundled resource id to decode.
     */
    private Bitmap decodeResource(int resourceId, int maxWidth, int maxHeight)
    {
        Bitmap bitmap;

        // If the image does not need resizing
        if(maxWidth == 0 && maxHeight == 0)
        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        else
        {
            // Checks the size of the image before it is decoded
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the dimensions into options without allocating pixels.
            BitmapFactory.decodeResource(context.getResources(), resourceId, options);
            int readWidth = options.outWidth;
            int readHeight = options.outHeight;

            // Calculates the size to reduce to if larger than what we need
            int sampleSize = Math.min(
                readWidth / (maxWidth == 0 ? maxHeight : maxWidth),
                readHeight / (maxHeight == 0 ? maxWidth : maxHeight));
            options.inJustDecodeBounds = false;
            // The sample size is the smaller of the two ratios, so neither side drops below its
            // limit. For a 4000x3000 image with limits 1000x1000 this is min(4, 3) = 3. A 0 limit
            // is replaced by the other limit, and a result of 0 or 1 decodes at full size.
            options.inSampleSize = sampleSize;

            // Decodes a scaled down bitmap
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        }

        return bitmap;
    }

    /**
     * @param path  The file path to load.
     */
    private Bitmap decodeFile(String path, int maxWidth, int maxHeight)
    {
        Bitmap bitmap;
        if(path == null)
        {
            // A null path yields a null bitmap, which is still delivered to the callback.
            return null;
        }

        // Rotates the image based on the exif data
        float rotation = ExifParcelUtils.getExifRotation(path);
        Matrix rotationMatrix = new Matrix();
        // The file's Exif rotation is applied to the decoded copy. For 90 or 270 degrees the width
        // and height swap.
        rotationMatrix.postRotate(rotation);

        // If the image does not need resizing
        if(maxWidth == 0 && maxHeight == 0)
        {
            Bitmap temp = BitmapFactory.decodeFile(path);
            // A missing or unreadable file decodes to null, which is delivered as it is.
            bitmap = temp == null ? null : Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), rotationMatrix, true);
        }
        else
        {
            // Checks the size of the image before it is decoded
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int readWidth = options.outWidth;
            int readHeight = options.outHeight;

            // Calculates the size to reduce to if larger than what we need
            int sampleSize = Math.min(
                readWidth / (maxWidth == 0 ? maxHeight : maxWidth),
                readHeight / (maxHeight == 0 ? maxWidth : maxHeight));
            options.inJustDecodeBounds = false;
            // Same sampling rule as decodeResource. The limits apply to the stored orientation,
            // before rotation.
            options.inSampleSize = sampleSize;

            // Decodes a scaled down bitmap
            Bitmap temp = BitmapFactory.decodeFile(path, options);
            bitmap = temp == null ? null : Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), rotationMatrix, true);
        }
        return bitmap;
    }

    /**
     * Processes the image request by decoding from the file path or bundled resource depending
     * on the type of the request.
     */
    protected Bitmap decodeRequest(ImageRequest... requests)
    {
        // Checks that the valid parameters were sent for the task
        if(requests == null || requests.length < 0)
        {
            return null;
        }

        // Decodes the bitmap from an image path or a bundled resource id
        request = requests[0];
        // The request is kept in a field so deliverBitmap can hand it back for the queue to match
        // against its current request. Type 2 is a file path and type 1 a bundled resource;
        // anything else yields null.
        if(request.getType() == 2)
        {
            return decodeFile(request.getPath(), request.getMaxWidth(), request.getMaxHeight());
        }
        else if(request.getType() == 1)
        {
            return decodeResource(request.getResourceId(), request.getMaxWidth(), request.getMaxHeight());
        }

        return null;
    }

    /**
     * Returns the decoded bitmap back to the ImageLoadQueue through the
     * ImageLoadQueue::onDecodeFinished() event function.
     */
    protected void deliverBitmap(Bitmap bitmap)
    {
        // Alert the image load queue that the decode finished and the image is ready
        ImageLoadQueue.getInstance(context).onDecodeFinished(request, bitmap);
    }

    @Override
    protected Object doInBackground(Object[] r)
    {
        // Runs on a worker thread, and only the first request is decoded.
        return decodeRequest((ImageRequest[])r);
    }

    @Override
    protected void onPostExecute(Object b)
    {
        // Runs on the main thread, so the queue callback and the next task start there.
        deliverBitmap((Bitmap)b);
    }
}
