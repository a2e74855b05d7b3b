package com.obronia.gjs.customview.linearlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.obronia.gjs.R;

/**
 * 不滚动的列表：把Adapter的每一行直接加成LinearLayout的子View，适合放在ScrollView或弹窗里。
 * 数据变化(notifyDataSetChanged)时整体重建各行。
 */
public class LinearListView extends LinearLayout {
    private ListAdapter mAdapter;
    private OnLinearListItemClickListener mOnItemClickListener;
    private int mDividerThickness;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearListView);
        mDividerThickness = a.getDimensionPixelSize(R.styleable.LinearListView_dividerThickness, 0);
        // android:divider已由LinearLayout读入，这里按dividerThickness重设一次它的粗细
        setDividerDrawable(getDividerDrawable());
        CharSequence[] entries = a.getTextArray(R.styleable.LinearListView_android_entries);
        if (entries != null) {
            setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));
        }
        a.recycle();
    }

    /**
     * 纯色等没有固有尺寸的分割线按dividerThickness的粗细画
     */
    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider != null && mDividerThickness > 0 && !(divider instanceof LayerDrawable)) {
            LayerDrawable sized = new LayerDrawable(new Drawable[]{divider});
            if (getOrientation() == VERTICAL) {
                sized.setLayerSize(0, -1, mDividerThickness);
            } else {
                sized.setLayerSize(0, mDividerThickness, -1);
            }
            divider = sized;
        }
        super.setDividerDrawable(divider);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 点击时才读取监听，所以先设Adapter后设监听也有效
     */
    public void setOnItemClickListener(OnLinearListItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            if (mAdapter.isEnabled(i)) {
                child.setOnClickListener(new ItemClickListener(i));
            }
            // 竖排时没有布局参数的行占满宽度
            LayoutParams params = child.getLayoutParams() != null ? generateLayoutParams(child.getLayoutParams())
                    : new LayoutParams(getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT
                            : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(child, params);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private final int mPosition;

        ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && mAdapter != null) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, mPosition, mAdapter.getItemId(mPosition));
            }
        }
    }

    /**
     * 行点击回调，参数与AdapterView.OnItemClickListener相同
     */
    public interface OnLinearListItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }
}
