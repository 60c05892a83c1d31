/*
 * Builds the home screen: a tab strip bound to a ViewPager whose pages are chosen per channel,
 * plus a themed header, logo and add icon. onCreateView runs initView, then initListener, which
 * loads the channel list into the pager and creates the shared static handler. Channels come from
 * the locally stored user list, or from the network when that list is empty; the fetched list is
 * then saved back. The static selectCity and selectArea values are shared by the handler,
 * getDistrict and the pager adapter so that the city tab can show the picked city or district.
 * Video playback is paused, resumed and released with the fragment's lifecycle.
 */
package com.torvenia.ourjiangsu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.city.CityIndexFragment;
import com.torvenia.ourjiangsu.activity.city.model.CityBean;
import com.torvenia.ourjiangsu.activity.city.model.CityData;
import com.torvenia.ourjiangsu.activity.home.DoubleListFragment;
import com.torvenia.ourjiangsu.activity.home.ItemFragment;
import com.torvenia.ourjiangsu.activity.home.PressFragment;
import com.torvenia.ourjiangsu.activity.home.SecondColumnFragment;
import com.torvenia.ourjiangsu.activity.home.TopicFragment;
import com.torvenia.ourjiangsu.activity.home.VodWebFragment;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NodeType;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.SelectChannelPopupWindow;
import com.torvenia.ourjiangsu.views.SetChannelDialog;
import com.torvenia.ourjiangsu.zxing.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment implements
        SelectChannelPopupWindow.OnUpdataListener {

    public ViewPager mViewPager;
    public XTabLayout mTabLayout;
    private ImageView image_index_header_bg;
    public ColorFilterImageView image_icon_add;
    private ColorFilterImageView image_logo;
    private MyFragmentAdapter adapter;
    public ArrayList<ChannelItem> userChannelList;
    public SetChannelDialog setChannelDialog;
    private RelativeLayout rl_top;
    private List<ChannelItem> list;
    /**
     * Static so other screens can post to it; created in initListener and cleared in onDestroy.
     * What 1 carries a new city and district in its bundle, and what 100 switches to the page in
     * arg1.
     */
    public static Handler handler;
    public static String selectCity;

    public static String selectArea;
    /**
     * Position of the city tab (node type 6), recorded when the adapter builds that page's title;
     * -1 means no such tab has been titled yet.
     */
    private int localCityIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_layout, container, false);
        // initView must run first, because initListener reads mTabLayout and mViewPager when it
        // fills the pager.
        initView(v);
        initListener();
        initData();
        return v;
    }

    private void initView(View v) {
        image_index_header_bg = getView(v, R.id.image_index_header_bg);
        image_logo = getView(v, R.id.image_logo);
        image_icon_add = getView(v, R.id.image_icon_add);
        rl_top = getView(v, R.id.rl_top);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mTabLayout = (XTabLayout) v.findViewById(R.id.tabs);
        getView(v, R.id.rightview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, IndexFragment.class);
                // The dialog is built on the first tap and reused on later taps.
                if (setChannelDialog == null) {
                    setChannelDialog = new SetChannelDialog(
                            getActivity());
                }
                setChannelDialog.show();
            }
        });
        // When the image filter is on, the theme colours are first replaced by black; changeIcon
        // below may still override them if a theme is loaded.
        if (ColorFilterImageView.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(
                    R.color.black));
            mTabLayout
                    .setTabTextColors(getResources().getColorStateList(R.color.black));
        }
        if(MyApplication.themestylebean !=null){
            changeIcon();
        }else {
            image_logo.setImageResource(R.mipmap.logo);
        }
    }

    public void changeImageSize(ImageView view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Each theme field is applied only when it is non-empty, and all image paths are relative to
     * Const.ThemeStyle. Color.parseColor throws IllegalArgumentException on a malformed colour
     * string.
     */
    private void changeIcon() {
        if (!TextUtils.isEmpty(MyApplication.themestylebean.add)) {
            imageLoader.displayImage(Const.ThemeStyle + MyApplication.themestylebean.add, image_icon_add, options);
        }
        if (!TextUtils.isEmpty(MyApplication.themestylebean.sLineColor)) {
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(MyApplication.themestylebean.sLineColor));
        }
        // Both the normal and the selected text colour are needed, because setTabTextColors takes
        // the pair together.
        if (!TextUtils.isEmpty(MyApplication.themestylebean.textColor) && !TextUtils.isEmpty(MyApplication.themestylebean.sTextColor)) {
            mTabLayout.setTabTextColors(Color.parseColor(MyApplication.themestylebean.textColor), Color.parseColor(MyApplication.themestylebean.sTextColor));
        }
        if (!TextUtils.isEmpty(MyApplication.themestylebean.header)) {
            imageLoader.displayImage(Const.ThemeStyle + MyApplication.themestylebean.header, image_index_header_bg, options);
        }
        if(!TextUtils.isEmpty(MyApplication.themestylebean.topLogo)){
            Glide.with(getActivity()).load(Const.ThemeStyle+MyApplication.themestylebean.topLogo).into(image_logo);
        }else {
            image_logo.setImageResource(R.mipmap.logo);
        }
    }

    private void getThemeTopLogo(final String url) {
        ImageLoader.getInstance().loadImage(
                url,
                null,
                MyApplication.initDisplayImageOptions(getActivity()),
                new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Reads the cached file rather than the decoded bitmap, so the real
                        // encoded format can be checked.
                        File file = ImageLoader.getInstance().getDiskCache()
                                .get(url);
                        if (file != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, only the header is read and outMimeType
                            // is filled in without allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
                            String type = options.outMimeType;
                            if (!TextUtils.isEmpty(type)) {
                                // Skips the six-character type prefix, so "image/gif" yields "gif"
                                // and "image/png" yields "png", which falls to the else branch.
                                if (type.substring(6, type.length()).equals(
                                        "gif")) {
                                    Uri mainUri = Uri.parse(url);
                                    Fresco
                                            .newDraweeControllerBuilder()
                                            .setUri(mainUri)
                                            .setAutoPlayAnimations(true)
                                            .build();
                                } else {
                                    // Any non-GIF image is shown on the logo from the bitmap
                                    // already decoded by the loader.
                                    image_logo.setImageBitmap(loadedImage);
                                }
                            }
                        }
                    }
                },
                new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {

                    }
                });
    }

    private void initListener() {
        // The fragment itself handles logo taps; see onClick.
        image_logo.setOnClickListener(this);
        initViewPager();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        selectCity = msg.getData().getString("index_select_city");
                        selectArea = msg.getData().getString("index_select_district");
                        // Renames the city tab only after the adapter has recorded its position,
                        // and only when getDistrict yields a name.
                        if (-1 != localCityIndex) {
                            String city = getDistrict();
                            if (JsonUtils.checkStringIsNull(city)) {
                                mTabLayout.getTabAt(localCityIndex).setText(city);
                            }
                        }
                        break;
                    case 100:
                        if (mViewPager != null)
                            mViewPager.setCurrentItem(msg.arg1);
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (handler != null) {
            // Drops pending messages and clears the static reference, so the handler no longer
            // points at this destroyed fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * When opening, hides the tab strip, logo and header and shows the plus icon. When closing,
     * restores them and reloads the themed add icon.
     */
    private void startAnim(boolean isShow) {// ture为打开，false为关闭
        if (isShow) {
            mTabLayout.setVisibility(View.INVISIBLE);
            image_logo.setVisibility(View.INVISIBLE);
            image_index_header_bg.setVisibility(View.INVISIBLE);
            image_icon_add.setImageResource(R.mipmap.icon_plus);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            image_logo.setVisibility(View.VISIBLE);
            image_index_header_bg.setVisibility(View.VISIBLE);
            if (MyApplication.themestylebean != null) {
                imageLoader.displayImage(Const.ThemeStyle + MyApplication.themestylebean.add, image_icon_add,
                        options);
            }
        }
        float fromDegrees = 0;
        float toDegress = 0;
        if (isShow) {
            fromDegrees = 0;
            toDegress = 45;
        } else {
            fromDegrees = 45;
            toDegress = 0;
        }
        // Pivots on the centre of the icon, turning it by 45 degrees over 800 ms in the chosen
        // direction.
        RotateAnimation animation = new RotateAnimation(fromDegrees,
                toDegress, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(800);//设置动画持续时间
        // fillAfter keeps the icon at its end angle once the animation stops. clearAnimation drops
        // any earlier rotation first.
        animation.setFillAfter(true);
        image_icon_add.clearAnimation();
        image_icon_add.startAnimation(animation);
        animation.reset();
    }

    /**
     * Rebuilds the pager from the stored user channels. checkNodeType adds a tab for each
     * recognised type, but here its result is ignored, so every stored item stays in list.
     */
    public void initViewPager() {
        list = ChannelManage
                .getManage(MyApplication.helper)
                .getUserChannel();
        if(list!=null&& list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                ChannelItem item = list.get(i);
                checkNodeType(item);
            }
            // The new adapter has to exist before setupWithViewPager, because the tab layout takes
            // its page titles from it.
            adapter = new MyFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabsFromPagerAdapter(adapter);
        } else{
            // With no stored channels, the pager is filled later, asynchronously, by getNavs.
            getNavs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_logo:
                // every fourth tap on the logo opens the scanner
                if (clickNum == 4) {
                    clickNum = 0;
                    if (checkCAMERAPermession()) {
                        startActivity(new Intent(getActivity(), CaptureActivity.class));
                    }
                } else {
                    clickNum++;
                }
                break;
        }
    }

    /**
     * The counter starts at 1, so the fourth tap sees 4 and opens the scanner. After the reset to
     * 0, the next opening needs four taps to count up and a fifth to open.
     */
    int clickNum = 1;

    private boolean checkCAMERAPermession() {
        // Passes request code 103 with the camera permission. The scanner opens on this tap only
        // if the check returns true.
        return MyApplication.checkPermession(getActivity(), Const.PERMESSION_CAMERA, 103);
    }

    /**
     * State adapter over the shared list field; it reads list on every call, so replacing list and
     * setting a new adapter changes the pages.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the data set is
            // reported changed.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int cur) {
            // Maps the channel's node type to a page: type 1 gives an item list, except for a
            // channel with the exact literal name. Type 2 gives a second-level column, 3 and 5 a
            // web page from item.Url, 4 a topic, 6 the city page and 7 the press page. Any other
            // type falls back to an item list.
            ChannelItem item = list.get(cur);
            BaseFragment f = null;
            switch (item.NodeType) {
                case 1:
                    if ("人事".equals(item.getName())) {
                        f = new DoubleListFragment();
                    } else {
                        f = new ItemFragment(String.valueOf(item.id), cur);
                    }
                    break;
                case 2:
                    f = new SecondColumnFragment(String.valueOf(item.id));
                    break;
                case 3:
                    f = new VodWebFragment(item.Url);
                    break;
                case 4:
                    f = new TopicFragment(String.valueOf(item.id));
                    break;
                case 5:
                    f = new VodWebFragment(item.Url);
                    break;
                case 6:
                    f = new CityIndexFragment();
                    break;
                case 7:
                    f = new PressFragment(String.valueOf(item.id));
                    break;
                default:
                    f = new ItemFragment(String.valueOf(item.id), cur);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ChannelItem item = list.get(position);
            // For the city tab this records localCityIndex as a side effect. The title is the
            // district or city already chosen, or else the one saved under the same keys the
            // handler uses, or else the channel name.
            if (6 == item.getNodeType()) {
                localCityIndex = position;
                String city = getDistrict();
                if (JsonUtils.checkStringIsNull(city)) {
                    return city;
                }
                selectCity = Utils.obtainData(getActivity(), "index_select_city", null);
                selectArea = Utils.obtainData(getActivity(), "index_select_district", null);
                city = getDistrict();
                if (JsonUtils.checkStringIsNull(city)) {
                    return city;
                }
            }
            // Strips every "=", so "=News=" becomes "News"; checkNodeType uses the same rule for
            // tab text.
            return item.name.replaceAll("=", "");
        }

    }

    @Override
    public void upData() {
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper)
                .getUserChannel();
        initViewPager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns the district when a city is set and the district appears in that city's map,
     * otherwise the city, or null when no city is set. For example, city A with district B in its
     * map gives B; if B is missing from the map it gives A.
     */
    private String getDistrict() {
        if (JsonUtils.checkStringIsNull(selectCity)) {
            Map<String, CityBean> diqu = CityData.cityDistrictMap.get(selectCity);
            if (JsonUtils.checkStringIsNull(selectArea)
                    && diqu != null && diqu.containsKey(selectArea)) {
                return selectArea;
            }
            return selectCity;
        }
        return null;
    }

    private void getNavs() {
        HomBiz.getInstance().obtainNavs(getActivity(), new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int statusCode, String des, final ArrayList<ChannelItem> datas,
                                 List<String> columnIds) {
                // An empty or null result leaves the pager as it is and saves nothing.
                if (datas != null && !datas.isEmpty()) {
                    for (int i = 0; i < datas.size(); i++) {
                        ChannelItem item = datas.get(i);
                        // Removes channels of unknown type in place; i-- makes the loop revisit
                        // the index that the next item has shifted into, so no item is skipped.
                        if (!checkNodeType(item)) {
                            datas.remove(i);
                            i--;
                        }
                    }
                    list = datas;
                    adapter = new MyFragmentAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(adapter);
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setTabsFromPagerAdapter(adapter);
                    // Only the filtered list is stored, so the next initViewPager finds it locally
                    // and skips the network call.
                    ChannelManage.getManage(MyApplication.helper).saveUserChannel(list);
                }
            }
        });
    }

    /**
     * Returns whether the item's type is one of the known node types, and adds a tab for it as a
     * side effect when it is.
     */
    private boolean checkNodeType(ChannelItem item) {
        if (NodeType.nodeTypes.contains(item.NodeType)) {
            mTabLayout.addTab(mTabLayout.newTab()
                    .setText(item.name.replaceAll("=", "")));
            return true;
        }else {
            return false;
        }
    }

    private void initData() {
    }


    public boolean onBackPressed() {
        // Returns true when the video player was in full screen and handled the back press, so the
        // caller should not go back further.
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }
}
