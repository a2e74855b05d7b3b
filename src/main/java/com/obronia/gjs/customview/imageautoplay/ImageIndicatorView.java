package com.obronia.gjs.customview.imageautoplay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obronia.gjs.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager显示网络图片，底部居中一排圆点指示当前页，点击图片回调OnItemClickListener。
 * 自动翻页由AutoPlayManager通过getViewPager()、getCurrentIndex()、getTotalCount()驱动。
 */
public class ImageIndicatorView extends RelativeLayout {
    /** 圆点指示器样式（底部居中） */
    public static final int INDICATE_DOT_STYLE = 0;

    private final ViewPager viewPager;
    private final LinearLayout indicateLayout;
    private final List<View> viewList = new ArrayList<View>();
    private int indicateStyle = INDICATE_DOT_STYLE;
    private int focusDotRes;
    private int normalDotRes;
    private int dotSpace;
    private int currentIndex = 0;
    private OnItemClickListener onItemClickListener;

    public ImageIndicatorView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicateLayout = new LinearLayout(context);
        indicateLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = dp2px(8);
        addView(indicateLayout, params);
    }

    /**
     * 按图片地址建各页，加载中和加载失败时显示各自的默认图
     */
    public void setupLayoutByNetworkDrawable(List<ImageViewBean> imageList) {
        viewList.clear();
        for (ImageViewBean bean : imageList) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bean.getLoadingRes() != 0) {
                imageView.setImageResource(bean.getLoadingRes());
            }
            VolleyUtil.requestImage(imageView, bean.getUri(), bean.getLoadingRes(), bean.getLoadFailRes());
            viewList.add(imageView);
        }
    }

    /**
     * 指示器样式，目前只有INDICATE_DOT_STYLE；其他值不显示指示器
     */
    public void setIndicateStyle(int style) {
        indicateStyle = style;
    }

    /**
     * 圆点图片：当前页、其他页，以及圆点间距(dp)
     */
    public void setIndicateDot(int focusRes, int normalRes, int space) {
        focusDotRes = focusRes;
        normalDotRes = normalRes;
        dotSpace = dp2px(space);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 装好各页和圆点后显示第一页
     */
    public void show() {
        for (int i = 0; i < viewList.size(); i++) {
            final int position = i;
            viewList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, position);
                    }
                }
            });
        }
        indicateLayout.removeAllViews();
        indicateLayout.setVisibility(indicateStyle == INDICATE_DOT_STYLE && viewList.size() > 1
                ? View.VISIBLE : View.GONE);
        for (int i = 0; i < viewList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = dotSpace;
            }
            indicateLayout.addView(dot, params);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshIndicator();
            }
        });
        currentIndex = 0;
        viewPager.setCurrentItem(0, false);
        refreshIndicator();
    }

    private void refreshIndicator() {
        for (int i = 0; i < indicateLayout.getChildCount(); i++) {
            int res = i == currentIndex ? focusDotRes : normalDotRes;
            if (res != 0) {
                ((ImageView) indicateLayout.getChildAt(i)).setImageResource(res);
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotalCount() {
        return viewList.size();
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 点击某一页图片
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
