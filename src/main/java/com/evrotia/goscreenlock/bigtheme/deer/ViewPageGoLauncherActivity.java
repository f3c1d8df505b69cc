/*
 * Shows the theme's preview images in a swiping ViewPager with page indicators and a download
 * button. When started with "gotodownload" 2 it opens the store page at once. onCreate reads
 * preview names from the themecfg.xml asset, resolves them to drawable ids, fills 32 pages that
 * cycle through them and swaps in a FixedDurationScroller; initViews then builds one indicator per
 * preview. Page changes, from scrollToNextPage or the user, move the selected indicator through
 * setSelectedIndicator, and drags set userTouched.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageGoLauncherActivity extends Activity implements OnPageChangeListener, OnTouchListener {
    Handler handler;
	/**
	 * Index of the indicator shown disabled, which marks the selected preview; always kept below
	 * previewCount.
	 */
	private int selectedIndex;
	
    /**
     * One entry per preview, not per page.
     */
    ImageView[] indicators;
    List previewViews;
    PreviewPagerAdapter pagerAdapter;
	/**
	 * 2 means the activity was opened with gotodownload 2; openMarket reads it to choose the
	 * referrer.
	 */
	int openMode;
	private boolean isStarted;
	public ViewPageGoLauncherActivity() {
		isStarted = false;
		handler = new ViewPageGoLauncherHandler(this);
		openMode = 0;
	}

	/**
	 * Set when the user drags the pager, and by scrollToNextPage once the position reaches the
	 * last page.
	 */
	Boolean userTouched = false;
	private int pageCount;
	private int previewCount;
	private ViewPager viewPager;
	private Button downloadButton;
	private final int maxPreviews = 4;
	private ArrayList previewNames;
	/**
	 * Next page that scrollToNextPage shows; starting at 16 puts the first automatic step in the
	 * middle of the 32 pages.
	 */
	private int scrollPosition = 8 * 2;
	ThemeInfo themeInfo;
    private ThemeConfig themeConfig;

	/**
	 * Each call shows page scrollPosition, selects its indicator and advances by one. With 3
	 * previews the first call shows page 16 and selects indicator 16 % 3 = 1. Once the position
	 * reaches 32 the pager stops moving and userTouched is set.
	 */
	public final void scrollToNextPage() {
		if (scrollPosition < 0 || scrollPosition > pageCount) {
			return;
		}

		if (scrollPosition >= 0 && scrollPosition < pageCount) {
			viewPager.setCurrentItem(scrollPosition);
		}
		setSelectedIndicator(scrollPosition % previewCount);

		scrollPosition++;
		if (scrollPosition == pageCount || scrollPosition == 0) {
			userTouched = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeInfo = ThemeInfoLoader.load(this);
		Intent intent = getIntent();
		int gotodownload = intent.getIntExtra("gotodownload", -1);
		if (gotodownload == 2) {
			// openMarket picks its referrer from this mode.
			openMode = 2;
			openMarket();
			finish();
		}
        themeConfig = new ThemeConfig(this, getPackageName());
		setContentView(R.layout.main);
		previewViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		InputStream in = null;
		XmlPullParser parser = null;
		try {
			in = getAssets().open("themecfg.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (parser != null) {
			try {
				// Scans to the first "preview" start tag and stops there. A missing asset leaves
				// parser null, and a missing tag or a parse error leaves previewNames null.
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						if (parser.getName().equals("preview")) {
							int count = parser.getAttributeCount();
							// At most four attributes are read. For the values "a", "t1" and "b",
							// count is 3, previewCount drops to 2 and previewNames becomes [a, b].
							if (count > maxPreviews) {
								count = maxPreviews;
							}
							previewCount = count;
							// attribute values starting with 't' are not preview images
							for (int i = 0; i < count; i++) {
								String name = parser.getAttributeValue(i);
								if (name.charAt(0) == 't') {
									previewCount -= 1;
								}
							}
							previewNames = new ArrayList(previewCount);
							for (int i = 0; i < count; i++) {
								String name = parser.getAttributeValue(i);
								if (name.charAt(0) != 't') {
									previewNames.add(name);
								}
							}
							break;
						}
					}
					parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null result, when there are no names or all of them were skipped, falls back to the
		// single built-in preview with previewCount 1. That builds one indicator and starts no
		// auto-scroll thread.
		ArrayList previewDrawables = resolveDrawables(previewNames, getResources());
		if (previewDrawables == null) {
			previewDrawables = new ArrayList();
			previewDrawables.add(R.drawable.themepreview);
			previewCount = 1;
		}
		int i = 0;
		// fixed page count; the previews repeat across the pages
		pageCount = 32;
		// Page j gets drawable j % size: with two drawables the pages alternate 0, 1, 0, 1 across
		// all 32.
		for (int j = 0; j < pageCount; j++) {
			View view = inflater.inflate(R.layout.viewitem, null);
			ImageView image = (ImageView)view.findViewById(R.id.preview);
			image.setBackgroundResource(((Integer)previewDrawables.get(i)).intValue());
			image.setOnClickListener(new ViewPageGoLauncherPageClickListener(this));
			previewViews.add(view);
			i++;
			if (i >= previewDrawables.size()) {
				i = 0;
			}
		}
		pagerAdapter = new PreviewPagerAdapter(previewViews);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		// replace the pager's scroller through reflection
		try {
			Field mScroller;  
			mScroller = ViewPager.class.getDeclaredField("mScroller");  
			mScroller.setAccessible(true);  
			FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(),  
			           new AccelerateInterpolator()); 
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// A single preview gets no automatic scrolling.
		if (previewCount > 1) {
			Thread scrollerThread = new Thread(new ViewPageGoLauncherAutoScrollTask(this));
			scrollerThread.start();
		}
	}

	/**
	 * Returns null for a null or empty list, never an empty result. getIdentifier yields 0 for
	 * names it cannot find.
	 */
	private ArrayList resolveDrawables(ArrayList drawableNames, Resources res) {
		ArrayList drawables = null;
		if (drawableNames != null && drawableNames.size() > 0) {
			drawables = new ArrayList();
			for (int i = 0; i < drawableNames.size(); i++) {
				// Ids are looked up in this app's own package under the drawable type, in the same
				// order as the names.
				int drawableId = res.getIdentifier((String)drawableNames.get(i), "drawable",
						this.getPackageName());
				drawables.add(Integer.valueOf(drawableId));
			}
		}
		return drawables;
	}

	/**
	 * Needs previewCount of at least 1, because indicator 0 is disabled after the loop; the
	 * fallback in onCreate ensures this.
	 */
	private void initViews() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.theme_Bg);
		BitmapDrawable drawable = (BitmapDrawable)layout.getBackground();
		// The layout background must be a BitmapDrawable for this cast; the image is repeated in
		// both directions instead of being stretched.
		drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		LinearLayout ll = (LinearLayout)findViewById(R.id.llayout);
		indicators = new ImageView[previewCount];
		for (int i = 0; i < previewCount; i++) {
			indicators[i] = new ImageView(this.getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			indicators[i].setClickable(true);
			int padding = DisplayUtils.getDefaultPadding(this);
			indicators[i].setPadding(padding, padding, padding, padding);
			indicators[i].setImageResource(R.drawable.guide_round);
			indicators[i].setLayoutParams(layoutParams);
			indicators[i].setEnabled(true);
			// The tag holds the indicator's own index.
			indicators[i].setTag(Integer.valueOf(i));
			ll.addView(indicators[i]);
		}
		selectedIndex = 0;
		// A disabled indicator marks the selected preview, and all the others stay enabled.
		indicators[selectedIndex].setEnabled(false);

		downloadButton = (Button)findViewById(R.id.download);
		if (null != themeInfo) {
			// With themeInfo.index 2 the button text is replaced by a fixed string: Chinese when
			// the default locale's language is "zh", English otherwise.
			if (themeInfo.index == 2) {
				boolean isCn = Locale.getDefault().getLanguage().equals("zh");
				String downloadButtonTxt = null;
				if (isCn) {
					downloadButtonTxt = "安装GO桌面";
				} else {
					downloadButtonTxt = "Install GO" + " Launcher";
				}
				downloadButton.setText(downloadButtonTxt);
			}
		}

		downloadButton.setOnClickListener(new ViewPageGoLauncherDownloadClickListener(this));
		List launchers = LauncherApplyHelper.getLaunchers(getApplicationContext());
		// The useNextText view stays hidden unless LauncherApplyHelper returns at least one
		// launcher; its click listener receives that list.
		if (launchers.size() > 0) {
			findViewById(R.id.useNextText).setVisibility(View.VISIBLE);
			findViewById(R.id.useNextText).setOnClickListener(
				new LauncherChooserClickListener(this, launchers));
		}
	}
	
	/**
	 * Callers pass an index already reduced by previewCount, and an index equal to the current
	 * selection changes nothing. Otherwise it re-enables the old indicator and disables the new
	 * one.
	 */
	private void setSelectedIndicator(int index) {
		if ( (index < 0) || (index > pageCount - 1) ||
				(selectedIndex == index) ) {
			return;
		}
		indicators[selectedIndex].setEnabled(true);
		indicators[index % previewCount].setEnabled(false);
		selectedIndex = index  % previewCount;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Maps a page to its preview: with 3 previews, page 17 selects indicator 2.
		setSelectedIndicator(index % previewCount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the application process together with the activity, as GOBigThemeInstallDialog
		// does.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a drag counts as user interaction; returning false leaves the event to the pager so
		// it still scrolls.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			userTouched = true;
			break;
		}
		return false;
	}

	/**
	 * Builds a market URI and a web URL with the same referrer. openMode 2 selects one referrer;
	 * otherwise the referrer depends on isGoLockerInstalled. Both go to
	 * MarketLauncher.launchMarket, and then the activity finishes.
	 */
	final void openMarket() {
		Context context;
		String url;
		String webUrl;
		if (openMode == 2) {
			context = this.getApplicationContext();
			url = "market://details?id=com.gau.go.launcherex&referrer=utm_source%3Dlaunchersecond%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
			webUrl = "https://play.google.com/store/apps/details?id=com.gau.go.launcherex&referrer=utm_source%3Dlaunchersecond%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
		} else {
			context = this.getApplicationContext();
			if (PackageInstallChecker.isGoLockerInstalled(getApplicationContext())) {
				url = "market://details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
			} else {
				url = "market://details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncherfirst%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
			}
			if (PackageInstallChecker.isGoLockerInstalled(getApplicationContext())) {
				webUrl = "https://play.google.com/store/apps/details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
			} else {
				webUrl = "https://play.google.com/store/apps/details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncherfirst%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer";
			}
		}
		MarketLauncher.launchMarket(context, url, webUrl);
		finish();

	}

}
