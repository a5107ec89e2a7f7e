/*
 * Feeds a list of PropertyDetail items into a list view, one row per property showing street
 * address, city, an inspection score percentage, a star rating and a cover thumbnail. getView
 * either inflates a row or reuses a recycled one, and calls bindView only when the row needs new
 * content. bindView fills the text, asks the database for category results to compute the score,
 * sets the stars and starts the cover load. Covers arrive asynchronously through onImageLoaded.
 * They are matched by the property id string, which both the coverViews map and each cover
 * ImageView's tag carry.
 */
package com.evrolio.houseinspector.structures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PropertyListAdapter extends ArrayAdapter implements ImageCallback {

    /**
     * Used for the database instance, string and drawable resources, and the layout inflater.
     */
    private Context context;
    /**
     * Maps a property id string to the cover ImageView last registered for it by loadCoverImage.
     * An entry both marks a cover request as already queued for that id and tells onImageLoaded
     * which view to fill; refresh empties it and getView removes single entries before a rebind.
     */
    private HashMap<String, ImageView> coverViews;

    public PropertyListAdapter(Context context, List items) {
        // The layout resource is -1 because getView inflates its own row layout and never relies
        // on ArrayAdapter's default view creation.
        super(context, -1, items);
        this.context = context;
        this.coverViews = new HashMap<>();
    }

    /**
     * Tags the row with the id string first, which getView later compares to decide whether a
     * recycled row still shows this property, then fills text, score, stars and cover in turn.
     */
    private void bindView(View view, PropertyDetail propertyDetail, String idString){
        view.setTag(idString);

        TextView addressLine1TextView = (TextView) view.findViewById(R.id.propertylist_row_addressLine);
        addressLine1TextView.setText(propertyDetail.getStreetAddress());

        TextView townCityTextView = (TextView) view.findViewById(R.id.propertylist_row_townCity);
        townCityTextView.setText(propertyDetail.getCity());

        setInspectionScore(propertyDetail.getId(), view);
        setStarRating(propertyDetail.getRating(), view);
        loadCoverImage(propertyDetail.getId(), idString, view);
    }

    /**
     * Forgets the cover views, so getView rebinds every row, including one that already shows its
     * property, with its current score, stars and cover.
     */
    public void refresh(){
        coverViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Sums every category's possible total and this property's earned result over all categories,
     * then maps the ratio onto a percentage where earning nothing gives 50. For example, earned 10
     * of a total 40 gives 10 × 1.25 = 12.5, which the cast truncates toward zero to 12, plus 50 =
     * 62%.
     */
    public void setInspectionScore(int propertyID, View view){

        int earned = 0;
        int total = 0;

        List<InspectionCategory> inspectionCategories = PropertyDatabase.getInstance().loadCategories();
        for(Iterator<InspectionCategory> iterator = inspectionCategories.iterator(); iterator.hasNext(); ){
            InspectionCategory inspectionCategory = iterator.next();
            total = total + inspectionCategory.getTotal();
            earned = earned + PropertyDatabase.getInstance(context).getCategoryResult(inspectionCategory.getId(), propertyID);
        }

        int score;
        if(total == 0){
            // With no category totals there is no ratio, so the score is fixed at 50 instead of
            // dividing by a zero total.
            score = 50;
        } else {
            score = (int) (earned * (50.0 / total)) + 50;
        }

        TextView inspectionScore = (TextView) view.findViewById(R.id.propertylist_row_inspectionScore);
        // Shown as the localized label, a space, the score and a percent sign, such as the label
        // followed by " 62%".
        inspectionScore.setText(context.getResources().getString(R.string.Inspection_Score) + " " + Integer.toString(score) + "%");

    }

    /**
     * Looks up the property's cover in the database, registers the row's cover view in coverViews
     * and queues a 110 by 110 load tagged with the id string; the loaded bitmap comes back through
     * onImageLoaded.
     */
    public void loadCoverImage(int propertyID, String idString, View view){

        GalleryImage coverImage = PropertyDatabase.getInstance(context).getCoverImage(propertyID);

        ImageView propertyListRowCoverImage = (ImageView) view.findViewById(R.id.propertylist_row_coverImage);
        // Clears the old bitmap before anything else, so a recycled row stops showing another
        // property's cover while the new one loads.
        propertyListRowCoverImage.setImageBitmap(null);
        // The view carries the id too, so a late cover for an id it no longer shows is dropped.
        propertyListRowCoverImage.setTag(idString);

        // An existing entry means a request for this id is already queued or done, so no second
        // request is made; getView removes the entry before a rebind so that a recycled view gets
        // a fresh request.
        if (coverViews.containsKey(idString)) {
            return;
        } else {
            coverViews.put(idString, propertyListRowCoverImage);
        }

        // A null or empty path falls back to the bundled no-image drawable, queued with the same
        // size and tag.
        if(coverImage != null && coverImage.getPath() != null && !coverImage.getPath().equals("")){
            ImageLoadQueue.getInstance(context).enqueue(new ImageRequest(this, coverImage.getPath(), 110, 110, idString));
        } else {
            ImageLoadQueue.getInstance(context).enqueue(new ImageRequest(this, R.drawable.no_image_small, 110, 110, idString));
        }
    }

    /**
     * Bitmaps for ids no longer in coverViews are dropped. The latest view stored for an id
     * receives the bitmap, unless it has since been rebound to another property.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String imageTag) {
        // containsKey is checked first because the map returns null for an absent id; the tag
        // comparison then rejects a view that loadCoverImage has since tagged with another id.
        if (coverViews.containsKey(imageTag) && imageTag.equals(coverViews.get(imageTag).getTag())) {
            ImageView coverView = coverViews.get(imageTag);
            coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * Fills the first starCount of the five star images with one freshly decoded full-star bitmap
     * and clears the rest; a count outside 0 to 5 matches no branch and leaves the images as they
     * were.
     */
    public void setStarRating(int starCount, View view){

        // Setting a null bitmap is what empties a slot, needed because a recycled row keeps
        // whatever stars it showed for its previous property.
        if(starCount == 0){
            // Set no star
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(null);
            twoStarRatingImage.setImageBitmap(null);
            threeStarRatingImage.setImageBitmap(null);
            fourStarRatingImage.setImageBitmap(null);
            fiveStarRatingImage.setImageBitmap(null);

        } else if (starCount == 1){
            // Set one star
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_star_full);
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(starBitmap);
            twoStarRatingImage.setImageBitmap(null);
            threeStarRatingImage.setImageBitmap(null);
            fourStarRatingImage.setImageBitmap(null);
            fiveStarRatingImage.setImageBitmap(null);
        } else  if (starCount == 2){
            // Set two star
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_star_full);
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(starBitmap);
            twoStarRatingImage.setImageBitmap(starBitmap);
            threeStarRatingImage.setImageBitmap(null);
            fourStarRatingImage.setImageBitmap(null);
            fiveStarRatingImage.setImageBitmap(null);
        } else  if (starCount == 3){
            // Set Three star
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_star_full);
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(starBitmap);
            twoStarRatingImage.setImageBitmap(starBitmap);
            threeStarRatingImage.setImageBitmap(starBitmap);
            fourStarRatingImage.setImageBitmap(null);
            fiveStarRatingImage.setImageBitmap(null);
        } else  if (starCount == 4){
            // Set Four Star
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_star_full);
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(starBitmap);
            twoStarRatingImage.setImageBitmap(starBitmap);
            threeStarRatingImage.setImageBitmap(starBitmap);
            fourStarRatingImage.setImageBitmap(starBitmap);
            fiveStarRatingImage.setImageBitmap(null);
        } else  if (starCount == 5){
            // Set Five Star
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_star_full);
            ImageView oneStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_oneStarRatingImage);
            ImageView twoStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_twoStarRatingImage);
            ImageView threeStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_threeStarRatingImage);
            ImageView fourStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fourStarRatingImage);
            ImageView fiveStarRatingImage = (ImageView) view.findViewById(R.id.propertylist_row_fiveStarRatingImage);

            oneStarRatingImage.setImageBitmap(starBitmap);
            twoStarRatingImage.setImageBitmap(starBitmap);
            threeStarRatingImage.setImageBitmap(starBitmap);
            fourStarRatingImage.setImageBitmap(starBitmap);
            fiveStarRatingImage.setImageBitmap(starBitmap);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each item is cast to PropertyDetail; its id, as a string, is the key for the row tag,
        // the coverViews map and the image requests.
        PropertyDetail propertyDetail = (PropertyDetail) getItem(position);
        String idString = Integer.toString(propertyDetail.getId());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is rebound when it was showing a different property, has no tag yet, or
        // refresh has forgotten its cover view.
        if (convertView != null) {
            // The row tag holds the id string that bindView set for the property this row last
            // showed.
            String shownId = (String) convertView.getTag();
            if(shownId == null || !shownId.equals(idString) || !coverViews.containsKey(idString)){
                // Removing the entry before bindView lets loadCoverImage pass its containsKey
                // check and queue a new cover request for this recycled view.
                if (coverViews.containsKey(idString)) {
                    coverViews.remove(idString);

                }
                bindView(convertView, propertyDetail, idString);
            }
        } else {
            // Inflated without attaching to the parent, since the list view attaches the returned
            // row itself.
            convertView = layoutInflater.inflate(R.layout.view_propertylist_row, parent, false);
            bindView(convertView, propertyDetail, idString);
        }
        // A recycled row that already shows this id, with its cover view still known, is returned
        // as is, without database reads or image requests.
        return convertView;
    }
}
