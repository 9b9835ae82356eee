/*
 * Builds the home page header: a picture slider on top and several image sections below, all
 * filled from one list of Banner records given at construction. init inflates the layout, sizes
 * the slider to the screen, caches the screen width, then runs initSlider and one builder per
 * section. Each builder keeps only the banners whose position label matches its own, in list
 * order, prefixes relative image paths with the server origin, and tags every image with a Bundle
 * of the banner's type and target ids. Taps on slides go to sliderClickListener and taps on
 * section images go to onClick; both read that Bundle's "Type" and open the article, goods detail
 * or tag list activity it names.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.HotArticActivity;
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.Tags;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageHeader extends RelativeLayout
    implements View.OnClickListener {
  /**
   * Kept for inflating rows, loading images and starting activities from the click handlers.
   */
  private Context context;
  /**
   * screenWidth holds the display width in pixels and is set by init before the section builders
   * run, since their cell sizes are derived from it.
   */
  private int screenWidth, position;
  private View view;
  private SliderLayout mSliderLayout;
  /**
   * Shared input of every builder; init replaces null with an empty list so the loops add nothing.
   */
  private List<Banner> mBanner;
  private List<Tags> mTags;

  public HomePageHeader(Context context) {
    super(context);
    this.context = context;
    init(context);
  }

  public HomePageHeader(Context context, List<Banner> banner) {
    super(context);
    this.context = context;
    mBanner = banner;
    init(context);
  }

  /**
   * Fields are assigned before init because init reads mBanner straight away; tags and pos are
   * only stored.
   */
  public HomePageHeader(Context context, List<Banner> banner, List<Tags> tags, int pos) {
    super(context);
    this.context = context;
    mBanner = banner;
    mTags = tags;
    position = pos;
    init(context);
  }

  public HomePageHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init(context);
  }

  public HomePageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init(context);
  }

  public void init(Context context) {
    // Built from XML or with only a context, the header has no banners: its sections stay empty.
    if (mBanner == null) {
      mBanner = new ArrayList<>();
    }
    // Inflating with this as root attaches the layout to the header itself, so the findViewById
    // calls on view search the header's own children.
    view = inflate(context, R.layout.home_pager_header, this);
    mSliderLayout = (SliderLayout)view.findViewById(R.id.slider);
    mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
    mSliderLayout.setCustomAnimation(new DescriptionAnimation());
    mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
    // Slides change every 3000 ms, with the indicator centred at the top.
    mSliderLayout.setDuration(3000);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    ViewGroup.LayoutParams para;
    para = mSliderLayout.getLayoutParams();
    // The slider gets the full display width and a height of width / 2.686567, e.g. 1080 px wide
    // gives 402 px; initSlider then sets new params with its own ratio.
    para.width = wm.getDefaultDisplay().getWidth();
    para.height = (int)(wm.getDefaultDisplay().getWidth() / 2.686567);
    mSliderLayout.setLayoutParams(para);

    // Must be set before the builders below, which all size their cells from it.
    screenWidth = getScreenWidth();
    initSlider();
    initGridView();
    initHotGoods();
    initFlashSales();
    initNewProduct();
    initHotRecommend();
  }


  private void initHotRecommend() {
    String bannerUrl;
    List<String> bannerList = new ArrayList<>();
    List<Bundle> bundleList = new ArrayList<>();
    // Matching banners go into two lists in list order; bannerList and bundleList stay
    // index-aligned, so the i-th image gets the i-th banner's Bundle.
    for (Banner b : mBanner) {
      if (b.getPosition().equals("人气推荐")) {
        bannerUrl = b.getBanner();
        // Relative upload paths get the server origin prepended, e.g. "/upload/a.jpg" becomes the
        // origin followed by that path; any other value is loaded as given.
        if (bannerUrl.startsWith("/upload")) {
          bannerUrl = "http://203.0.113.10:88" + bannerUrl;
        }
        bannerList.add(bannerUrl);

        Bundle bundle = new Bundle();
        bundle.putString("Type", b.getType());
        bundle.putString("ArticleId", b.getArticleId());
        bundle.putString("GoodsId", b.getGoodsId());
        bundle.putString("ArticleName", b.getArticleName());
        bundle.putString("Url", b.getUrl());
        bundleList.add(bundle);
      }
    }
    LinearLayout hotRecommend = (LinearLayout) view.findViewById(R.id.layout_hot_recommend);
    // Clears the container before adding one row per matching banner.
    hotRecommend.removeAllViews();
    for (int i = 0; i < bannerList.size(); i++) {
      // Inflating with a null root drops the row's own layout params, which is why params are
      // built by hand before the row is added.
      View rowView = LayoutInflater.from(context).inflate(R.layout.item_hot_recommend_layout, null);
      ImageView imageView = (ImageView) rowView.findViewById(R.id.fresco_view);
      Picasso.with(context).load(bannerList.get(i)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView);
      // The Bundle in the tag is what onClick reads to decide where a tap leads.
      imageView.setTag(bundleList.get(i));
      imageView.setOnClickListener(this);
      // One params object serves both the image and the row: full width less 30 px, height from
      // content, weight 1, and 5 px above and below.
      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth - 30, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
      parms.setMargins(0, 5, 0, 5);
      imageView.setLayoutParams(parms);

      hotRecommend.addView(rowView, parms);
    }
  }

  private void initNewProduct() {
    String bannerUrl;
    List<String> bannerList = new ArrayList<>();
    List<Bundle> BundleList = new ArrayList<>();
    for (Banner b : mBanner) {
      if (b.getPosition().equals("新品首发")) {
        bannerUrl = b.getBanner();
        if (bannerUrl.startsWith("/upload")) {
          bannerUrl = "http://203.0.113.10:88" + bannerUrl;
        }
        bannerList.add(bannerUrl);
        Bundle bundle = new Bundle();
        bundle.putString("Type", b.getType());
        bundle.putString("ArticleId", b.getArticleId());
        bundle.putString("GoodsId", b.getGoodsId());
        bundle.putString("ArticleName", b.getArticleName());
        bundle.putString("Url", b.getUrl());
        BundleList.add(bundle);
      }
    }
    LinearLayout newProduct = (LinearLayout) view.findViewById(R.id.layout_new_product);
    LinearLayout newProductContent = (LinearLayout) view.findViewById(R.id.layout_new_product_content);
    newProductContent.removeAllViews();
    // Each row holds two images, banners 2i and 2i+1; the integer division means an odd count
    // leaves the last banner without a cell, e.g. 5 banners give 2 rows.
    for (int i = 0; i < bannerList.size() / 2; i++) {
      View rowView = LayoutInflater.from(context).inflate(R.layout.item_new_product_layout, null);
      ImageView imageView0 = (ImageView) rowView.findViewById(R.id.fresco_view0);
      ImageView imageView1 = (ImageView) rowView.findViewById(R.id.fresco_view1);
      Picasso.with(context).load(bannerList.get(i * 2)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView0);
      imageView0.setTag(BundleList.get(i * 2));
      Picasso.with(context).load(bannerList.get(i * 2 + 1)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView1);
      imageView1.setTag(BundleList.get(i * 2 + 1));
      imageView0.setOnClickListener(this);
      imageView1.setOnClickListener(this);
      // Square cells of half the width less 20 px, e.g. 520 px on a 1080 px screen; both images of
      // the row share this one params object.
      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth / 2 - 20, screenWidth / 2 - 20);
      imageView0.setLayoutParams(parms);
      imageView1.setLayoutParams(parms);
      newProductContent.addView(rowView);
    }
  }

  private void initFlashSales() {
    String bannerUrl;
    List<String> bannerList = new ArrayList<>();
    List<Bundle> BundleList = new ArrayList<>();
    for (Banner b : mBanner) {
      if (b.getPosition().equals("限时特惠")) {
        bannerUrl = b.getBanner();
        if (bannerUrl.startsWith("/upload")) {
          bannerUrl = "http://203.0.113.10:88" + bannerUrl;
        }
        bannerList.add(bannerUrl);
        Bundle bundle = new Bundle();
        bundle.putString("Type", b.getType());
        bundle.putString("ArticleId", b.getArticleId());
        bundle.putString("GoodsId", b.getGoodsId());
        bundle.putString("ArticleName", b.getArticleName());
        bundle.putString("Url", b.getUrl());
        BundleList.add(bundle);
      }
    }
    LinearLayout flashSales = (LinearLayout) view.findViewById(R.id.layout_flash_sales);
    LinearLayout flashSalesContent = (LinearLayout) view.findViewById(R.id.layout_flash_sales_content);
    flashSalesContent.removeAllViews();
    // One row per banner, sized like the recommend rows: full width less 30 px with 5 px above and
    // below.
    for (int i = 0; i < bannerList.size(); i++) {
      View rowView = LayoutInflater.from(context).inflate(R.layout.item_flash_sales_layout, null);
      ImageView imageView = (ImageView) rowView.findViewById(R.id.fresco_view);
      Picasso.with(context).load(bannerList.get(i)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView);
      imageView.setTag(BundleList.get(i));
      imageView.setOnClickListener(this);
      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth - 30, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
      parms.setMargins(0, 5, 0, 5);
      imageView.setLayoutParams(parms);
      flashSalesContent.addView(rowView);
    }
  }

  private void initHotGoods() {
    String bannerUrl;
    List<String> bannerList = new ArrayList<>();
    List<Bundle> BundleList = new ArrayList<>();
    for (Banner b : mBanner) {
      if (b.getPosition().equals("本周热卖")) {
        bannerUrl = b.getBanner();
        if (bannerUrl.startsWith("/upload")) {
          bannerUrl = "http://203.0.113.10:88" + bannerUrl;
        }
        bannerList.add(bannerUrl);
        Bundle bundle = new Bundle();
        bundle.putString("Type", b.getType());
        bundle.putString("ArticleId", b.getArticleId());
        bundle.putString("GoodsId", b.getGoodsId());
        bundle.putString("ArticleName", b.getArticleName());
        bundle.putString("Url", b.getUrl());
        BundleList.add(bundle);
      }
    }
    LinearLayout hotGoods = (LinearLayout) view.findViewById(R.id.layout_thisweek_hot_goods);
    LinearLayout hotGoodsContent = (LinearLayout) view.findViewById(R.id.layout_thisweek_hot_goods_content);
    hotGoodsContent.removeAllViews();

    // Same pairing as the new product rows: two banners per row, and a leftover odd banner is not
    // shown.
    for (int i = 0; i < bannerList.size() / 2; i++) {
      View rowView = LayoutInflater.from(context).inflate(R.layout.item_thisweek_hot_goods, null);
      ImageView imageView0 = (ImageView) rowView.findViewById(R.id.fresco_view0);
      ImageView imageView1 = (ImageView) rowView.findViewById(R.id.fresco_view1);
      Picasso.with(context).load(bannerList.get(i * 2)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView0);
      imageView0.setTag(BundleList.get(i * 2));
      Picasso.with(context).load(bannerList.get(i * 2 + 1)).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(imageView1);
      imageView1.setTag(BundleList.get(i * 2 + 1));
      imageView0.setOnClickListener(this);
      imageView1.setOnClickListener(this);
      // The narrow cell is a third of the width and the wide one two thirds, each less 15 px, both
      // as tall as the narrow one; on 1080 px that is 345 and 705 wide by 345 high, with weights 1
      // and 2.
      LinearLayout.LayoutParams parms0 = new LinearLayout.LayoutParams(screenWidth / 3 - 15, screenWidth / 3 - 15, 1);
      LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(screenWidth * 2 / 3 - 15, screenWidth / 3 - 15, 2);
      // Alternate the wide image between the left and right side on each row
      if (i % 2 == 0) {
        parms1.setMargins(10, 0, 0, 0);
        parms0.setMargins(0, 0, 10, 0);
        imageView0.setLayoutParams(parms0);
        imageView1.setLayoutParams(parms1);
      } else {
        parms1.setMargins(0, 0, 10, 0);
        parms0.setMargins(10, 0, 0, 0);
        imageView0.setLayoutParams(parms1);
        imageView1.setLayoutParams(parms0);
      }
      hotGoodsContent.addView(rowView);
    }
  }

  private void initGridView() {
    // Icons come from this fixed array by index while captions come from the banners' names, so a
    // cell's picture depends on its position, not on the banner.
    int[] imgRes = {R.mipmap.home_selection,
                    R.mipmap.home_new_product,
                    R.mipmap.home_new_people,
                    R.mipmap.home_like};
    String[] textTitle = {"精肉品",
                          "夏日新品",
                          "新人有礼",
                          "小编说"};
    String bannerUrl;
    List<String> bannerList = new ArrayList<>();
    List<String> bannerTitle = new ArrayList<>();
    List<Bundle> bundleList = new ArrayList<>();

    for (Banner b : mBanner) {
      if (b.getPosition().equals("导航条")) {

        bannerUrl = b.getBanner();
        if (bannerUrl.startsWith("/upload")) {
          bannerUrl = "http://203.0.113.10:88" + bannerUrl;
        }
        bannerList.add(bannerUrl);
        // The grid also keeps each banner's name, used as the cell caption.
        bannerTitle.add(b.getName());
        Bundle bundle = new Bundle();
        bundle.putString("Type", b.getType());
        bundle.putString("ArticleId", b.getArticleId());
        bundle.putString("GoodsId", b.getGoodsId());
        bundle.putString("ArticleName", b.getArticleName());
        bundle.putString("Url", b.getUrl());
        bundleList.add(bundle);
      }
    }

    LinearLayout gridView = (LinearLayout) view.findViewById(R.id.gridView);
    gridView.removeAllViews();

    // The grid has four cells at most, one for each matching banner.
    for (int i = 0; i < 4 && i < bannerTitle.size(); i++) {
      View rowView = LayoutInflater.from(context).inflate(R.layout.item_gridview_layout, null);
      ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
      TextView textView = (TextView) rowView.findViewById(R.id.text);
      LinearLayout item = (LinearLayout) rowView.findViewById(R.id.item_layout_gridview);
      imageView.setImageResource(imgRes[i]);
      textView.setText(bannerTitle.get(i));
      // The tag sits on the whole cell layout, so a tap anywhere in the cell reaches onClick.
      item.setTag(bundleList.get(i));
      item.setOnClickListener(this);
      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
      parms.setMargins(10, 10, 10, 10);
      gridView.addView(rowView, parms);
    }
  }

  public void initSlider() {
    // Replaces the params set in init with a height of width / 2.13068, e.g. 1080 px wide gives
    // 506 px.
    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(getScreenWidth(), (int) (getScreenWidth() / 2.13068));
    mSliderLayout.setLayoutParams(para);
    String bannerUrl = null;
    if (null != mBanner) {
      // Existing slides are removed first, so each call yields one slide per matching banner.
      mSliderLayout.removeAllSliders();
      for (Banner b : mBanner) {
        if (b.getPosition().equals("主Banner位")) {
          bannerUrl = b.getBanner();
          if (bannerUrl.startsWith("/upload")) {
            bannerUrl = "http://203.0.113.10:88" + bannerUrl;
          }

          TextSliderView textSliderView = new TextSliderView(context);
          textSliderView
              .image(bannerUrl)
              .setScaleType(BaseSliderView.ScaleType.Fit);
          textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);

          Bundle bundle = new Bundle();
          bundle.putString("Type", b.getType());
          bundle.putString("ArticleId", b.getArticleId());
          bundle.putString("GoodsId", b.getGoodsId());
          bundle.putString("ArticleName", b.getArticleName());
          bundle.putString("Url", b.getUrl());
          // The Bundle rides on the slide itself and is read back in sliderClickListener.
          textSliderView.bundle(bundle);
          textSliderView.setOnSliderClickListener(sliderClickListener);
          mSliderLayout.addSlider(textSliderView);
        }
      }
    }
    if (mSliderLayout.getChildCount() != 1) {
      mSliderLayout.startAutoCycle();
    }
  }

  public void startAutoCycle() {
  }

  public void stopAutoCycle() {
  }

  /**
   * Dispatches a slide tap by its "Type" value in the same way as onClick; a missing Type is read
   * as "" and opens nothing. The other Bundle values are read without null defaults.
   */
  BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
    @Override
    public void onSliderClick(BaseSliderView slider) {
      String type = slider.getBundle().getString("Type", "");
      String articleName = (String) slider.getBundle().get("ArticleName");
      String articleId = (String) slider.getBundle().get("ArticleId");
      String goodsId = (String) slider.getBundle().get("GoodsId");
      String url = (String) slider.getBundle().get("Url");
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
   * Expects a Bundle tag as set by the section builders; each missing value becomes "", so an
   * absent or unknown Type starts nothing. The three checks compare one string against distinct
   * labels, so at most one activity starts per tap.
   */
  @Override
  public void onClick(View view) {
    String type, articleName, articleId, goodsId, url;
    Bundle bundle = (Bundle) view.getTag();
    type = bundle.get("Type") != null ? (String) bundle.get("Type") : "";
    articleName = bundle.get("ArticleName") != null ? (String) bundle.get("ArticleName") : "";
    articleId = bundle.get("ArticleId") != null ? (String) bundle.get("ArticleId") : "";
    goodsId = bundle.get("GoodsId") != null ? (String) bundle.get("GoodsId") : "";
    url = bundle.get("Url") != null ? (String) bundle.get("Url") : "";


    // Article targets pass ArticleId as "id", goods targets pass GoodsId as "id", and list targets
    // pass Url as "tag"; all three pass ArticleName as "title".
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

  /**
   * The screen's width in pixels.
   */
  private int getScreenWidth() {
    DisplayMetrics metric = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // getMetrics fills metric from the default display, and the width is read from it.
    wm.getDefaultDisplay().getMetrics(metric);
    return metric.widthPixels;     // 屏幕宽度（像素）
  }

}
