/*
 * Shows a download prompt screen: a header with a download button above a ViewPager of theme
 * previews that scrolls by itself, with a row of dots that marks the current preview. onCreate
 * reads up to four preview drawable names from an asset XML file, builds 32 pages that cycle
 * through them, and starts ViewPageGoLockerAutoScrollTask on its own thread. That thread posts to
 * handler every 1.5 seconds, and ViewPageGoLockerHandler calls autoAdvance on the main thread.
 * autoAdvance sets autoScrollStopped once the last page is reached, which ends the thread's loop.
 * Both the button and a tap on any preview lead to openDownloadPage, which opens the store and
 * finishes.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageGoLockerActivity extends Activity implements OnPageChangeListener,
        View.OnTouchListener {
    /**
     * Holds one dot per preview, not per page. A dot is disabled while it marks the current
     * preview.
     */
    private ImageView[] imageViews; // 指示点图片组
    /**
     * Set to 32 in onCreate. It bounds both page building and autoAdvance.
     */
    private int pageCount; // 页面总数
    /**
     * Holds the attribute values of the first preview tag. It stays null when no such tag is read.
     */
    private ArrayList previewNames; // 预览图名列表
    /**
     * Capped at 4 and set to 1 when the fallback image is used. After onCreate it equals the size
     * of previewIds and of imageViews and is at least 1, so the modulo in autoAdvance and
     * onPageSelected never divides by zero.
     */
    private int previewCount; // 预览图总数
    private Button downloadButton; // 下载按钮

    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the activity. autoAdvance therefore runs there, although the messages come from the
     * auto-scroll thread.
     */
    Handler handler = new ViewPageGoLockerHandler(this);
    /**
     * Read by the auto-scroll thread on each loop pass. autoAdvance sets it to true to end that
     * loop.
     */
    Boolean autoScrollStopped = false;
    /**
     * The next page autoAdvance will show. Starting at 16 of 32 means auto-scroll shows pages 16
     * through 31, sixteen steps, and then stops.
     */
    private int scrollPosition = 16;
    /**
     * Set by the paid and free click listeners just before they call openDownloadPage.
     */
    boolean paidInstall = true;
    // 当前图片位置,从0开始
    private int currentIndicator;
    // 当前应用运行模式
    private int mode = 0;

    private ViewPager pager;
    private PreviewPagerAdapter adapter;
    private List pageViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent. Only 2 changes mode, which selects the
        // lockerlast referrer in openDownloadPage.
        int gotodownload = intent.getIntExtra("gotodownload", -1);
        if (gotodownload == 2) {
            mode = 2;
            openDownloadPage();
            finish();
        }
        setContentView(R.layout.main);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView text2 = (TextView) findViewById(R.id.text2);
        TextView text3 = (TextView) findViewById(R.id.state_hint);
        ImageView image1 = (ImageView) findViewById(R.id.right_mark);
        ImageView image2 = (ImageView) findViewById(R.id.left_mark);
        // Both mark images and text2 are hidden, so this screen shows only the logo, title, hint
        // and button.
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        logo.setImageResource(R.drawable.golocker_icon);
        text1.setText(R.string.golocker_paid_view_title);
        text2.setVisibility(View.GONE);
        text3.setText(R.string.golocker_paid_view_content);
        downloadButton = (Button) findViewById(R.id.download); // 获取下载按钮
        // The button is optional in the layout. Without it the screen still builds, and only the
        // previews lead to the store.
        if (downloadButton != null) {
            downloadButton.setText(R.string.golocker_paid_view_btn_install_paidlocker);
            downloadButton.setBackgroundResource(R.drawable.golocker_btn_download);
            downloadButton.setPadding(0, 0, 0, 0);
            downloadButton.setOnClickListener(new ViewPageGoLockerPaidClickListener(this));
        }
        pageViews = new ArrayList();
        LayoutInflater inflater = getLayoutInflater();
        XmlPullParser xmlPullParser = null;
        InputStream is = null;
        // Any failure while opening the asset or creating the parser leaves xmlPullParser null.
        // Parsing is then skipped and the single fallback preview is used.
        try {
            is = getAssets().open("golocker_themecfg.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (xmlPullParser != null) {
            try {
                // The label lets the preview branch leave the while loop directly; a plain break
                // would only leave the switch.
                parseLoop:
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xmlPullParser.getEventType()) {
                        case XmlPullParser.START_TAG:
                            if (xmlPullParser.getName().equals("preview")) {
                                // Every attribute of the tag counts as a preview name, in document
                                // order, whatever the attribute is called. For example, six
                                // attributes give previewCount 6, capped to 4, and the first four
                                // values are kept.
                                previewCount = xmlPullParser.getAttributeCount();
                                if (previewCount > 4) {
                                    previewCount = 4;
                                }
                                previewNames = new ArrayList(previewCount);
                                for (int i = 0; i < previewCount; i++) {
                                    String previewName = xmlPullParser.getAttributeValue(i);
                                    previewNames.add(previewName);
                                }
                                // 只读取第一个 preview 标签
                                break parseLoop;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    // Moves one event forward per pass. Without it getEventType would return the
                    // same event forever.
                    xmlPullParser.next();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The stream is closed whether or not parsing succeeded, and a failure to close is only
        // logged.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null when no names were read or the list is empty, which triggers the fallback
        // below.
        ArrayList previewIds = resolvePreviewIds(previewNames, this.getResources());
        if (previewIds == null) {
            previewIds = new ArrayList();
            previewIds.add(R.drawable.themepreview);
            previewCount = 1;
        }
        // The page count is fixed and does not depend on previewCount, so previews repeat across
        // pages.
        pageCount = 32;
        int currentPageIndex = 0;
        View layout;
        ImageView imageView;
        // Page i shows previewIds[i % size]. With three previews, pages 0 to 5 show previews 0, 1,
        // 2, 0, 1, 2.
        for (int i = 0; i < pageCount; i++) {
            layout = inflater.inflate(R.layout.viewitem, null);
            imageView = (ImageView) layout.findViewById(R.id.preview);
            imageView.setBackgroundResource((Integer) previewIds.get(currentPageIndex));
            // Each page's image gets its own free-click listener, so a tap on any preview opens
            // the store.
            imageView.setOnClickListener(new ViewPageGoLockerFreeClickListener(this));
            pageViews.add(layout);
            currentPageIndex++;
            if (currentPageIndex >= previewIds.size()) {
                currentPageIndex = 0;
            }
        }
        adapter = new PreviewPagerAdapter(pageViews);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // onTouch returns false, so the pager still handles swipes after this listener sees them.
        pager.setOnTouchListener(this);
        pager.setOnPageChangeListener(this);
        // Replaces ViewPager's private mScroller by reflection so that page changes use
        // FixedDurationScroller's fixed duration with an accelerating curve. If the field is
        // missing or not accessible, the exception is logged and the default scroller stays.
        try {
            Field field;
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(this.pager
                    .getContext(), new AccelerateInterpolator());
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires the theme_Bg background to be a BitmapDrawable, or the cast throws
        // ClassCastException. Repeat tiling fills the layout with the image as a pattern.
        BitmapDrawable bd = (BitmapDrawable) ((RelativeLayout) findViewById(R.id.theme_Bg))
                .getBackground();
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // 用于存放小圆点
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
        imageViews = new ImageView[previewCount];
        for (int i = 0; i < previewCount; i++) {
            imageViews[i] = new ImageView(this.getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            imageViews[i].setClickable(true);
            // The padding is about 5 dp, converted to pixels and rounded by DisplayUtils.
            int padding = DisplayUtils.getDefaultPadding(this);
            imageViews[i].setPadding(padding, padding, padding, padding);
            imageViews[i].setImageResource(R.drawable.guide_round);

            imageViews[i].setLayoutParams(lp);
            imageViews[i].setEnabled(true);
            imageViews[i].setTag(Integer.valueOf(i));

            indicatorLayout.addView(imageViews[i]);
        }

        currentIndicator = 0;
        // Dot 0 starts as current, matching pager item 0 before the first auto-scroll message.
        imageViews[currentIndicator].setEnabled(false);

        // No reference to the thread is kept, so nothing here interrupts it. It stops once
        // autoScrollStopped is true, or with the process in onDestroy.
        Thread thread = new Thread(new ViewPageGoLockerAutoScrollTask(this));
        thread.start();
    }

    
    /**
     * Called on the main thread for each auto-scroll message. With previewCount 3, a
     * scrollPosition of 16 shows page 16 and dot 1, then becomes 17. After page 31 it becomes 32,
     * which equals pageCount and sets autoScrollStopped.
     */
    public final void autoAdvance() {

        // Outside 0 to pageCount nothing happens. At exactly pageCount the pager is left alone,
        // but the dot and the counter still update.
        if (scrollPosition < 0 || scrollPosition > pageCount)
            return;
        if (scrollPosition >= 0 && scrollPosition < pageCount) {
            pager.setCurrentItem(scrollPosition);
        }
        updateIndicator(scrollPosition % previewCount);
        scrollPosition++;
        // scrollPosition only grows from 16, so reaching pageCount is what ends auto-scroll.
        if (scrollPosition == pageCount || scrollPosition == 0)
            autoScrollStopped = true;
    }
    
    
    /**
     * Maps each name to a drawable resource id in this package with getIdentifier. List order is
     * kept, so preview i matches name i.
     */
    private ArrayList resolvePreviewIds(ArrayList previews, Resources res) {
        ArrayList ids = null;
        if (previews != null && previews.size() > 0) {
            ids = new ArrayList();
            for (int i = 0; i < previews.size(); i++) {
                int id = res.getIdentifier((String) previews.get(i), "drawable",
                        this.getPackageName());
                ids.add(id);
            }
        }
        return ids;
    }

    // 更改当前的小点图片
    private void updateIndicator(int index) {
        // Only the page range is checked here. The index stays within imageViews because both
        // callers reduce it modulo previewCount first.
        if (index<0 || index>pageCount-1) {
            return;
        }
        
        // A repeated index does nothing. setCurrentItem in autoAdvance also fires onPageSelected
        // with the same dot, so whichever call comes second has no effect.
        if (currentIndicator !=  (index)) {
            
            // The old dot is re-enabled before the new one is disabled, so only one dot is
            // disabled at a time.
            imageViews[currentIndicator].setEnabled(true);
            imageViews[index%previewCount].setEnabled(false);
            currentIndicator = index % previewCount;
            
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same page-to-preview mapping that built the pages. For example, page 7 with
        // three previews marks dot 1.
        updateIndicator(position % previewCount);
    }

    /**
     * 不消费触摸事件
     * @param v  view
     * @param event 事件
     * @return 状态
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kills the app's whole process after the activity is destroyed. This also ends the
        // auto-scroll thread and anything else running in that process.
        Process.killProcess(Process.myPid());
    }
    
    
    /**
     * 打开下载页面
     */
    final void openDownloadPage() {
        String url;
        String webUrl;
        // Mode 2 comes only from the gotodownload extra. Every other path chooses the referrer by
        // whether the launcher package is installed.
        if (mode == 2) {
            url = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerlast%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
            webUrl = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerlast%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
        }else {
            // The same installed check is made again for the web link, so the market URI and the
            // web link carry matching referrers.
            if (PackageInstallChecker.isLauncherExInstalled(getApplicationContext())) {
                url = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
            }else {
                url = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerfirst%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
            }
            if (PackageInstallChecker.isLauncherExInstalled(getApplicationContext())) {
                webUrl = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
            }else {
                webUrl = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerfirst%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer";
            }
        }
        // Both URLs go to MarketLauncher, which decides which one to open, and the activity
        // finishes right after.
        MarketLauncher.launchMarket(getApplicationContext(), url, webUrl);
        finish();
    }


}
