package com.evrolio.houseinspector.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A processing queue for image load requests that decodes the bitmaps one at a time, each in its
 * own decode task.  The callback of each request is called once its bitmap has been decoded.
 */
public class ImageLoadQueue
{
    // The instance of the load queue
    private static ImageLoadQueue instance;

    // The context of the application for getting resources
    private Context appContext;

    // The queue containing the image requests to process
    private Queue<ImageRequest> pending;

    // A boolean indicating that the queue is currently processing
    private Boolean busy;

    // The request that the queue is currently processing
    private ImageRequest current;

    // The decode task used to process the current request
    private ImageDecodeTask decodeTask;

    /**
     * Creates a new image loading queue for the application context.
     */
    private ImageLoadQueue(Context context)
    {
        super();

        // Sets the application context for Bitmap Factory
        this.appContext = context.getApplicationContext();

        // Prepares the queue of pending image requests
        pending = new LinkedList<>();
        busy = false;
    }

    /**
     * @return  The instance of the image load queue for the application context.
     */
    public static ImageLoadQueue getInstance(Context context)
    {
        // One shared queue decodes requests one at a time. It holds only the application context,
        // so the static instance keeps no activity alive.
        if(instance == null)
        {
            instance = new ImageLoadQueue(context);
        }
        return instance;
    }

    /**
     * Processes the next image request in the queue in its own task.
     */
    private void processNext()
    {
        // remove throws when the queue is empty, so this is only called after a request has been
        // added.
        current = pending.remove();
        decodeTask = new ImageDecodeTask(appContext);
        decodeTask.execute(new ImageRequest[]{current});
    }

    /**
     * Requests without a callback are dropped, because a finished decode calls the callback
     * without a null check. Call this from the main thread, since the decode task is started here.
     */
    public void enqueue(ImageRequest request)
    {
        // If we do not have a valid image request or a callback for the request
        if(request == null || request.getCallback() == null)
        {
            return;
        }

        // Adds the request to the queue of pending requests
        pending.add(request);

        // If we are not currently decoding a bitmap
        if(!busy)
        {
            // Starts processing the image request in its own task
            busy = true;
            processNext();
        }
    }

    /**
     * Called from the decode task when finished.  If we have another image request in the queue
     * we process the next request.  Otherwise, we clear the decode task.
     */
    public void onDecodeFinished(ImageRequest request, Bitmap bitmap)
    {
        // If the image request that just finished processing was the current request
        if(current == request)
        {
            // Alert the caller that we have finished processing the image
            request.getCallback().onImageLoaded(bitmap, request.getTag());

            // Releases the request that just finished processing
            current = null;

            // If there are no more images left in the queue
            if(pending.size() == 0)
            {
                // Removes the reference to the previous decode task
                decodeTask = null;
                // Cleared only when nothing is pending. The callback above may enqueue more while
                // busy is still true, and those requests are picked up by the else branch.
                busy = false;
            }
            else
            {
                // Otherwise starts processing the next image request in the queue
                processNext();
            }
        }
    }
}
