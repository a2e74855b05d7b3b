/*
 * Shows the portrait intraday chart inside KLineActivity and the floating detail window that
 * follows the point the TimesChart reports. onCreateView inflates the layout and binds the detail
 * views and the host activity. onActivityCreated then finds the chart, passes it the activity's
 * exchange and sets the session time axis, so it relies on onCreateView having stored contentView
 * and activity first. changeWindow places the window and fills it from the reported OHLCEntity.
 */
package com.obronia.common.kline.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.common.kline.dao.MarketDao;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.view.GridChart;
import com.obronia.common.kline.view.TimesChart;
import com.obronia.common.utils.PixelUtil;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.utils.MiscUtil;

@SuppressLint("NewApi")
public class TimesFragment extends Fragment implements GridChart.ChangeWindow{
	
	private TextView jiaGeTv;

	private TextView zhangDieTv;

	private TextView zhangDieFuTv;

	private TextView chengJiaoEtv;

	private TextView chengJiaoLiangTv;

	/**
	 * Public and assigned in onActivityCreated, so it is null until then.
	 */
	public TimesChart timesChart;

	private RelativeLayout windowLayout;
	
	private KLineActivity activity;


	private String exChange;

	private View contentView;

	private TextView shiJianTv;

	private MarketDao marketDao;
	private TextView junJia;
	private TextView junJiaTv;
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound on a fresh create or whenever this instance has none yet; otherwise the
		// fields keep whatever this instance already holds.
		if (savedInstanceState == null || contentView == null) {
			Log.e("TimesFragment", "onCreateView()");
			contentView = inflater.inflate(R.layout.fragment_times, container,
					false);
			windowLayout = (RelativeLayout) contentView
					.findViewById(R.id.left_window);
			// The host must be KLineActivity; onActivityCreated reads the exchange from this
			// stored reference.
			activity = (KLineActivity) getActivity();
			marketDao  = new MarketDao(activity);

			windowLayout = (RelativeLayout) contentView
					.findViewById(R.id.left_window);
			shiJianTv = (TextView) contentView.findViewById(R.id.shijian);
			jiaGeTv = (TextView) contentView.findViewById(R.id.jiage);
			junJia= (TextView) contentView.findViewById(R.id.junjia);
			junJiaTv = (TextView) contentView.findViewById(R.id.junjiaTv);
			zhangDieTv = (TextView) contentView.findViewById(R.id.zhangdiee);
			zhangDieFuTv = (TextView) contentView.findViewById(R.id.zhangdiefu);
			chengJiaoEtv = (TextView) contentView.findViewById(R.id.chengjiaoe);
			chengJiaoLiangTv = (TextView) contentView
					.findViewById(R.id.chengjiaoliang);

		}
		return contentView;
	}

	
	@SuppressWarnings("deprecation")
	private void setWindowContent(OHLCEntity ohlcEntity) {
		int color;
		// A null entity leaves the window text unchanged. Change values use color_56c054 when
		// negative and color_ff5949 otherwise.
		if (ohlcEntity != null) {
			if (ohlcEntity.getPxChange() < 0) {
				color = getResources().getColor(R.color.color_56c054);
			} else {
				color = getResources().getColor(R.color.color_ff5949);
			}
			setTextColor(jiaGeTv, ohlcEntity.getClose(), ohlcEntity.getPreClose());
			jiaGeTv.setText(MiscUtil.roundFormatUpMode(ohlcEntity.getClose(), 2));
			// A NaN average hides both the average value and its label.
			if (Double.isNaN(ohlcEntity.getAveragePrice())) {
				junJia.setVisibility(View.GONE);
				junJiaTv.setVisibility(View.GONE);
			} else {
				junJia.setVisibility(View.VISIBLE);
				junJiaTv.setVisibility(View.VISIBLE);
				setTextColor(junJia, ohlcEntity.getAveragePrice(), ohlcEntity.getPreClose());
				junJia.setText(MiscUtil.roundFormatUpMode(ohlcEntity.getAveragePrice(), 2));
			}

			zhangDieTv.setText(MiscUtil.roundFormatUpMode(ohlcEntity.getPxChange(), 2));
			zhangDieTv.setTextColor(color);
			zhangDieFuTv.setText(MiscUtil.roundFormatUpMode(ohlcEntity.getPxChangeRate(), 2) + "%");
			zhangDieFuTv.setTextColor(color);
			chengJiaoEtv.setText(MiscUtil.roundFormat2(ohlcEntity.getAmountPrice(), 2));
			chengJiaoLiangTv.setText(MiscUtil.roundFormat2(ohlcEntity.getAmount(), 2));
			// The time always uses HH:mm; this fragment has no kType switch.
			shiJianTv.setText(MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),
					"yyyyMMddHHmm", "HH:mm"));
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		timesChart = (TimesChart) contentView.findViewById(R.id.fenshi_view);
		// The chart receives the same exchange code that selects the time axis below.
		exChange = activity.getExChange();
		timesChart.setExChange(exChange);

		timesChart.setChangeWindow(this);

		// The segment lengths add up to the total time: 11 for SJS (0 + 2 + 2 + 2.5 + 2.5 + 2),
		// and 21 otherwise (0 + 7 + 7 + 7).
		if (exChange.equals("SJS")) {
			timesChart.setQuantums(new String[] { " 20:00", "22:00", "0:00",
					"2:30/9:00", "11:30/13:30", "15:30 " });
			timesChart.setTotalTime(11);
			timesChart.setQuantumLength(new float[] { 0.0f, 2, 2, 2.5f, 2.5f,
					2 });
		} else {
			timesChart.setQuantums(new String[] { " 9:00", "16:00", "23:00",
					"6:00 " });
			timesChart.setTotalTime(21);
			timesChart.setQuantumLength(new float[] { 0.0f, 7, 7, 7 });
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * vOrGone 0 shows the 90 dp window, pinned right for direction 0 and left otherwise. Any other
	 * vOrGone value hides it.
	 */
	private void changeDriection(int direction, int vOrGone,
			RelativeLayout windowLayout) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				PixelUtil.dp2px(getActivity(), 90), RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (vOrGone == 0) {
			if (direction == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			windowLayout.setLayoutParams(params);
			windowLayout.setVisibility(View.VISIBLE);
		} else {
			windowLayout.setVisibility(View.GONE);
		}

	}


	@Override
	public void changeWindow(int direction, int vOrGone, OHLCEntity ohlcEntity) {
		changeDriection(direction, vOrGone, windowLayout);

		setWindowContent(ohlcEntity);
	}
	
	/**
	 * A price equal to the previous close takes color_ff5949, the same as a higher one.
	 */
	public void setTextColor(TextView tv, double currentPrice, double pxClose) {
		if (currentPrice >= pxClose) {
			tv.setTextColor(getResources().getColor(R.color.color_ff5949));
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_56c054));
		}
	}
	
}
