package com.pelrario.ghostdetectorprank.makemeghost.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Class to show images from the given image uris in view pager use universal
 * image loader
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {
	// Store context
	private Context context;
	// urls of image sets
	private String[] imageUrls;
	// universal image loader
	private ImageLoader imageLoader;

	/**
	 * ImageLoader.getInstance returns one shared loader, so this adapter and the cut image list
	 * load through the same instance.
	 */
	public ImagePagerAdapter(Context context, String[] imageUrls) {
		// constructor to create instance of class
		super();
		// get contect
		this.context = context;
		// get image urls
		this.imageUrls = imageUrls;
		// get instance of universal image loader
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// return the count of view's images available
		return imageUrls.length;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// create a image view to show image
		final ImageView imageView = new ImageView(context);
		// set layout parameter for image view
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		// Every page fills the whole pager.
		params.width = ViewPager.LayoutParams.MATCH_PARENT;
		params.height = ViewPager.LayoutParams.MATCH_PARENT;
		// set layout parameter to image view
		imageView.setLayoutParams(params);
		//use universal image loader to show image from url
		imageLoader.displayImage(imageUrls[position], imageView,new ImageLoadingListener() {
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}

					// Redraw the captured view once the bitmap has been set on it.
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						//invalidate image view to update it
						imageView.invalidate();
					}
				});
		//add image view to current view
		((ViewPager) view).addView(imageView);
		//retun current view
		return imageView;
	}

	/**
	 * The object is always the ImageView returned by instantiateItem, which is what makes this
	 * cast hold.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		//remove item from view pager
		((ViewPager) view).removeView((ImageView) object);
	}

	/**
	 * instantiateItem returns the page view itself as the key object, so an identity check is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		//check that the view is the given page object
		return view == object;
	}
	//refresh the view pager of cut image list
	public void refresh() {
		// Only the page count is rechecked; pages already created stay, as getItemPosition keeps
		// its default.
		notifyDataSetChanged();
	}
}
