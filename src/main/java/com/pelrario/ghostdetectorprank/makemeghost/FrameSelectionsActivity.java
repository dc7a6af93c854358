/*
 * Shows a full-screen, swipeable pager of frame images whose ends wrap around. Preview thumbnails
 * of the neighbouring frames sit beside it, and a tapped frame opens the sticker screen. Intent
 * extras decide the frame list and the cropped image path passed on. The page-change and touch
 * listeners share the scrollState, currentPosition and userSwiped fields to tell swipes from taps
 * and to jump between the first and last pages. An ad is shown on creation, back, next and
 * previous whenever AdManager reports one is ready.
 */
package com.pelrario.ghostdetectorprank.makemeghost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.makemeghost.adapter.ImagePagerAdapter;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;

public class FrameSelectionsActivity extends Activity {

	
	private boolean isGhostFrames;
	private TextView titleView;
	private boolean isMakeMeGhostFrames;
	private String croppedBmpPath;
	private String[] frameNames;
	private ImageView prevImage, nextImage;
	private ImageLoader imageLoader;
	private ImagePagerAdapter adapter;
	private ViewPager pager;
	/**
	 * Last scroll state reported to the pager listener; isSettling reads it before it is
	 * overwritten, so at that point it holds the previous state.
	 */
	private int scrollState;
	private int currentPosition;
	private int selectedPosition;
	/**
	 * True once the pager has scrolled since the last finger-down; a finger-up with it still false
	 * counts as a tap.
	 */
	private boolean userSwiped;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_frame_selections);

		titleView = findViewById(R.id.frame_title);
		isGhostFrames = getIntent().getBooleanExtra("isGhostFrames", false);
		isMakeMeGhostFrames = getIntent().getBooleanExtra("isMakeMeGhostFrames", false);

		croppedBmpPath = getIntent().getStringExtra("croppedBmpPath");

		// scary frames
		if (isMakeMeGhostFrames) {
			titleView.setText("Select Scary Frames");
			
			// frameNames is filled only on this branch, and every pager and preview method below
			// indexes into it.
			frameNames = new String[CutConfig.drawableUrls.length];
			System.arraycopy(CutConfig.drawableUrls, 0, frameNames, 0, frameNames.length);
		}
		
		
		imageLoader = ImageLoader.getInstance();
		pager = findViewById(R.id.pager);
		nextImage = findViewById(R.id.imgView_nextImage);
		prevImage = findViewById(R.id.imgView_prevImage);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			// when user is dragging the screen..
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				userSwiped = true;
				loadNeighbourImages();
			}

			@Override
			// when pager is at new position
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			// when page scroll state changes..
			public void onPageScrollStateChanged(int scrollState) {
				handleScrollStateChange(scrollState);
				// Assigned after handleScrollStateChange, so isSettling there still sees the
				// previous state: dragging then idle wraps around, while dragging, settling, idle
				// does not, because the last step came from settling.
				FrameSelectionsActivity.this.scrollState = scrollState;
			}

			private void handleScrollStateChange(int scrollState) {
				if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
					wrapAroundIfNeeded();
				}
			}

			private void wrapAroundIfNeeded() {
				if (!isSettling()) {
					wrapAround();
				}
			}

			private boolean isSettling() {
				return scrollState == ViewPager.SCROLL_STATE_SETTLING;
			}

			// jumps from the first page to the last one and vice versa
			private void wrapAround() {
				int pagesCount = pager.getAdapter().getCount();
				int lastPageNumber = pagesCount - 1;
				if (currentPosition == 0) {
					// No animation, so with 5 pages, landing on page 0 jumps straight to page 4
					// and landing on page 4 jumps to page 0.
					pager.setCurrentItem(lastPageNumber, false);
				} else if (currentPosition == lastPageNumber) {
					pager.setCurrentItem(0, false);
				}
			}
		});

		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					userSwiped = false;
					break;
				case MotionEvent.ACTION_UP:
					if (!userSwiped) {
						// A press and release with no scroll in between is forwarded as a click,
						// which opens the sticker screen.
						v.performClick();
						userSwiped = false;
					}
					break;
				}
				// Returning false lets the pager still receive the event and scroll.
				return false;
			}
		});

		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStickerActivity();
			}
		});
		setupPager();

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		// The ad check runs before super, which finishes the activity by default.
		super.onBackPressed();
	}

	private void setupPager() {
		adapter = new ImagePagerAdapter(this, frameNames);
		adapter.refresh();
		pager.setAdapter(adapter);
		// Fills the side previews for the initial page, before any scroll callback has fired.
		loadNeighbourImages();
	}

	public void loadNeighbourImages() {
		// for after pager reached the first or last image
		if (pager.getCurrentItem() == 0) {
			String url = frameNames[frameNames.length-1];
			imageLoader.displayImage(url, prevImage);
		} else {
			String url = frameNames[pager.getCurrentItem() - 1];
			imageLoader.displayImage(url, prevImage);
		}

		// On the last page the previous preview is redrawn and the next preview wraps to frame 0;
		// for 5 frames on page 4, prev shows index 3 and next shows index 0.
		if (pager.getCurrentItem() >= frameNames.length - 1) {

			nextImage.setImageResource(0);

			String url = frameNames[frameNames.length - 2];
			String url1 = frameNames[0];
			imageLoader.displayImage(url, prevImage);
			imageLoader.displayImage(url1, nextImage);
		} else {
			String url = frameNames[pager.getCurrentItem() + 1];
			imageLoader.displayImage(url, nextImage);
		}
	}

	public void onNext(View v) {
		// Steps forward cyclically with animation, from the last frame back to frame 0; onPrevious
		// mirrors this from frame 0 to the last.
		if (pager.getCurrentItem() == frameNames.length - 1) {
			pager.setCurrentItem(0);
		} else {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	public void onPrevious(View v) {
		if (pager.getCurrentItem() == 0) {
			pager.setCurrentItem(frameNames.length - 1);
		} else {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	public void openStickerActivity() {
		selectedPosition = pager.getCurrentItem();

		Intent intent = new Intent();

		// Only the make-me-ghost mode starts a screen; otherwise a tap only records
		// selectedPosition.
		if (isMakeMeGhostFrames) {
			intent.setClass(FrameSelectionsActivity.this, MakeMeGhostStickerActivity.class);
			// The page index selects from backgroundIds, so its entries must line up by position
			// with the drawableUrls copied into frameNames.
			intent.putExtra("frame", CutConfig.backgroundIds[selectedPosition]);
			intent.putExtra("croppedBmpPath", croppedBmpPath);
			startActivity(intent);
		}


	}

}
