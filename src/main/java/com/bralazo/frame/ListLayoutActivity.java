/*
 * Main screen listing the collage layouts. It asks for the camera, storage and location
 * permissions, then loads the layouts into FrameLayoutManager. It sizes a top area and a bottom
 * indicator area from fixed dp heights and gives the rest to a ViewPager. From that space it works
 * out the items per page and the page count, which the pager adapter and CollageListFragment use.
 * It also sets SplitTree.screenSize for the editor and records the first start time in shared
 * preferences.
 */
package com.bralazo.frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Iterator;
import java.util.List;

import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AppConstants;
import unnamed.CollageListFragment;
import unnamed.FrameLayoutManager;
import unnamed.ImageUtils;
import unnamed.IndicatorPoint;
import unnamed.InitializationStatus;
import unnamed.PointHolder;
import unnamed.PointIndicatorView;
import unnamed.SplitTree;

public class ListLayoutActivity extends FragmentActivity {
	
	private static final String logTag = ListLayoutActivity.class.getSimpleName();
	private PointIndicatorView pointView;
	ViewPager viewPager;
    SectionPagerAdapter pagerAdapter;
    private Context context;
    private Activity activity;


	/**
	 * Completion callback for ad initialization; it does nothing with the status.
	 */
	private static void handleResult(InitializationStatus initializationStatus) {
	}

	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The permission report is ignored. When a rationale would be shown, the request simply
		// continues.
		Dexter.withActivity(this)
				.withPermissions(
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				).withListener(new MultiplePermissionsListener() {
			@Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
			@Override public void onPermissionRationaleShouldBeShown(java.util.List<PermissionRequest> permissions, PermissionToken token) {
				token.continuePermissionRequest();
			}
		}).check();

		this.context = this;
		this.activity = this;
		ImageUtils.setDensityScale(context);

		boolean isFrameEnabled = ImageUtils.isFramesEnabled(this);

		Log.v(logTag, "ListLayoutActivity: onCreate");
		// The manager is given this activity before load runs.
		FrameLayoutManager.getInstance().activity = this;
		FrameLayoutManager.getInstance().load(isFrameEnabled);

		setContentView(R.layout.activity_list_collage1);

		// Banner Ad Begin
		AdsInitializer.initialize(this, status -> handleResult(status));

		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
		adView.loadAd(adRequest);
		// Banner Ad End

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		int screenWidth = (int)ImageUtils.pxToDp(metrics.widthPixels, getApplicationContext());
		
		// Fixed heights of 150 dp and 200 dp converted to pixels, e.g. 300 px and 400 px at a
		// density scale of 2.
		final int upperHeight = (int) (AppConstants.densityScale * 150.0);
		final int lowerHeight = (int) (AppConstants.densityScale * 200.0);
		
		RelativeLayout upperLayout = findViewById(R.id.top_container);
		LinearLayout.LayoutParams upperParams = (LinearLayout.LayoutParams)upperLayout.getLayoutParams();
		upperParams.height = upperHeight;
		upperParams.width = metrics.widthPixels;
		upperLayout.setLayoutParams(upperParams);
		
		// Pixels left for the pager, e.g. 1920 - 300 - 400 = 1220 px.
		int listHeight = metrics.heightPixels - upperHeight - lowerHeight;
		
		int displayWidth = screenWidth;
		int displayHeight = (int)(ImageUtils.pxToDp(listHeight, getApplicationContext()));
		
		// On Amazon devices the grid gets 100 dp less width.
		if(ImageUtils.isAmazonDevice()) displayWidth -= 100;
		
		// Side of the square editor canvas: the smaller of the width and the height less 350 dp.
		// At 1080 by 1920 px and scale 3 this is min(1080, 1920 - 1050) = 870 px.
		SplitTree.screenSize =  Math.min(metrics.widthPixels, metrics.heightPixels - (int)(AppConstants.densityScale * 350.0));

		// Lay out the grid of collage items and count the pages
		FrameLayoutManager frameManager = FrameLayoutManager.getInstance();
		Point displaySize = new Point(displayWidth, displayHeight);
		// Page counts are based on every node the manager loaded.
		frameManager.layoutCount = frameManager.nodes.size();
		frameManager.gridSize = new Point();
		Log.d("Unique", AppConstants.densityScale + " ");
		FrameLayoutManager.spacingX = 10;
		FrameLayoutManager.spacingY = 10;
		// The grid is sized in dp. Each 80 dp item needs 10 dp on both sides, so a column takes
		// 100 dp: 360 dp gives 3 columns. The leftover (360 - 240) / 4 = 30 dp is then spread over
		// the 4 gaps and scaled to px. The list puts spacingX on both sides of each item, so it
		// keeps half a gap: 15 dp at the row ends twice and between two items once from each.
		if (displaySize.x > 0 && displaySize.y > 0) {
			FrameLayoutManager.itemSize = new Point(80, 80);
			// At least one of each, so a side under 100 dp still pages.
			int columns = Math.max(1, displaySize.x / (FrameLayoutManager.itemSize.x + FrameLayoutManager.spacingX * 2));
			int rows = Math.max(1, displaySize.y / (FrameLayoutManager.itemSize.y + FrameLayoutManager.spacingY * 2));
			frameManager.gridSize.x = columns;
			frameManager.gridSize.y = rows;
			FrameLayoutManager.spacingX = (displaySize.x - frameManager.gridSize.x * FrameLayoutManager.itemSize.x) / (frameManager.gridSize.x + 1);
			FrameLayoutManager.spacingY = (displaySize.y - frameManager.gridSize.y * FrameLayoutManager.itemSize.y) / (frameManager.gridSize.y + 1);
			FrameLayoutManager.spacingX = (int) (FrameLayoutManager.spacingX * AppConstants.densityScale / 2);
			// The vertical gap is scaled whole, not halved. For example, 400 dp gives 4 rows, (400
			// - 320) / 5 = 16 dp, which is 32 px at scale 2.
			FrameLayoutManager.spacingY = (int) (FrameLayoutManager.spacingY * AppConstants.densityScale);
			// The page count is rounded up, e.g. 25 layouts at 12 per page gives 2 + 1
			// = 3 pages. getCount returns it.
			frameManager.itemsPerPage = frameManager.gridSize.x * frameManager.gridSize.y;
			frameManager.pageCount = frameManager.layoutCount / frameManager.itemsPerPage;
			if (frameManager.layoutCount % frameManager.itemsPerPage > 0) {
				frameManager.pageCount = frameManager.pageCount + 1;
			}
		} else {
			// With no usable display size, each page holds one item, so the page count equals the
			// layout count.
			FrameLayoutManager.itemSize = new Point(80, 80);
			frameManager.gridSize.x = 1;
			frameManager.gridSize.y = 1;
			frameManager.itemsPerPage = 1;
			frameManager.pageCount = frameManager.layoutCount / frameManager.itemsPerPage;
		}

		LinearLayout pointContainer = findViewById(R.id.point_contaner);
		// The indicator row takes the bottom height reserved above.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lowerHeight);
		pointContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		pointView = new PointIndicatorView(this);
		pointContainer.addView(pointView, params);
		
      	pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.pager);
        
		// The pager gets the pixel height left between the top and bottom areas.
		viewPager.getLayoutParams().height = listHeight; 
        viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
				// Indicator points are indexed by page number. All points are cleared, then only
				// the point for page i is marked selected and the view is redrawn.
				PointHolder pointHolder = pointView.getPointHolder();
				Iterator<IndicatorPoint> iterator = pointHolder.points.iterator();
				while (iterator.hasNext()) {
					iterator.next().selected = false;
				}
				pointHolder.points.get(i).selected = true;
				pointView.invalidate();
			}
		});
		
    	// Stores the first start time only while the saved value is 0. It writes Unix seconds
    	// under "time_start_app" in the preferences file of the same name, and commit writes them
    	// at once.
    	if(ImageUtils.getAppStartTime(context)==0) {
    		SharedPreferences prefs = context.getSharedPreferences(
    			      "time_start_app", Context.MODE_PRIVATE);
    		                    SharedPreferences.Editor editor = prefs.edit();

    		long unixTime = System.currentTimeMillis()/1000L;
		    Log.v("","unixTime="+unixTime);
		    editor.putLong("time_start_app", unixTime);
		    editor.commit();
    	}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("Unique", "ListLayoutActivity: onRestart");
		// Setting the adapter again makes the pager ask getCount and its pages anew when the user
		// comes back to this screen.
		viewPager.setAdapter(pagerAdapter);
	}

	@SuppressLint("NewApi")
	@Override
	public void recreate() {
		// Before Honeycomb, the activity restarts by launching its own intent and finishing
		// itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		    super.recreate();
		}else{
		    startActivity(getIntent());
		    finish();
		}
	    
	}
	
	/**
	 * Supplies one CollageListFragment per page and passes the page index as "section_number".
	 */
	public final class SectionPagerAdapter extends FragmentPagerAdapter {

        @Override
	    public final Fragment getItem(int section) {
	        Fragment nextFragment = new CollageListFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", section);
	        nextFragment.setArguments(args);
	        // keep the fragment instance across configuration changes
	        nextFragment.setRetainInstance(true);
	        return nextFragment;
	    }

	    @Override
	    public final int getCount() {
	    	// Returns the page count worked out in onCreate.
	    	return FrameLayoutManager.getInstance().pageCount;
	    }

		public SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	}
}
