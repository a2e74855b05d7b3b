/*
 * A ListView adapter for GjsArticleEntity rows that recycles views through a ViewHolder stored as
 * the convertView tag. Rows whose categoryId is 1 are drawn as system notices. In a notice row a
 * blue notice tag is shown, the bottom bar is hidden, the created time sits in the title view and
 * the title text sits in the content view. Other rows are drawn as news: a red hot tag appears
 * when isHot is nonzero, and the markup-stripped title and summary are shown. A bottom bar shows
 * the source, time and read count. Since a recycled view may come from either kind of row, each
 * branch resets the visibility, colours and text size that the other branch changes.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context mContext;
	private List<GjsArticleEntity> mList;
	private LayoutInflater mInflater;
	private int mLayoutRes;
	private static class ViewHolder{
		public NetworkImageView noticeImg;
		public TextView noticeTitile;
		public TextView noticeContent;
		public LinearLayout bottomLinear;
		public TextView noticeIcon;
		public TextView noticeFrom;
		public TextView noticeTime;
		public TextView noticeReadNo;
	}
	
	public NoticeAdapter(Context context,List<GjsArticleEntity> list){
		mContext = context;
		mList = list;
		// The inflater is looked up once here and reused for every row.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<GjsArticleEntity> getList() {
		return mList;
	}

	public void setList(List<GjsArticleEntity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	@Override
	public GjsArticleEntity getItem(int arg0) {
		return mList.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GjsArticleEntity noticeEntiy = mList.get(position);
		if(convertView == null){
			holder= new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout params from
			// the XML without adding the view to the list yet.
			convertView = mInflater.inflate(R.layout.layout_item_home_notice, parent, false);
			holder.noticeImg = (NetworkImageView)convertView.findViewById(R.id.home_notice_img);
			holder.noticeTitile = (TextView)convertView.findViewById(R.id.home_notice_title);
			holder.noticeContent = (TextView)convertView.findViewById(R.id.home_notice_content);
			holder.bottomLinear = (LinearLayout)convertView.findViewById(R.id.home_notice_bottom_linear);
			holder.noticeIcon = (TextView)convertView.findViewById(R.id.home_notice_icon);
			holder.noticeFrom = (TextView)convertView.findViewById(R.id.home_notice_from);
			holder.noticeTime = (TextView)convertView.findViewById(R.id.home_notice_time);
			holder.noticeReadNo = (TextView)convertView.findViewById(R.id.home_notice_readnum);
			// The holder is stored on the view so that a recycled convertView skips the eight
			// findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
			
			// The image is hidden for both kinds of row, so the NetworkImageView is never given a
			// URL here.
			holder.noticeImg.setVisibility(View.GONE);

			// categoryId and isHot must be non-null, because intValue is called on them directly.
			if (noticeEntiy.getCategoryId().intValue() == 1) {
				//显示系统消息
				holder.noticeIcon.setVisibility(View.VISIBLE);
				holder.noticeIcon.setBackgroundResource(R.drawable.btn_blue_bg);
				holder.noticeIcon.setText(mContext
						.getString(R.string.notice));
				holder.bottomLinear.setVisibility(View.GONE);
				holder.noticeTitile.setTextColor(mContext.getResources()
						.getColor(R.color.color_grey));
				holder.noticeTitile.setTextSize(14);

				holder.noticeContent.setTextColor(mContext.getResources()
						.getColor(R.color.color_black));
				// The title fills the content view, and a null or empty title hides that view
				// entirely.
				if ((noticeEntiy.getTitle() != null)
						&& (!noticeEntiy.getTitle().equals(""))) {
					holder.noticeContent.setVisibility(View.VISIBLE);
					holder.noticeContent
							.setText(noticeEntiy.getTitle());
				} else {
					holder.noticeContent.setVisibility(View.GONE);
				}
				// In notice rows the small grey title view holds the created time.
				holder.noticeTitile.setText(noticeEntiy.getCreated());

			} else {
				// 显示资讯消息
				if (noticeEntiy.getIsHot().intValue() == 0) {
					holder.noticeIcon.setVisibility(View.GONE);
				} else {
					holder.noticeIcon.setVisibility(View.VISIBLE);
					holder.noticeIcon
							.setBackgroundResource(R.drawable.btn_red_bg);
					holder.noticeIcon
							.setText(mContext.getString(R.string.hot));
				}

				holder.bottomLinear.setVisibility(View.VISIBLE);
				holder.noticeTitile.setTextColor(mContext.getResources()
						.getColor(R.color.color_black));
				holder.noticeTitile.setTextSize(15);
				// Html.fromHtml followed by toString keeps the text and drops the markup; a null
				// title is shown as empty text.
				holder.noticeTitile.setText(noticeEntiy.getTitle() == null ? "" : Html.fromHtml(
						noticeEntiy.getTitle()).toString());

				// An empty or null summary hides the content view instead of leaving a blank line.
				String content = noticeEntiy.getSummary();
				if ((content != null) && (!content.equals(""))) {
					holder.noticeContent.setVisibility(View.VISIBLE);
					holder.noticeContent.setText(Html.fromHtml(
							noticeEntiy.getSummary()).toString());
				} else {
					holder.noticeContent.setVisibility(View.GONE);
				}

				holder.noticeContent.setTextColor(mContext.getResources()
						.getColor(R.color.color_grey));
				holder.noticeFrom.setText(noticeEntiy
						.getSourceName());
				holder.noticeTime.setText(noticeEntiy.getCreated());
				// The read count is substituted into the string_readnum format resource with
				// String.format.
				holder.noticeReadNo.setText(String.format(
						mContext.getString(R.string.string_readnum),
						noticeEntiy.getViewCount()));
			}
		return convertView;
	}
}
