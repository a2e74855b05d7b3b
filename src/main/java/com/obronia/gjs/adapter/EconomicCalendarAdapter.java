/*
 * Shows economic calendar entries in a ListView, caching each row's views in a ViewHolder stored
 * as the row tag. The area text is matched against a pair of parallel arrays to pick a flag image,
 * a null importance shows zero stars, and empty values show as "--".
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.GJSEconomicCalendarEntity;

import java.util.List;

/**
 * 财经日历列表：时间、国家（国旗）、重要性星级、指标名称，以及前值、预期、公布值。
 */
public class EconomicCalendarAdapter extends BaseAdapter {

	/**
	 * AREAS and FLAGS are parallel: the name at index i goes with the drawable at the same index,
	 * and the loop indexes FLAGS with AREAS.length, so both must be edited together and keep the
	 * same length.
	 */
	private static final String[] AREAS = { "美国", "中国", "欧元区", "德国", "法国", "英国", "日本", "澳大利亚", "加拿大",
			"瑞士", "新西兰", "意大利", "西班牙", "韩国", "印度", "新加坡", "香港", "台湾" };
	private static final int[] FLAGS = { R.drawable.country_meiguo, R.drawable.country_china,
			R.drawable.country_ouyuanqu, R.drawable.country_deguo, R.drawable.country_faguo,
			R.drawable.country_yingguo, R.drawable.country_riben, R.drawable.country_aodaliya,
			R.drawable.country_jianada, R.drawable.country_ruishi, R.drawable.country_xinxilan,
			R.drawable.country_yidali, R.drawable.country_xibanya, R.drawable.country_hanguo,
			R.drawable.country_yindu, R.drawable.country_xinjiapo, R.drawable.country_xianggang,
			R.drawable.country_taiwan };

	private Context mContext;
	private List<GJSEconomicCalendarEntity> mList;

	public EconomicCalendarAdapter(Context context, List<GJSEconomicCalendarEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public GJSEconomicCalendarEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a holder set as its tag; a recycled row brings its holder back through
		// getTag, skipping the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_economic_calendar, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.ec_item_time);
			holder.flag = (ImageView) convertView.findViewById(R.id.ec_item_img);
			holder.country = (TextView) convertView.findViewById(R.id.ec_item_country);
			holder.rate = (RatingBar) convertView.findViewById(R.id.ec_item_rate);
			holder.title = (TextView) convertView.findViewById(R.id.ec_item_title);
			holder.former = (TextView) convertView.findViewById(R.id.ec_item_qz);
			holder.expected = (TextView) convertView.findViewById(R.id.ec_item_yq);
			holder.publish = (TextView) convertView.findViewById(R.id.ec_item_gb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GJSEconomicCalendarEntity entity = mList.get(position);
		holder.time.setText(entity.getdTime());
		holder.country.setText(entity.getdArea());
		// 没有对应国旗的地区不显示图标
		int flag = 0;
		// The scan covers every entry without breaking; an area text not listed in AREAS leaves
		// flag at 0.
		for (int i = 0; i < AREAS.length; i++) {
			if (AREAS[i].equals(entity.getdArea())) {
				flag = FLAGS[i];
			}
		}
		holder.flag.setImageResource(flag);
		// Visibility is set on each bind so a recycled row that showed a flag hides it for an
		// unlisted area.
		holder.flag.setVisibility(flag != 0 ? View.VISIBLE : View.GONE);
		// getImportant may be null; the star rating then falls back to 0.
		holder.rate.setRating(entity.getImportant() != null ? entity.getImportant() : 0);
		holder.title.setText(entity.getTitle());
		holder.former.setText("前值:" + valueOf(entity.getFormerValue()));
		holder.expected.setText("预期:" + valueOf(entity.getExpectedValue()));
		holder.publish.setText("公布:" + valueOf(entity.getPublishValue()));
		return convertView;
	}

	/**
	 * Empty or null text becomes "--", so a missing former value reads "前值:--".
	 */
	private String valueOf(String value) {
		return TextUtils.isEmpty(value) ? "--" : value;
	}

	/**
	 * Inner holder class; its fields are filled once per inflated row.
	 */
	class ViewHolder {
		TextView time, country, title, former, expected, publish;
		ImageView flag;
		RatingBar rate;
	}
}
