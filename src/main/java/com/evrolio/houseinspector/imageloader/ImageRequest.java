package com.evrolio.houseinspector.imageloader;

/**
 * A model for an image loading request containing the image type and resources needed to load
 * the image along with the maximum image dimensions and the callback to call after the image
 * has finished loading.  A tag to identify the request is supported for the callback.
 */
public class ImageRequest
{
    // The callback on this request called when the image has been loaded
    private ImageCallback callback;

    // The type of load request
    private int type;

    // The resource id for the request if the type uses the resource id
    private int resourceId;

    // The maximum width for the resulting image
    private int maxWidth;
    
    // The maximum height for the resulting image
    private int maxHeight;

    // The file path to the image to load
    private String path;

    // The identifier for the callback
    private String tag;

    /**
     * Sets up a new image load request using a bundled resource id for the image with
     * tag identification.
     */
    public ImageRequest(ImageCallback c, int r, int w, int h, String t)
    {
        super();
        callback = c;
        // Type 1 marks a bundled resource request, and path stays null.
        type = 1;
        resourceId = r;
        // A max of 0 in both dimensions decodes at full size. A 0 in one dimension uses the other
        // dimension's value for both.
        maxWidth = w;
        maxHeight = h;
        tag = t;
    }

    /**
     * Sets up a new image load request telling the process to load the image from the
     * given file path.
     */
    public ImageRequest(ImageCallback c, String p, int w, int h)
    {
        // No tag is given, so the callback receives null.
        this(c, p, w, h, null);
    }

    /**
     * Sets up a new image load request telling the process to load the image from the
     * given file path with tag identification for the callback.
     */
    public ImageRequest(ImageCallback c, String p, int w, int h, String t)
    {
        super();
        callback = c;
        // Type 2 marks a file path request, and resourceId stays 0.
        type = 2;
        path = p;
        maxWidth = w;
        maxHeight = h;
        tag = t;
    }

    /**
     * @return  The callback on this request called when the image has been loaded.
     */
    public ImageCallback getCallback()
    {
        // The queue drops requests whose callback is null.
        return callback;
    }

    /**
     * @return  The type of request, whether this is a resource id request or a file path request.
     */
    public int getType()
    {
        // 1 for a resource and 2 for a file path. The decode task returns null for any other
        // value.
        return type;
    }

    /**
     * @return  The bundled resource id to load.
     */
    public int getResourceId()
    {
        return resourceId;
    }

    /**
     * @return  The maximum width for the resulting image
     */
    public int getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * @return  The maximum height for the resulting image
     */
    public int getMaxHeight()
    {
        return maxHeight;
    }

    /**
     * @return  The file path to load.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * @return  The identifier for the callback.
     */
    public String getTag()
    {
        return tag;
    }
}
