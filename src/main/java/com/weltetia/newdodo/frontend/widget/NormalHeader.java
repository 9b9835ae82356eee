/*
 * A header view that inflates the normal_header layout into itself, sizes its image slider to the
 * full screen width at a fixed aspect ratio, and adds one slide per Banner. Each slide carries its
 * banner's type, ids, name and url in a Bundle. A tap reads that Bundle back and starts the
 * article, goods detail or tag list activity that matches the type. Constructors store the context
 * and any banners before calling init, because init reads both; constructors without banners leave
 * the slider empty.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.HotArticActivity;
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.weltetia.newdodo.frontend.bean.Titles;

import java.util.List;

public class NormalHeader extends RelativeLayout {
	View.OnClickListener listener;
	// scrollview标题、内容

	HorizontalScrollView horizontalScrollView;
	RadioGroup radioGroup;
	LinearLayout linearLayout;
	LinearLayout titlesLayout;
	LinearLayout imagesLayout;
	SimpleDraweeView simpleDraweeView1, simpleDraweeView2;
	// slide view
	SliderLayout mSliderLayout;
	VerticalTextview marqueeTextView;

	int position = 0;
	int radioWidth = 0;
	/**
	 * 平移指示点的位置
	 */
	private float mCurrentCheckedRadioLeft;
	View mIndicator;
	private String tag;
	int screenWidth = 0;// 屏幕宽度
	List<String> titleList;// 标签列表
	List<Titles> mTitles;
	List<Banner> mBanner;
	/**
	 * Used to build slides, read the screen width and start activities from slide taps.
	 */
	Context context;

	List<Tags> mTags;


	public NormalHeader(Context context) {
		super(context);
		// Must be set before init, since getScreenWidth and initSlider read this field.
		this.context = context;
		init(context);
	}

	public NormalHeader(Context context, List<Banner> banners) {
		super(context);
		this.context = context;
		// Stored before init so that initSlider, called from init, sees the banners.
		mBanner = banners;
		init(context);
	}

	public NormalHeader(Context context, List<Banner> banners, List<Tags> tags, int position) {
		super(context);
		this.context = context;
		this.mBanner = banners;
		this.mTags = tags;
		this.position = position;
		init(context);
	}

	public NormalHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);

	}

	public NormalHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	/**
	 * 初始化header：加载布局并设置轮播图
	 */
	public void init(Context context) {// 初始化view
		// Passing this as root attaches the layout's children to this header, and the returned
		// view is this header, so the slider is looked up among them.
		RelativeLayout relativeLayout = (RelativeLayout) inflate(context,
				R.layout.normal_header, this);
		mSliderLayout = (SliderLayout) relativeLayout.findViewById(R.id.slider);
		mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSliderLayout.setCustomAnimation(new DescriptionAnimation());
		mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
		// Sets the auto-cycle interval to 3000 ms per slide.
		mSliderLayout.setDuration(3000);
		//设置高宽比为2.13068
		ViewGroup.LayoutParams layoutParams = mSliderLayout.getLayoutParams();
		layoutParams.width =this.getScreenWidth() ;
		// Keeps width divided by height at 2.13068; for example, a 1080-pixel-wide screen gives
		// (int)(1080 / 2.13068) = 506 pixels of height.
		layoutParams.height =(int)(this.getScreenWidth()/ 2.13068);
		mSliderLayout.setLayoutParams(layoutParams);
		initSlider();
	}

	public void initSlider() {
		// With one banner there is nothing to page between, so cycling stops and the page dots are
		// hidden.
		if (mBanner != null && mBanner.size() == 1) {
			mSliderLayout.stopAutoCycle();
			mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
		}
		if (mBanner != null) {
			// Clearing first means a repeat call replaces the slides instead of adding a second
			// copy.
			mSliderLayout.removeAllSliders();
			for (Banner banner : mBanner) {
				String bannerUrl = banner.getBanner();
				// Relative paths that begin with "/upload" get a fixed host prefix; any other URL
				// is used as given. getBanner must not return null here.
				if (bannerUrl.startsWith("/upload"))
					bannerUrl = "http://203.0.113.10:88" + bannerUrl;
				TextSliderView urlSliderView = new TextSliderView(context);
				urlSliderView.image(bannerUrl).setScaleType(BaseSliderView.ScaleType.Fit);
				urlSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
				//添加额外信息
				Bundle bundle = new Bundle();
				// These keys must match the ones onSliderClick reads back.
				bundle.putString("Type", banner.getType());
				bundle.putString("ArticleId", banner.getArticleId());
				bundle.putString("GoodsId", banner.getGoodsId());
				bundle.putString("ArticleName", banner.getArticleName());
				bundle.putString("Url", banner.getUrl());
				urlSliderView.bundle(bundle);
				//set listener
				urlSliderView.setOnSliderClickListener(sliderClickListener);
				mSliderLayout.addSlider(urlSliderView);
			}
		}
	}

	/**
	 * One listener is shared by every slide. ArticleName becomes the title extra for each target,
	 * while the other extra comes from ArticleId, GoodsId or Url depending on the type.
	 */
	BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
		@Override
		public void onSliderClick(BaseSliderView slider) {
			// A missing Type is read as "". The checks are independent, so a Type matching none
			// of them does nothing.
			String Type = slider.getBundle().getString("Type", "");
			String ArticleName = (String) slider.getBundle().get("ArticleName");
			String ArticleId = (String) slider.getBundle().get("ArticleId");
			String GoodsId = (String) slider.getBundle().get("GoodsId");
			String Url = (String) slider.getBundle().get("Url");
			// Content-page banners open HotArticActivity with the article id.
			if (Type.equals("内容页")) {
				Intent intent = new Intent(context, HotArticActivity.class);
				intent.putExtra("id", ArticleId);
				intent.putExtra("title", ArticleName);
				context.startActivity(intent);
			}
			// Goods-detail banners open WareDetailActivity with the goods id.
			if (Type.equals("商品详情页")) {
				Intent intent = new Intent(context, WareDetailActivity.class);
				intent.putExtra("id", GoodsId);
				intent.putExtra("title", ArticleName);
				context.startActivity(intent);

			}
			// List-page banners open TagsActivity, passing the banner's Url as the tag.
			if (Type.equals("列表页")) {
				Intent intent = new Intent(context, TagsActivity.class);
				intent.putExtra("tag", Url);
				intent.putExtra("title", ArticleName);
				context.startActivity(intent);

			}

		}
	};

	public void stopAutoCycle() {

	}

	public void startAutoCycle() {

	}


	/**
	 * Reads the default display's width in pixels through WindowManager rather than this view's
	 * own width, so it is valid during init, before any layout pass.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels; // 以像素为单位的宽度
	}
}
