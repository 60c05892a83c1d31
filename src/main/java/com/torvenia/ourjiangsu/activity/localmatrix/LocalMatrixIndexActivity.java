/*
 * Hosts a tabbed pager of channel pages under a themed header. initViews binds the views and
 * applies the theme colours and images, then initListener builds the pager and the static handler.
 * Channels come from the locally saved user list when it has entries; otherwise they are fetched,
 * filtered to supported node types, shown and saved, so the next launch takes the local path. Each
 * channel maps to a fragment by its NodeType, and the city channel's tab title follows the shared
 * selectCity value, which the handler can change from other screens.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.city.CityIndexFragment;
import com.torvenia.ourjiangsu.activity.home.ItemFragment;
import com.torvenia.ourjiangsu.activity.home.SecondColumnFragment;
import com.torvenia.ourjiangsu.activity.home.TopicFragment;
import com.torvenia.ourjiangsu.activity.home.VodWebFragment;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NodeType;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.WidgetController;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.SetChannelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地方矩阵首页
 */

public class LocalMatrixIndexActivity extends BaseCompatActivity {

    private ImageView image_index_header_bg;
    private SimpleDraweeView image_logo;
    public ColorFilterImageView image_icon_add;
    private RelativeLayout rl_top;


    public XTabLayout mTabLayout;
    public ViewPager mViewPager;
    private MyFragmentAdapter adapter;
    private List<ChannelItem> list;
    private int width;
    public SetChannelDialog setChannelDialog;
    public ArrayList<ChannelItem> userChannelList;
    /**
     * Shared across instances: written by the handler and by getPageTitle, and read by
     * getPageTitle to label the city tab, where it takes priority over the location fields.
     */
    public static String selectCity;
    /**
     * Static, so other screens can post to it without holding this activity. It is null until
     * initListener() runs and again after the activity is destroyed.
     */
    public static Handler handler;

    @Override
    protected void initViews() {
        image_index_header_bg = getView(R.id.image_index_header_bg);
        image_logo = getView(R.id.image_logo);
        image_icon_add = getView(R.id.image_icon_add);
        rl_top = getView(R.id.rl_top);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (XTabLayout) findViewById(R.id.tabs);

        // The dialog is created on the first click, and the same instance is reused on later
        // clicks.
        getView(R.id.rightview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LocalMatrixIndexActivity.class);
                if (setChannelDialog == null) {
                    setChannelDialog = new SetChannelDialog(LocalMatrixIndexActivity.this);
                }
                setChannelDialog.show();
            }
        });
        // This runs before the theme is applied, so colours from changeIcon replace this black
        // whenever the theme supplies them.
        if (ColorFilterImageView.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));
            mTabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        }

        // Without a theme bean the bundled logo is shown; with one, changeIcon also falls back to
        // that logo when no top logo is given.
        if (MyApplication.themestylebean != null)
            changeIcon();
        else
            image_logo.setImageResource(R.mipmap.logo);
        width = WidgetController.getWidth(image_icon_add);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        image_logo.setOnClickListener(this);
        // The pager is built before the handler exists, so a message can only rename a tab that is
        // already in place.
        initViewPager();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only code 1 is acted on, and msg.obj must be non-null because toString is called
                // on it; its text becomes selectCity and the label of the currently selected tab.
                // Other codes fall through to the default handling.
                if (msg.what == 1) {
                    selectCity = msg.obj.toString();
                    mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).setText(selectCity);
                }
                super.handleMessage(msg);
            }
        };
    }


    public void initViewPager() {
        // The saved list is used as is when it is non-empty; checkNodeType's result is not used
        // here, so channels of unsupported types stay in list and still get pages.
        list = ChannelManage.getManage(MyApplication.helper).getUserChannel();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
//                添加并初始化Tabs
                checkNodeType(list.get(i));
            }
            //添加并初始化填充ViewPager的Fragment
            adapter = new MyFragmentAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabsFromPagerAdapter(adapter);
        } else {
            getNavs();
        }
    }

    private void getNavs() {
        // This is the remote path, taken when nothing is saved locally. On a null or empty result
        // nothing is shown and nothing is saved.
        HomBiz.getInstance().obtainNavs(this, new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String message, ArrayList<ChannelItem> data1, List<String> channelNames) {
                if (data1 != null && !data1.isEmpty()) {
                    for (int i = 0; i < data1.size(); i++) {
                        ChannelItem channelItem = data1.get(i);
                        // Removing an item shifts later items down, so i is stepped back to check
                        // the same index again. Example: for [a, b, c] with b unsupported, i=1
                        // removes b, i goes back to 0 and then to 1, and c is checked.
                        if (!checkNodeType(channelItem)) {
                            data1.remove(i);
                            i--;
                        }
                    }
                    list = data1;
                    adapter = new MyFragmentAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(adapter);
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setTabsFromPagerAdapter(adapter);
                    // Saving the filtered list means the next initViewPager takes the local
                    // branch.
                    ChannelManage.getManage(MyApplication.helper).saveUserChannel(data1);
                }

            }
        });
    }

    /**
     * Adds a tab as a side effect when the channel's NodeType is in NodeType.nodeTypes, and
     * reports whether it did. Every '=' is stripped from the tab text, so "=News=" becomes "News".
     */
    private boolean checkNodeType(ChannelItem channelItem) {
        if (NodeType.nodeTypes.contains(channelItem.NodeType)) {
            mTabLayout.addTab(mTabLayout.newTab().setText(channelItem.name.replaceAll("=", "")));
            return true;
        }else return false;
    }

    /**
     * 更换图标
     */
    private void changeIcon() {
        // Each theme field is applied only when it is non-empty. Image URLs are Const.ThemeStyle
        // followed by the field value. A malformed colour string makes Color.parseColor throw.
        if (!TextUtils.isEmpty(MyApplication.themestylebean.add)) {
            imageLoader.displayImage(Const.ThemeStyle + MyApplication.themestylebean.add, image_icon_add, options);
        }
        if (!TextUtils.isEmpty(MyApplication.themestylebean.sLineColor)) {
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(MyApplication.themestylebean.sLineColor));
        }
        // Text colours are set only as a pair: normal first, then selected.
        if (!TextUtils.isEmpty(MyApplication.themestylebean.textColor) && !TextUtils.isEmpty(MyApplication.themestylebean.sTextColor)) {
            mTabLayout.setTabTextColors(Color.parseColor(MyApplication.themestylebean.textColor), Color.parseColor(MyApplication.themestylebean.sTextColor));
        }
        if (!TextUtils.isEmpty(MyApplication.themestylebean.bottom)) {
            imageLoader.displayImage(Const.ThemeStyle + MyApplication.themestylebean.bottom, image_index_header_bg, options);
        }
        if (!TextUtils.isEmpty(MyApplication.themestylebean.topLogo)) {
            getThemeTopLogo(Const.ThemeStyle + MyApplication.themestylebean.topLogo);
        } else {
            image_logo.setImageResource(R.mipmap.logo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getThemeTopLogo(final String url) {
        // The image loads into memory without a target view; the logo is set in onLoadingComplete
        // once its format is known.
        ImageLoader.getInstance().loadImage(url, null, MyApplication.initDisplayImageOptions(this), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Reads the copy the loader stored on disk so the format can be checked. With no
                // cached file, or no MIME type, the logo is left unchanged.
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                if (file != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is decoded: no pixels are allocated, but outMimeType is
                    // filled in.
                    options.inJustDecodeBounds = true;
                    BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
                    String imageType = options.outMimeType;
                    if (!TextUtils.isEmpty(imageType)) {
                        // Drops the six-character "image/" prefix of the MIME type, so "image/gif"
                        // gives "gif".
                        String s = imageType.substring(6, imageType.length());
                        if (s.equals("gif")) {
                            // A GIF is handed to Fresco with autoplay so that it animates; the
                            // loaded Bitmap would show only a single frame.
                            Uri uri = Uri.parse(url);
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                            image_logo.setController(controller);
                        } else {
                            image_logo.setImageBitmap(loadedImage);
                        }
                    }
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });

    }

    /**
     * getCount, getItem and getPageTitle all read the activity's list field, so replacing list
     * changes what later calls return.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            ChannelItem channelItem = list.get(arg0);
            BaseFragment fragment;
            // Types 3 and 5 both open the channel's Url in a web page, and type 6 uses no channel
            // data. Only type 1 and unknown types pass the page position along with the id.
            switch (channelItem.NodeType) {
                case 1:
                    fragment = new ItemFragment(String.valueOf(channelItem.id), arg0);
                    break;
                case 2:
                    fragment = new SecondColumnFragment(String.valueOf(channelItem.id));
                    break;
                case 3:
                    fragment = new VodWebFragment(channelItem.Url);
                    break;
                case 4:
                    fragment = new TopicFragment(String.valueOf(channelItem.id));
                    break;
                case 5:
                    fragment = new VodWebFragment(channelItem.Url);
                    break;
                case 6:    // 地市
                    fragment = new CityIndexFragment();
                    break;
                default:
                    fragment = new ItemFragment(String.valueOf(channelItem.id), arg0);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ChannelItem channelItem = list.get(position);
            // For the city channel (type 6), the title is selectCity when
            // JsonUtils.checkStringIsNull accepts it. Otherwise, when the province contains the
            // R.string.jingsu_province text, the title is the local city with the R.string.city
            // text removed, and that value is also stored in selectCity. Every other case falls
            // back to the channel name.
            if (6 == channelItem.getNodeType()) {
                if (JsonUtils.checkStringIsNull(selectCity)) {
                    return selectCity;
                }
                if (JsonUtils.checkStringIsNull(MyApplication.localCity)
                        && JsonUtils.checkStringIsNull(MyApplication.province)
                        && MyApplication.province.contains(getString(R.string.jingsu_province))) {
                    selectCity = MyApplication.localCity.replace(getString(R.string.city), "");
                    return selectCity;
                }
            }
            return channelItem.name.replaceAll("=", "");
        }

        @Override
        public int getCount() {
            // A null list, before any channels are loaded, gives an empty pager.
            return (null == list) ? 0 : list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on each
            // notifyDataSetChanged call.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending message and runnable, so none is
        // delivered after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.home_layout;
    }
}
