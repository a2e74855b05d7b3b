/*
 * Shows three tabbed AddSelfFragment pages over a custom ViewPager and, when the title bar's
 * complete button is pressed, sends one product list to EditorSelfPresenter. The list is built
 * from the public addData map plus every entry in AppData.selfMap whose isSelected flag is set.
 * The presenter reports back through the SelfEditorView callbacks: on success it shows a toast and
 * finishes, and on failure it shows the error text. The back key and the back layout both open a
 * confirm dialog, and only that dialog's second button closes the screen.
 */
package com.obronia.gjs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.fragment.AddSelfFragment;
import com.obronia.gjs.mvp.view.SelfEditorView;
import com.obronia.gjs.mvp.view.presenter.EditorSelfPresenter;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.view.PagerSlidingTab.CustomViewPager;
import com.obronia.gjs.view.PagerSlidingTab.PagerAdapter;
import com.obronia.gjs.view.PagerSlidingTab.PagerSlidingTabStrip;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddSelfActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, SelfEditorView {

    private Button titleBarLeftBtn, titleBarightBtn;
    private TextView titleBarLeftText;
    private TextView titleBarText;
    private RelativeLayout backLayout;

    private Fragment[] fragment;
    private FragmentManager fragmentManager;//fragment管理器
    private PagerSlidingTabStrip tabs;

    private EditorSelfPresenter selfPresenter;
    private View contentView;

    /**
     * Products picked on this screen, keyed by string. It is created in initView as a
     * LinkedHashMap, so the request lists entries in the order they were put in. This class only
     * creates and reads the map.
     */
    public Map<String, GjsMarketItem> addData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_self);
        initView();
    }

    private void initView() {
        initHead();
        addData = new LinkedHashMap<>();

        // The activity is passed as both the context and the SelfEditorView, so presenter results
        // come back to updateOnEditSelfProduct or onFailure below.
        selfPresenter = new EditorSelfPresenter(this, this);

        fragmentManager = getSupportFragmentManager();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);

        String[] tiles = {
                getResources().getString(R.string.string_stock_exchange_s),
                getResources().getString(R.string.string_stock_exchange_n),
                getResources().getString(R.string.string_expande_goods)
        };

        AddSelfFragment njsSelfFragment = new AddSelfFragment("NJS");
        AddSelfFragment sjsSelfFragment = new AddSelfFragment("SJS");
        AddSelfFragment liffeSelfFragment = new AddSelfFragment("LIFFE");
        // Pages pair with tiles by array index: position 0 is the SJS fragment under the first
        // title, 1 is NJS under the second, and 2 is LIFFE under the third.
        fragment = new Fragment[]{sjsSelfFragment, njsSelfFragment, liffeSelfFragment};
        PagerAdapter adapter = new PagerAdapter(fragmentManager, tiles, fragment);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(this);
        tabs.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    private void initHead() {
        titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
        titleBarLeftBtn.setBackgroundResource(R.drawable.btn_back_title);
        titleBarLeftBtn.setVisibility(View.VISIBLE);

        titleBarLeftText = (TextView) findViewById(R.id.title_bar_left_text);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(backClickListener);
        titleBarText = (TextView) findViewById(R.id.title_bar_text);
        titleBarText.setVisibility(View.VISIBLE);
        titleBarText.setText(getString(R.string.add_newplay));
        titleBarightBtn = (Button) findViewById(R.id.title_bar_right_btn);
        titleBarightBtn.setText(getString(R.string.complete));
        titleBarightBtn.setVisibility(View.VISIBLE);
        titleBarightBtn.setOnClickListener(onCompleteListener);

    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    private View.OnClickListener onCompleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One counter is shared by both loops, so positions keep counting across them. For
            // example, two addData items and then one selected selfMap item give
            // "A.X.0,B.Y.1,C.Z.2," with a trailing comma.
            int index = 0;
            StringBuffer reqParams = new StringBuffer("");
            for (Map.Entry<String, GjsMarketItem> entry : addData.entrySet()) {
                GjsMarketItem mGjsMarketItem = entry.getValue();
                reqParams.append(mGjsMarketItem.getProdCode()).append(".").append(mGjsMarketItem.getExchange()).append(".").append(index++).append(",");
            }
            // Selected selfMap items are always appended after all addData items. Unselected items
            // are left out of the request entirely.
            for (Map.Entry<String, GjsMarketItem> entry : AppData.selfMap.entrySet()) {
                GjsMarketItem mGjsMarketItem = entry.getValue();
                if (mGjsMarketItem.isSelected()) {
                    reqParams.append(mGjsMarketItem.getProdCode()).append(".").append(mGjsMarketItem.getExchange()).append(".").append(index++).append(",");
                }
            }
            // The whole list goes out in one call. If nothing was picked or selected, an empty
            // string is sent.
            selfPresenter.editSelfProduct(reqParams.toString());
        }
    };


    @Override
    public void updateSelfListProudct(List<GjsMarketItem> gjsMarketList) {

    }

    @Override
    public void updateOnEditSelfProduct() {
        MiscUtil.showDIYToast(this, getString(R.string.request_message_success));
        finish();
    }

    @Override
    public void onFailure(String tag, Object error) {
        // The error object is shown as the toast text and the activity stays open, so the user can
        // press complete again.
        MiscUtil.showDIYToast(this, (String) error);
    }

    @Override
    public void onSuccess(Object object) {
    }


    /**
     * 监听手机键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirm dialog as the back layout instead of closing the
        // screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            showDialog();
        }
        return false;
    }

    private void showDialog() {
        // The first button (string_cancel) has an empty handler. The second button
        // (string_be_sure) finishes the activity, which drops whatever is in addData.
        DialogUtils.show_twoButton_dialog(this, "", getString(R.string.string_add_drop), getString(R.string.string_cancel), getString(R.string.string_be_sure), new DialogUtils.BtnClick_callback() {
            @Override
            public void onBtn1Click(String content) {

            }

            @Override
            public void onBtn2Click() {
                finish();
            }
        });
    }
}
