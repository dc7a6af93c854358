package com.pelrario.ghostdetectorprank.makemeghost.cutimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.dialog.LoadingDialog;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Class to show images of the cut images folder (CutConfig.cutDirectory) in
 * horizontal layout using horizontal scroll view , all images of cut from this
 * directory retrieved and sorted by last modified date (newly cut image first)
 * 
 */
public class CutImageListFragment extends Fragment {

	// relative layout contains views of this layout
	private RelativeLayout stickerListLayout;
	// universal image loader
	private ImageLoader imageLoader;

	private OnImageSelectedListener listener;
	// to view previous images in scroll view
	private ImageView previousButton;
	// to view next images in scroll view
	private ImageView nextButton;
	// scroll view
	private HorizontalScrollView scrollView;
	private AsyncTask<String, Integer, ArrayList<CutImageItem>> loadTask;

	private int pageNumber = 1;
	private boolean enabled = true;
	// root view of this fragment
	View rootView = null;
	// linear layout move side to side to create scroll view effect
	LinearLayout cutImagesContainer;
	private boolean destroyed = false;

	public static CutImageListFragment newInstance() {
		// return instance of class to use without instantations
		return new CutImageListFragment();
	}

	@Override
	public void onAttach(Context context) {
		// The host must implement OnImageSelectedListener, otherwise this cast throws
		// ClassCastException on attach.
		listener = (OnImageSelectedListener) context;
		super.onAttach(context);
	}

	@Override
	public void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so no views are built for a task cancelled
		// here.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// get root view (only inflate first time)
		if (rootView == null) {
			// The inflated view is kept in rootView and reused on later onCreateView calls; the
			// lookups below rerun each time.
			rootView = inflater.inflate(
					R.layout.fragement_layout_custom_sticker_horizontal_list,
					null);
		}

		// find all views
		// scroll view in next previous view
		scrollView = rootView
				.findViewById(R.id.horizontalScrollView_cut_image);
		previousButton = rootView
				.findViewById(R.id.imageViewPrevious);
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// scroll left on click of previous view
				scrollView.pageScroll(View.FOCUS_LEFT);

			}
		});

		nextButton = rootView.findViewById(R.id.imageViewNext);
		// scroll right on click of next button
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				scrollView.pageScroll(View.FOCUS_RIGHT);

			}
		});

		stickerListLayout = rootView
				.findViewById(R.id.layout_custom_sticker_list);

		cutImagesContainer = rootView
				.findViewById(R.id.container_cut_images);

		imageLoader = ImageLoader.getInstance();

		// load all cut images from folder
		loadCutImages();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * method to load cut images from folder in background thread. all images
	 * from the cut images folder (CutConfig.cutDirectory) loaded in
	 * background thread and sorted according to modified date of image files ,
	 * when thread completes the images are show n in linear layout
	 * horizontally.
	 */
	private void loadCutImages() {
		// The reference is kept so onDestroy can cancel it; each call replaces the previous task.
		loadTask = new AsyncTask<String, Integer, ArrayList<CutImageItem>>() {
			// loading dialog to show that this is loading
			LoadingDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new LoadingDialog(getActivity());

			}

			@Override
			protected ArrayList<CutImageItem> doInBackground(String... params) {
				// load all files from directory
				File dir = new File(CutConfig.cutDirectory);
				// CutConfig.cutImages is a shared static list, cleared here so repeated loads do
				// not append duplicates, nor show old entries when the directory is missing or
				// cannot be listed.
				CutConfig.cutImages.clear();
				if (dir.exists()) {
					File[] files = dir.listFiles();
					if (files != null) {
						// add each file in a array list with date of last
						// modified
						for (int i = 0; i < files.length; i++) {
							// Only plain files are listed; subdirectories are skipped.
							if (files[i].isFile()) {
								CutImageItem item = new CutImageItem();
								// store properties file like path and last
								// modified date, later use
								item.setLastModified(files[i].lastModified());
								item.setPath(files[i].getAbsolutePath());
								CutConfig.cutImages.add(item);
							}
						}

						// sort by last modified
						Collections.sort(CutConfig.cutImages,
								new ModifiedDateComparator());
					}
				}
				// Returns the shared static list itself, not a copy.
				return CutConfig.cutImages;
			}

			@Override
			protected void onPostExecute(ArrayList<CutImageItem> result) {
				showResult(result);
			}

			/**
			 * method to show all images from cut list
			 * 
			 * @param result
			 *            cut image list
			 */
			protected void showResult(ArrayList<CutImageItem> result) {
				if (result != null) {
					if (!destroyed)
						showImages(result);
				}
				// The dialog is dismissed even when result is null or the fragment is flagged
				// destroyed.
				if (dialog != null) {
					dialog.dismiss();
				}
				super.onPostExecute(result);
			}
		};

		// doInBackground ignores its parameters, so an empty array is passed.
		loadTask.execute(new String[] {});

	}

	/**
	 * method to store cut images to linear layout to show cut images list
	 * horizontally on screen
	 * 
	 * @param result
	 *            cut images list
	 */
	private void showImages(ArrayList<CutImageItem> result) {
		// create imageloader options
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loader_01)
				.showImageOnFail(R.drawable.ic_loader_01).postProcessor(new BitmapProcessor() {

					// extractThumbnail scales to cover 140x140 and crops the centre; a 400x800
					// bitmap becomes 140x280, then its middle 140x140.
					@Override
					public Bitmap process(Bitmap bitmap) {
						// extract thumbnail from loaded image
						return ThumbnailUtils.extractThumbnail(bitmap, 140, 140);
					}
				}).cacheInMemory(true).build();

		// LayoutInflater to inflater and get views
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// remove previous views before setting up again
		if (cutImagesContainer != null) {
			// Clear old rows so a reload shows each file once.
			if (cutImagesContainer.getChildCount() > 0) {
				cutImagesContainer.removeAllViews();
			}
		}

		// inflate layout to show images
		for (int i = 0; i < result.size(); i++) {
			RelativeLayout itemView = (RelativeLayout) inflater.inflate(
					R.layout.item_paste_item, null);
			// The id is the index in the sorted list, so 0 is the newest file.
			itemView.setId(i);
			// The tag carries the absolute path that the click handler passes to the listener.
			itemView.setTag(result.get(i).getPath());
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						// notify event to listeners
						listener.onImageSelected((String) view.getTag());
					}
				}
			});

			ImageView imageView = itemView
					.findViewById(R.id.imageViewEffectIcon);
			imageLoader.displayImage("file://" + result.get(i).getPath(),
					imageView, options);
			cutImagesContainer.addView(itemView);
			Log.e("cut", "" + result.get(i).getPath());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Receives the absolute file path of the clicked cut image.
	 */
	public interface OnImageSelectedListener {

		public void onImageSelected(String path);

	}

}
