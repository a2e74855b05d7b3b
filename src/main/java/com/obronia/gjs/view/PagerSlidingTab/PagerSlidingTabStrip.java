/*
 * setViewPager installs PageListener on the pager and builds one TextView per adapter page inside
 * a horizontal LinearLayout. The other public methods read pager, so setViewPager must run first.
 * During a swipe, PageListener records the page and fraction, scrolls the strip to follow and
 * redraws. Two positions are kept: currentPosition with currentPositionOffset places the indicator
 * and follows the finger, while selectedPosition picks the highlighted text colour. onDraw paints
 * the indicator, underline, dividers and badges over the tabs.
 */
package com.obronia.gjs.view.PagerSlidingTab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;

/**
 * ViewPager上方的标签栏：每页一个标题，选中的标题用选中色，下方指示条随翻页滑动；
 * Adapter实现BadgeTabProvider时，数量大于0的标签右上角显示红色角标。
 * 它会占用ViewPager的页面监听，需要监听翻页的调用setOnPageChangeListener。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 提供各页角标数量的Adapter
     */
    public interface BadgeTabProvider {
        /** 第position页角标上的数量，0不显示 */
        int getPageCount(int position);
    }

    /**
     * Holds the tab TextViews in adapter order. Child index equals page index, which every
     * getChildAt(position) call here relies on.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    /**
     * The page left of the viewport, updated on every scroll frame. With currentPositionOffset in
     * [0,1), it places the indicator between this tab and the next.
     */
    private int currentPosition = 0;
    /**
     * Changes only on selection or through setCurrentItem, not in the middle of a swipe.
     */
    private int selectedPosition = 0;
    private float currentPositionOffset = 0f;

    private final Paint rectPaint;
    private final Paint dividerPaint;
    private final Paint badgePaint;
    private final Paint badgeTextPaint;

    private int indicatorColor = 0xFF009CEE;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int checkedTextColor = 0xFF009CEE;
    private int uncheckedTextColor = 0xFF666666;
    /**
     * True gives each tab weight 1, so the tabs share the width equally; false sizes each tab to
     * its title.
     */
    private boolean shouldExpand = true;
    private boolean textAllCaps = true;
    private int scrollOffset = 52;
    private int indicatorHeight = 2;
    private int underlineHeight = 1;
    private int dividerPadding = 12;
    private int tabPadding = 24;
    private int dividerWidth = 1;
    private int tabTextSize = 15;
    private int tabBackgroundResId = 0;
    /**
     * The last scrollX set by scrollToChild, used to skip repeated scrollTo calls with the same
     * target.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the indicator, underline, dividers
        // and badges would not appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The dp defaults become pixels before the attributes are read, so each
        // getDimensionPixelSize fallback is already in pixels. Reversing the order would treat,
        // for example, 52 as 52 px.
        scrollOffset = dp2px(scrollOffset);
        indicatorHeight = dp2px(indicatorHeight);
        underlineHeight = dp2px(underlineHeight);
        dividerPadding = dp2px(dividerPadding);
        tabPadding = dp2px(tabPadding);
        dividerWidth = dp2px(dividerWidth);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        checkedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsCheckedTextColor, checkedTextColor);
        uncheckedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUncheckedTextColor, uncheckedTextColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * 绑定ViewPager，按它的Adapter建标签
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs are built from the adapter, so one must be set on the pager first.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 切到第item页
     */
    public void setCurrentItem(int item) {
        // onPageSelected also sets selectedPosition when the page changes. Setting it here
        // restyles at once, including when item is already current.
        pager.setCurrentItem(item);
        selectedPosition = item;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title != null ? title.toString() : "");
        }
        selectedPosition = pager.getCurrentItem();
        updateTabStyles();
        // Child positions are 0 before layout, so the scroll to the current tab waits for the next
        // layout pass. The listener removes itself, so it runs once per call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currentPosition = pager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the pager to move; the highlight follows when onPageSelected
                // fires.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Zero width with weight 1 splits the container width evenly; for example, three tabs in
        // 360 px get 120 px each.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setAllCaps(textAllCaps);
            // Only the text colour marks the selection; size, caps and background are the same for
            // all tabs.
            tab.setTextColor(i == selectedPosition ? checkedTextColor : uncheckedTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        // For example, a tab left of 300 px, offset 60 and scrollOffset 104 px give scrollX 256.
        // HorizontalScrollView.scrollTo clamps this to the scrollable range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Resting on the first tab takes no margin, so the target is 0 rather than -scrollOffset.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 指示条：翻页过程中在当前页和下一页标签之间插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // This is null when currentPosition is past the tabs, for example just after a rebuild
        // with fewer pages.
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // A next tab exists only below tabCount - 1, so the last tab draws without
            // interpolation. For example, current 0–100 and next 100–220 with offset 0.25 give
            // 25–130.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        // 底线
        rectPaint.setColor(underlineColor);
        // Drawn after the indicator, so where both lie at the bottom edge the underline paints
        // over it. It spans the full container width.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 标签之间的分隔线
        dividerPaint.setColor(dividerColor);
        // Draws one line at the right edge of each tab but the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }

        drawBadges(canvas);
    }

    /**
     * 角标画在标题文字的右上角，超过99显示“99+”
     */
    private void drawBadges(Canvas canvas) {
        // Adapters without the interface get no badges.
        if (!(pager.getAdapter() instanceof BadgeTabProvider)) {
            return;
        }
        BadgeTabProvider provider = (BadgeTabProvider) pager.getAdapter();
        float radius = dp2px(8);
        for (int i = 0; i < tabCount; i++) {
            // Counts are read on every draw, so a changed count shows after the next invalidate.
            int count = provider.getPageCount(i);
            if (count <= 0) {
                continue;
            }
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            // With centred text, the title ends at left + (width + textWidth) / 2. For example,
            // left 0, width 120, text 40 and radius 16 give cx 96, just right of the text.
            float cx = tab.getLeft() + (tab.getWidth() + textWidth) / 2f + radius;
            float cy = tab.getHeight() / 2f - tab.getTextSize() / 2f;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
            // ascent is negative, so subtracting (ascent + descent) / 2 from cy puts the middle of
            // the text on the circle's centre.
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx,
                    cy - (fm.ascent + fm.descent) / 2f, badgeTextPaint);
        }
    }

    private int dp2px(int dp) {
        // The cast truncates: 1 dp at density 1.5 is 1 px, and 52 dp at 2.0 is 104 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The scroll target moves by the same fraction of the current tab's width; offset
                // 0.5 on a 120 px tab adds 60 px.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On settling, the strip snaps to the pager's current tab with no fractional offset,
            // clearing any leftover from the last scroll frame.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
