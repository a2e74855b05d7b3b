/*
 * Binds a list of News entries to rows of the news_item layout, and no row can be clicked or
 * selected. getView builds a row for a position and fills it from the entry at that index: an HTML
 * title, the before, expected and actual values, a star rating and the time. The category sets the
 * title colour and, for categories 3 and 4, a left icon chosen by the result code. setmList only
 * swaps the list reference and does not trigger a redraw.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<? extends News> mList;

	public NewsAdapter(Context context, List<? extends News> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes all rows non-clickable and non-selectable.
		return false;
	}
	
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated with no parent on each call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.news_item,
				null);
		News news = mList.get(position);
		TextView titleNewsText = (TextView) view.findViewById(R.id.news_title);
		// The content is parsed as HTML, so markup in it renders as styled text in the title.
		titleNewsText.setText(Html.fromHtml(news.getContent()));
		LinearLayout news_mid_linear=(LinearLayout)view.findViewById(R.id.news_mid_linear);
		TextView newsTime = (TextView) view.findViewById(R.id.news_time);
		TextView newsBeforeText = (TextView) view.findViewById(R.id.news_beforeValue);
		TextView newsExpectText = (TextView) view.findViewById(R.id.news_expect);
		TextView newsResultText = (TextView) view.findViewById(R.id.news_result);
		RatingBar newsStartBar=(RatingBar)view.findViewById(R.id.news_start);
		try {
			// TextUtils.isEmpty treats null and "" alike, so a missing value leaves just the
			// label.
			newsBeforeText.setText("前值:"
					+ (TextUtils.isEmpty(news.getBeforeValue()) ? "" : news
							.getBeforeValue()));
			newsExpectText.setText("预期:"
					+ (TextUtils.isEmpty(news.getExpect()) ? "" : news
							.getExpect()));
			newsResultText.setText("实际:"
					+ (news.getInfact() == null ? "" : news
							.getInfact()));

			// 类别2和4的标题用红色；类别3和4按结果显示影响方向图标
			if (news.getCategory() == 2) {
				titleNewsText.setTextColor(context.getResources().getColor(
						R.color.color_red));
			} else if (news.getCategory() == 3 || news.getCategory() == 4) {
				// For a result outside 1 to 5 the drawable stays null, and passing null below
				// removes any left icon from the title.
				Drawable drawable = null;
				if (news.getResult() == 1) {
					drawable = context.getResources().getDrawable(
							R.drawable.news_1);
				} else if (news.getResult() == 2) {
					drawable = context.getResources().getDrawable(
							R.drawable.news_2);
				} else if (news.getResult() == 3) {
					drawable = context.getResources().getDrawable(
							R.drawable.news_3);
				} else if (news.getResult() == 4) {
					drawable = context.getResources().getDrawable(
							R.drawable.news_4);
				} else if (news.getResult() == 5) {
					drawable = context.getResources().getDrawable(
							R.drawable.news_5);
				}
				if (news.getCategory() == 4) {
					titleNewsText.setTextColor(context.getResources().getColor(
							R.color.color_red));
				}
				titleNewsText.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				// The middle block is made visible only here, so for other categories it keeps the
				// visibility the layout gives it.
				news_mid_linear.setVisibility(View.VISIBLE);
			}
			// A null star count shows as zero stars.
			newsStartBar.setRating(news.getStar()!=null?news.getStar():0);
			newsTime.setText(news.getTimeId() + "   "
					+ (TextUtils.isEmpty(news.getTime())
							&& news.getTime().length() > 6 ? news.getTime()
							: news.getTime().substring(0, 5)));
			
		} catch (Exception e) {
			// Any exception while filling the fields is only logged, and the partly filled row is
			// still returned.
			e.printStackTrace();
		}
		
		return view;
	}

	public List<? extends News> getmList() {
		return mList;
	}

	public void setmList(List<? extends News> mList) {
		this.mList = mList;
	}
	
}
