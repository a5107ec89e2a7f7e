/*
 * Robolectric tests for property photos and the image loader. Photos enter through capturePhoto as
 * PNG bytes of a single colour built by png. Each test reads that colour back from the image view
 * that shows the photo, so a wrong image, or no image, is caught. Captures made from the summary
 * or the gallery go into property_images, and the gallery, the full-size viewer and the notes
 * screen read them back. The last tests pause AsyncTask execution to check that ImageLoadQueue
 * runs one decode at a time and in order, keeps going after a failure, and does not paint a late
 * bitmap on a row that has been reused.
 */
package com.evrolio.houseinspector;

import static com.evrolio.houseinspector.LauncherTest.addProperty;
import static com.evrolio.houseinspector.LauncherTest.list;
import static com.evrolio.houseinspector.LauncherTest.open;
import static com.evrolio.houseinspector.TestSupport.capturePhoto;
import static com.evrolio.houseinspector.TestSupport.colour;
import static com.evrolio.houseinspector.TestSupport.count;
import static com.evrolio.houseinspector.TestSupport.hasImage;
import static com.evrolio.houseinspector.TestSupport.idle;
import static com.evrolio.houseinspector.TestSupport.returnResult;
import static com.evrolio.houseinspector.TestSupport.startAllowed;
import static com.evrolio.houseinspector.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evrolio.houseinspector.activities.CameraTestActivity;
import com.evrolio.houseinspector.activities.ImageGalleryActivity;
import com.evrolio.houseinspector.activities.ImageNotesActivity;
import com.evrolio.houseinspector.activities.MainActivity;
import com.evrolio.houseinspector.activities.ViewImageActivity;
import com.evrolio.houseinspector.activities.ViewPropertyActivity;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.NoPhotosFragment;
import com.evrolio.houseinspector.fragments.PhotoGridFragment;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private MainActivity main;
    private ViewPropertyActivity summary;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Each test may take photos, so a camera is installed before any screen opens.
        TestSupport.installCamera();
        main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        summary = open(main, 0);
    }

    /**
     * Builds an 8 by 8 bitmap filled with one colour and compresses it to PNG at quality 100. PNG
     * is lossless, so the bytes decode back to that exact colour for colour() to check.
     */
    static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A GridView creates its cells only during layout, so the grid is measured and laid out at 480
     * by 800. Idling then lets queued work finish before the cells are read.
     */
    static GridView grid(Activity gallery) {
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        idle();
        return grid;
    }

    /**
     * The second entry on the summary's function row opens the gallery.
     */
    private ImageGalleryActivity openGallery() {
        ((ViewGroup) summary.findViewById(R.id.function_fragments_layout)).getChildAt(1).performClick();
        return startNext(summary, ImageGalleryActivity.class);
    }

    private ViewImageActivity openImage(ImageGalleryActivity gallery, int position) {
        GridView grid = grid(gallery);
        grid.performItemClick(grid.getChildAt(position), position, position);
        ViewImageActivity viewer = startNext(gallery, ViewImageActivity.class);
        // The viewer is given window focus by hand and idled so its image is in place before the
        // test reads it.
        viewer.onWindowFocusChanged(true);
        idle();
        return viewer;
    }

    @Test
    public void firstPhotoBecomesTheCoverAndFailedCapturesStoreNothing() throws Exception {
        // Before any photo the tap-to-add hint has a non-zero max height; the first photo becomes
        // the cover and collapses the hint to 0.
        assertTrue(((TextView) summary.findViewById(R.id.tapToAddPhotoTextView)).getMaxHeight() != 0);
        String first = capturePhoto(summary, R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        assertEquals(Color.RED, colour(summary.getWindow().getDecorView(), R.id.propertyCoverImageView));
        assertEquals(0, ((TextView) summary.findViewById(R.id.tapToAddPhotoTextView)).getMaxHeight());

        capturePhoto(summary, R.id.menu_action_take_photo, png(Color.BLUE), Activity.RESULT_OK);
        // A cancelled capture and an OK capture that wrote no bytes both store nothing, so only
        // the red and blue photos are counted, and the cover stays the first photo.
        capturePhoto(summary, R.id.menu_action_take_photo, png(Color.GREEN), Activity.RESULT_CANCELED);
        capturePhoto(summary, R.id.menu_action_take_photo, new byte[0], Activity.RESULT_OK);
        assertEquals(2, count("property_images", "prop_id=1"));
        assertEquals(first, PropertyDatabase.getInstance().getCoverImage(1).getPath());

        summary.finish();
        returnResult(main, summary);
        View row = list(main).getChildAt(0);
        // Idling lets pending work finish before the row's cover colour is read.
        idle();
        assertEquals(Color.RED, colour(row, R.id.propertylist_row_coverImage));
    }

    @Test
    public void galleryShowsTheMessageUntilAPhotoIsTakenThenTheGridWithItsIcons() throws Exception {
        ImageGalleryActivity gallery = openGallery();
        // An empty gallery shows NoPhotosFragment, and the first capture swaps it for the grid.
        assertTrue(gallery.getFragmentManager().findFragmentById(R.id.image_gallery_fragments_layout) instanceof NoPhotosFragment);

        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        assertTrue(gallery.getFragmentManager().findFragmentById(R.id.image_gallery_fragments_layout) instanceof PhotoGridFragment);
        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.BLUE), Activity.RESULT_OK);
        // The note is written straight to image 2, the blue photo, outside the gallery.
        PropertyDatabase.getInstance().updateImageNotes("Damp corner", 2);
        // A cancelled result is delivered before the grid is read; the second cell must then show
        // the notes icon for the note written to the database.
        shadowOf(gallery).callOnActivityResult(16, Activity.RESULT_CANCELED, null);
        idle();

        GridView grid = grid(gallery);
        // Cells follow capture order. The first cell carries the cover icon and no notes icon, the
        // second carries the reverse, and the second thumbnail is blue.
        assertEquals(2, grid.getChildCount());
        assertTrue(hasImage(grid.getChildAt(0), R.id.coverIconImageView));
        assertFalse(hasImage(grid.getChildAt(0), R.id.notesIconImageView));
        assertFalse(hasImage(grid.getChildAt(1), R.id.coverIconImageView));
        assertTrue(hasImage(grid.getChildAt(1), R.id.notesIconImageView));
        assertEquals(Color.BLUE, colour(grid.getChildAt(1), R.id.photo_thumbnail_image_view));
    }

    @Test
    public void galleryRecreatedShowsOnlyTheGridOnceAPhotoIsTaken() throws Exception {
        // The gallery is rebuilt from its intent and recreated before any photo exists. After the
        // first capture its fragment area must hold exactly one child, the grid, with no leftover
        // empty-gallery view beside it.
        ActivityController<ImageGalleryActivity> controller = Robolectric.buildActivity(ImageGalleryActivity.class, openGallery().getIntent()).setup();
        controller.recreate();
        capturePhoto(controller.get(), R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        ViewGroup fragments = (ViewGroup) controller.get().findViewById(R.id.image_gallery_fragments_layout);
        assertEquals(1, fragments.getChildCount());
        assertTrue(controller.get().getFragmentManager().findFragmentById(R.id.image_gallery_fragments_layout) instanceof PhotoGridFragment);
    }

    @Test
    public void viewerSetsTheCoverAndDeletesThePhoto() throws Exception {
        ImageGalleryActivity gallery = openGallery();
        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        String second = capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.BLUE), Activity.RESULT_OK);

        // Opening cell 1 shows the blue photo at full size.
        ViewImageActivity viewer = openImage(gallery, 1);
        assertEquals(Color.BLUE, colour(viewer.getWindow().getDecorView(), R.id.galleryImageView));
        // Set as cover asks for confirmation first; after the positive button exactly one row is a
        // cover, and it is the second photo.
        shadowOf(viewer).clickMenuItem(R.id.menu_action_set_as);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("property_images", "isCover=1"));
        assertEquals(second, PropertyDatabase.getInstance().getCoverImage(1).getPath());

        // Deleting from the viewer asks for confirmation and then finishes the viewer. It removes
        // both the file and the row for image 2, and the gallery shows one cell once the result is
        // returned.
        shadowOf(viewer).clickMenuItem(R.id.menu_action_delete);
        assertEquals(viewer.getString(R.string.Confirm_Image_Delete), TestSupport.dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
        assertFalse(new File(second).exists());
        assertEquals(0, count("property_images", "image_id=2"));
        returnResult(gallery, viewer);
        assertEquals(1, grid(gallery).getChildCount());
    }

    @Test
    public void notesAreShownSavedAndMarkedInTheGrid() throws Exception {
        ImageGalleryActivity gallery = openGallery();
        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        // A note is written for image 1 beforehand so the notes screen has existing text to show.
        PropertyDatabase.getInstance().updateImageNotes("Damp corner", 1);
        ViewImageActivity viewer = openImage(gallery, 0);

        shadowOf(viewer).clickMenuItem(R.id.menu_action_notes);
        ImageNotesActivity notes = startNext(viewer, ImageNotesActivity.class);
        assertEquals(Color.RED, colour(notes.getWindow().getDecorView(), R.id.previewImageView));
        EditText text = (EditText) notes.findViewById(R.id.photoNotesEditText);
        assertEquals("Damp corner", text.getText().toString());
        text.setText("Cracked tile");
        // saveNote is called directly with a null view; it stores the edited text and finishes the
        // screen.
        notes.saveNote(null);
        assertTrue(notes.isFinishing());
        assertEquals("Cracked tile", PropertyDatabase.getInstance().getImageNotes(1));

        viewer.finish();
        returnResult(gallery, viewer);
        // Back in the gallery, after the viewer's result is returned, cell 0 shows the notes icon.
        assertTrue(hasImage(grid(gallery).getChildAt(0), R.id.notesIconImageView));

        // A second notes screen built from the same intent shows that clearing the text saves an
        // empty string over the old note.
        ImageNotesActivity again = Robolectric.buildActivity(ImageNotesActivity.class, notes.getIntent()).setup().get();
        ((EditText) again.findViewById(R.id.photoNotesEditText)).setText("");
        again.saveNote(null);
        assertEquals("", PropertyDatabase.getInstance().getImageNotes(1));
    }

    @Test
    public void cameraTestScreenPreviewsTheCapture() throws Exception {
        // photoBitmap is static, so it is cleared before the screen is built to keep a bitmap from
        // an earlier test out of this one.
        CameraTestActivity.photoBitmap = null;
        CameraTestActivity camera = Robolectric.buildActivity(CameraTestActivity.class).setup().get();

        // Taking a photo starts an ACTION_IMAGE_CAPTURE request and sets the static imagePath to a
        // file in the app's external files directory.
        camera.takePhoto(null);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File file = new File(CameraTestActivity.imagePath);
        assertEquals(camera.getExternalFilesDir(null), file.getParentFile());
        // A cancelled result leaves the preview without an image.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(hasImage(camera.getWindow().getDecorView(), R.id.test_image_view));

        camera.takePhoto(null);
        capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // On the second try the PNG is written to imagePath before the OK result arrives, as the
        // camera app would write it, and the preview then shows red.
        try (FileOutputStream out = new FileOutputStream(CameraTestActivity.imagePath)) {
            out.write(png(Color.RED));
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Color.RED, colour(camera.getWindow().getDecorView(), R.id.test_image_view));
    }

    @Test
    public void imageQueueDecodesOneRequestAtATimeInOrder() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Every task AsyncTask would run is collected here instead, so each decode runs only when
        // the test calls run on it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.RED));
        }
        List<String> delivered = new ArrayList<>();
        ImageCallback first = (bitmap, tag) -> delivered.add("first:" + tag + ":" + (bitmap != null));
        // The second callback records the decoded pixel, so its entry matches only if the red PNG
        // file was decoded.
        ImageCallback second = (bitmap, tag) -> delivered.add("second:" + tag + ":" + bitmap.getPixel(0, 0));
        ImageLoadQueue queue = ImageLoadQueue.getInstance(RuntimeEnvironment.getApplication());

        // The request with no callback never reaches delivered. The three enqueues leave a single
        // pending task, and the next task appears only after the first has delivered.
        queue.enqueue(new ImageRequest(null, file.getPath(), 0, 0, "dropped"));
        // A request can name a drawable resource instead of a file path.
        queue.enqueue(new ImageRequest(first, R.drawable.no_image, 0, 0, "a"));
        queue.enqueue(new ImageRequest(second, file.getPath(), 0, 0, "b"));
        assertEquals(1, tasks.size());
        tasks.remove(0).run();
        idle();
        assertEquals(List.of("first:a:true"), delivered);
        assertEquals(1, tasks.size());
        tasks.remove(0).run();
        idle();
        assertEquals(List.of("first:a:true", "second:b:" + Color.RED), delivered);
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void aMissingFileDeliversNoBitmapAndTheQueueGoesOn() throws Exception {
        // Robolectric is told to return null for undecodable data instead of a placeholder bitmap,
        // so a missing file really yields no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.jpg");
        List<String> delivered = new ArrayList<>();
        ImageCallback callback = (bitmap, tag) -> delivered.add(tag + ":" + (bitmap != null));
        ImageLoadQueue queue = ImageLoadQueue.getInstance(RuntimeEnvironment.getApplication());
        // The full-size request and the 110 by 110 request for the missing file each deliver null,
        // and the queue still goes on to the drawable.
        queue.enqueue(new ImageRequest(callback, file.getPath(), 0, 0, "full"));
        queue.enqueue(new ImageRequest(callback, file.getPath(), 110, 110, "sized"));
        queue.enqueue(new ImageRequest(callback, R.drawable.no_image, 0, 0, "next"));
        idle();
        assertEquals(List.of("full:false", "sized:false", "next:true"), delivered);
    }

    @Test
    public void aLateBitmapIsNotShownOnARowReusedForAnotherImage() throws Exception {
        ImageGalleryActivity gallery = openGallery();
        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.RED), Activity.RESULT_OK);
        capturePhoto(gallery, R.id.menu_action_take_photo, png(Color.BLUE), Activity.RESULT_OK);
        GridView grid = grid(gallery);
        summary.finish();
        // Returning to the launcher and adding a second property gives a list with two rows to
        // reuse, alongside the gallery grid with two cells.
        returnResult(main, summary);
        addProperty(main, "7", "Oak Road", "Shelbyville", "EF3 4GH", "180000");
        AbsListView list = list(main);
        // Initial loads are idled away before the executor is paused, so the only tasks collected
        // are the ones started by the loop.
        idle();
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        // Each case pairs a view that reuses its row views with the image view inside such a row.
        Object[][] cases = {{grid, R.id.photo_thumbnail_image_view}, {list, R.id.propertylist_row_coverImage}};
        for (Object[] c : cases) {
            AbsListView view = (AbsListView) c[0];
            View reused = view.getChildAt(1);
            // the row starts loading the first red image, then is reused for the second before it comes
            view.getAdapter().getView(0, reused, view);
            view.getAdapter().getView(1, reused, view);
            // The load for position 0 finishes first, but the row is now bound to position 1, so
            // its image stays empty; only the load for position 1 fills it.
            tasks.remove(0).run();
            idle();
            assertFalse(hasImage(reused, (Integer) c[1]));
            tasks.remove(0).run();
            idle();
            assertTrue(hasImage(reused, (Integer) c[1]));
        }
    }

    @Test
    public void categoryIdOfZeroOrBelowLoadsAllThePropertysImages() {
        PropertyDatabase db = PropertyDatabase.getInstance();
        db.insertImage("a.jpg", 1, 2, false);
        db.insertImage("b.jpg", 1, false);
        db.insertImage("c.jpg", 2, 2, false);
        // Category 0 and category -1 both load all of property 1's images, with or without a
        // category. Category 2 loads only its own image, property 2's image never appears, and
        // property 1 has no cover.
        assertEquals(2, db.loadImages(1, 0).size());
        assertEquals(2, db.loadImages(1, -1).size());
        assertEquals(1, db.loadImages(1, 2).size());
        assertNull(db.getCoverImage(1));
    }
}
