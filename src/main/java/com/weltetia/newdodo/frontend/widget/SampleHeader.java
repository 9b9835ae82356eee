/*
 * A scrollable header view that shows a banner slider, two image tiles, a vertical scrolling title
 * ticker and a horizontal row of tag buttons, all built from banner, title and tag lists. Each
 * constructor inflates the layout in init and runs the tag, slider and ticker builders once; the
 * XML constructors get no lists, so those builders do nothing or hide their bars until
 * setParameters supplies data and runs them again. Tag buttons live in one RadioGroup that is
 * created once and refilled on every rebuild. Their width comes from the screen width, and the
 * checked button scrolls the strip. Slider pages carry a Bundle that the shared slider click
 * listener reads to choose which activity to open.
 */
package com.weltetia.newdodo.frontend.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.HotArticActivity;
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.weltetia.newdodo.frontend.bean.Titles;
import com.weltetia.newdodo.frontend.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity wires clicks through setOnclid and setClickEvent, and drives slider and ticker
 * cycling through the start and stop methods.
 */
public class SampleHeader extends RelativeLayout {
    List<Banner> mBanner;
    List<Tags> mTags;
    List<Titles>mTitles;
    Context context;

    SliderLayout mSliderLayout;
    SimpleDraweeView frescoView1;
    SimpleDraweeView frescoView2;
    HorizontalScrollView horizontalScrollView;
    RadioGroup radioGroup;
    View mIndicator;
    LinearLayout titlesLayout, imagesLayout, linearLayout;
    //标签宽度
    int radioWidth = 0;
    //屏幕宽带
    int screenWidth = 0;
    /**
     * Left edge of the checked tag button in pixels, read from the view when the check changes.
     */
    private float mCurrentCheckedRadioLeft;
    VerticalTextview marqueeTextView;
    List<String> titleList;
    View.OnClickListener listener;

    private String tag;
    int position = 0;

    /**
     * Called for every tag button click, so setClickEvent must run before the user taps a tag.
     */
    ClickEvent clickEvent;

    //标签点击回调
    public interface ClickEvent {
        void setClick(View v);
    }


    public SampleHeader(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }


    /**
     * The lists are assigned before init because init builds the tags, slider and ticker from them
     * straight away.
     */
    public SampleHeader(Context context, List<Banner> bannerList, List<Titles> titlesList, List<Tags>tagsList) {
        super(context);
        this.context = context;
        this.mBanner = bannerList;
        this.mTags = tagsList;
        this.mTitles = titlesList;
        init(context);
    }

    public SampleHeader(Context context, List<Banner> bannerList) {
        super(context);
        this.context = context;
        this.mBanner = bannerList;
        init(context);
    }

    public SampleHeader(Context context, List<Banner> bannerList, List<Tags>tagsList) {
        super(context);
        this.context = context;
        this.mBanner = bannerList;
        this.mTags = tagsList;
        init(context);
    }

    public SampleHeader(Context context, List<Banner> bannerList, List<Tags>tagsList, int pos) {
        super(context);
        this.context = context;
        this.mBanner = bannerList;
        this.mTags = tagsList;
        this.position = pos;
        init(context);
    }

    /**
     * This rebuilds the tags, the slider and the marquee text.
     */
    public void setParameters(List<Banner> bannerList, List<Titles> titlesList, List<Tags>tagsList) {
        // The lists are replaced first because the three builders below read only these fields.
        this.mBanner = bannerList;
        this.mTags = tagsList;
        this.mTitles = titlesList;
        initGroup();
        initSlider();
        initMarqueeTextView();
    }

    /**
     * inflate with this as the root attaches the layout to this view and returns this view, so
     * view.findViewById and findViewById search the same tree.
     */
    public void init(Context context) {
        View view = inflate(context, R.layout.sample_header, this);
        mSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        //指示器位置
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        //指示器样式
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        //动画效果
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setDuration(3000);

        //获取轮播条的宽、高，强制转换为特定比例
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The slider spans the display width, and its height is that width divided by a fixed
        // ratio; for example, a width of 1080 gives (int) 402.0 = 402.
        ViewGroup.LayoutParams params = mSliderLayout.getLayoutParams();
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = (int) (wm.getDefaultDisplay().getWidth() / 2.686567);
        mSliderLayout.setLayoutParams(params);

        frescoView1 = (SimpleDraweeView) view.findViewById(R.id.fresco_view1);
        frescoView2 = (SimpleDraweeView) view.findViewById(R.id.fresco_view2);

        marqueeTextView = (VerticalTextview)view.findViewById(R.id.marquee_text);
        // Ticker text style, with 3000 ms on each line and a 300 ms transition between lines.
        marqueeTextView.setText(12, 0, Color.parseColor("#333333"));
        marqueeTextView.setTextStillTime(3000);
        marqueeTextView.setAnimTime(300);

        linearLayout = (LinearLayout)view.findViewById(R.id.ll_activity_tabbar_content);
        imagesLayout = (LinearLayout) view.findViewById(R.id.images_layout);
        titlesLayout = (LinearLayout) view.findViewById(R.id.titles_layout);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);

        titleList = new ArrayList<>();
        // On the XML constructors the lists are still null here, so initGroup returns early,
        // initSlider adds nothing and the marquee hides the bars until setParameters supplies data.
        initGroup();
        initSlider();

        initMarqueeTextView();

    }
    /**
     * Copies each title's text into the ticker in list order, so ticker index i matches
     * mTitles.get(i). Scrolling starts only if the ticker is not already active, so repeated calls
     * don't start it twice. The image tiles, the title bar and the tag strip are shown only when
     * mTitles is non-null.
     */
    private void initMarqueeTextView(){
        if (mTitles != null) {
            ArrayList<String> marqueeTextList = new ArrayList<>();
            for (Titles titles : mTitles) {
                marqueeTextList.add(titles.getTitle());
            }
            marqueeTextView.setTextList(marqueeTextList);
            if (!marqueeTextView.getActivated()) {
                marqueeTextView.startAutoScroll();
            }
            imagesLayout.setVisibility(VISIBLE);
            titlesLayout.setVisibility(VISIBLE);
            horizontalScrollView.setVisibility(VISIBLE);
        } else {
            imagesLayout.setVisibility(GONE);
            titlesLayout.setVisibility(GONE);
            horizontalScrollView.setVisibility(GONE);
        }
        // The listener reads mTitles when the click happens, so it follows the latest list passed
        // to setParameters.
        marqueeTextView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, HotArticActivity.class);
                intent.putExtra("id", mTitles.get(position).getId());
                intent.putExtra("title", mTitles.get(position).getTitle());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Both tiles share one listener; initSlider tags them "1" and "2" so the listener can tell
     * them apart with getTag.
     */
    public void setOnclid(OnClickListener listener) {
        this.listener = listener;

        frescoView1.setOnClickListener(this.listener);
        frescoView2.setOnClickListener(this.listener);

    }

    /**
     * Returns the slider found in init.
     */
    public SliderLayout getSliderLayout() {

        if (mSliderLayout != null) {
            return mSliderLayout;
        }
        return null;
    }

    /**
     * Only stores the list; the slider is rebuilt when initSlider next runs.
     */
    public void setBanner(List<Banner> bList) {
        this.mBanner = bList;
    }

    /**
     * Reads the Bundle that initSlider attached to each page.
     */
    BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // getString with a "" default keeps the equals checks below from failing when no type
            // was stored; the other values may be null and are passed on as null extras.
            String type = slider.getBundle().getString("Type", "");
            String articleName = (String) slider.getBundle().get("ArticleName");
            String articleId = (String) slider.getBundle().get("ArticleId");
            String goodsId = (String) slider.getBundle().get("GoodsId");
            String url = (String) slider.getBundle().get("Url");

            // The type is compared against three fixed labels. Any other type, or none (read as
            // ""), opens nothing.
            if (type.equals("内容页")) {
                Intent intent = new Intent(context, HotArticActivity.class);
                intent.putExtra("id", articleId);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
            if (type.equals("商品详情页")) {
                Intent intent = new Intent(context, WareDetailActivity.class);
                intent.putExtra("id", goodsId);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
            if (type.equals("列表页")) {
                Intent intent = new Intent(context, TagsActivity.class);
                intent.putExtra("tag", url);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Pages are cleared first so repeated calls replace the slides instead of adding more. A
     * banner goes to the slider, tile 1 or tile 2 when its position text contains the matching
     * label, and one banner can match more than one of these.
     */
    private void initSlider() {

        if (mBanner != null) {

            mSliderLayout.removeAllSliders();
            String url;
            TextSliderView textSliderView;

            for (Banner banner : mBanner) {
                url = banner.getBanner();
                // 相对路径补全为完整图片地址
                if (url.startsWith("/upload")) {
                    url = "http://203.0.113.10:88" + url;
                }

                if (banner.getPosition().contains("主")) {
                    textSliderView = new TextSliderView(context);
                    textSliderView.image(url).setScaleType(BaseSliderView.ScaleType.Fit);

                    textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", banner.getType());
                    bundle.putString("ArticleId", banner.getArticleId());
                    bundle.putString("GoodsId", banner.getGoodsId());
                    bundle.putString("ArticleName", banner.getArticleName());
                    bundle.putString("Url", banner.getUrl());

                    textSliderView.bundle(bundle);

                    textSliderView.setOnSliderClickListener(sliderClickListener);
                    mSliderLayout.addSlider(textSliderView);
                }

                if (banner.getPosition().contains("板块1")) {
                    frescoView1.setImageURI(Uri.parse(url));
                    frescoView1.setTag("1");
                }
                if (banner.getPosition().contains("板块2")) {
                    frescoView2.setImageURI(Uri.parse(url));
                    frescoView2.setTag("2");
                }
            }
            // Auto cycling is stopped when the slider reports one child.
            if (mSliderLayout.getChildCount() == 1) {
                mSliderLayout.stopAutoCycle();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initGroup() {
        // Returning on an empty list also keeps the width division below from dividing by zero.
        if (mTags == null || mTags.size() == 0) {
            return;
        }
        String title;
        // The name list is rebuilt from scratch on each call, in tag order.
        titleList.clear();

        for (Tags tags : mTags) {
            title = tags.getName();

            titleList.add(title);
        }

        // The group is created and attached only once; later calls reuse it and just replace its
        // buttons.
        if (radioGroup == null) {
            radioGroup = new RadioGroup(context);
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(radioGroup);
        }

        //根据标题个数动态设置标签宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;
        // 标题大于5个，宽度屏幕的五分之一；小于5个，宽度根据标题个数等分
        if (titleList.size() > 5) {
            radioWidth = (screenWidth) / 5;
        } else {
            radioWidth = (screenWidth) / (titleList.size());
        }

        //TODO 当数据长度变换时，RadioButton个数也变化，在此清空
        radioGroup.removeAllViews();
        //先添加RadioButton，根据radioGroup.check(0)默认选中第一项
        for (int i = 0; i < titleList.size(); i++) {
            title = titleList.get(i);
            RadioButton rb = new RadioButton(context);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.bg_bottom_line);
            //设置RadioButton点击、不点击时的字体颜色
            Resources resource = getResources();
            // The two-argument getColorStateList exists only from API 23, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ColorStateList csl=resource.getColorStateList(R.color.radiobtn_text_color,null);
                rb.setTextColor(csl);
            }else {
                ColorStateList csl=resource.getColorStateList(R.color.radiobtn_text_color);
                rb.setTextColor(csl);
            }

            rb.setLayoutParams(new LinearLayout.LayoutParams(radioWidth, ViewGroup.LayoutParams.MATCH_PARENT, 17));
            //文字尺寸
            rb.setTextSize(14);
            rb.setGravity(Gravity.CENTER);
            //文字
            rb.setText(title);
            //根据标题设置tag
            rb.setTag(title);
            //设置每个item的点击事件
            rb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                clickEvent.setClick(v);
                }
            });
            radioGroup.addView(rb);
        }
        //radioGroup的check事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int index) {
                // The listener ignores its index argument and reads the checked id again.
                int id = rg.getCheckedRadioButtonId();

                //获取选中item
                RadioButton radio = (RadioButton) findViewById(id);
                // 清除选中时没有选中项
                if (radio == null) {
                    return;
                }
                mCurrentCheckedRadioLeft = radio.getLeft();
                // A left edge of 0 (the first button) skips scrolling. Otherwise the strip scrolls
                // so one button width stays visible to the left; for example, left 648 with width
                // 216 scrolls to 432.
                if (mCurrentCheckedRadioLeft != 0) {
                    //让该item居中
                    horizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - radioWidth, 0);
                }
                Log.d("radioGroup", "------1--" + (int) mCurrentCheckedRadioLeft + "--" + radioWidth);
            }
        });
        //添加结束才调
        if (!titleList.isEmpty()) {
            // The buttons get no id here; RadioGroup gives each added RadioButton a generated id,
            // which check needs.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
    }

    /**
     * Puts the indicator shape, radioWidth wide and 3 dp tall, under the checked button and
     * removes it from every other button. It must run after a check to follow the selection.
     */
    public void setRadioButtonBack() {
        Resources resources = getResources();

        Drawable drawable = resources.getDrawable(R.drawable.shape_nav_indicator);
        drawable.setBounds(0, 0, radioWidth, Tools.dipToPx(context, 3));
        int id = radioGroup.getCheckedRadioButtonId();

        for (int i = 0; i < radioGroup.getChildCount(); i++) {

            RadioButton radio = (RadioButton) radioGroup.getChildAt(i);
            if (id == radioGroup.getChildAt(i).getId()) {
                radio.setCompoundDrawables(null, null, null, drawable);
            } else {
                radio.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Slides mIndicator one button width to the right from the given left edge over 300 ms;
     * setFillAfter keeps it at the end position after the animation.
     */
    private void changeBottimLine(float mCurrentCheckedRadioLeft) {
        TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, mCurrentCheckedRadioLeft + radioWidth, 0f, 0f);

        if (animation != null) {
            animation.setDuration(300);
            animation.setFillAfter(true);
            mIndicator.startAnimation(animation);
        }
    }

    /**
     * An index of -1 clears the selection. The check listener then finds no button and returns
     * without scrolling, and other values are ignored.
     */
    public void setRadioGrouPItem(int index) {
        if (radioGroup != null) {
            if (index == -1) {
                radioGroup.clearCheck();
            }
        }
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setImagesLayoutGone() {
        imagesLayout.setVisibility(GONE);
    }

    /**
     * Checks the button at the given index, which fires the check listener, then scrolls the strip
     * to one button width.
     */
    public void setRadioBtnTag(int index) {
        if (radioGroup != null) {
            radioGroup.check(radioGroup.getChildAt(index).getId());
            horizontalScrollView.smoothScrollTo(radioWidth, 0);
        }
    }

    /**
     * The ticker is started only when it is not already active, matching the guard in
     * initMarqueeTextView.
     */
    public void startAutoCycle() {
        mSliderLayout.startAutoCycle();

        if (!marqueeTextView.getActivated()) {
            marqueeTextView.startAutoScroll();
        }
    }

    /**
     * The ticker is stopped only when it is active.
     */
    public void stopAutoCycle() {
        mSliderLayout.stopAutoCycle();

        if (marqueeTextView.getActivated()){
            marqueeTextView.stopAutoScroll();
        }
    }

    /**
     * Stops only the slider and leaves the ticker scrolling.
     */
    public void stopSliderAutoCycle(){
        mSliderLayout.stopAutoCycle();
    }
}
