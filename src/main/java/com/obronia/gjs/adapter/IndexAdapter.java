/*
 * A ListView adapter over one mixed list in which String entries become group header rows and
 * FQueryArticleIndexReq entries become article rows. Only article rows are enabled, so headers
 * cannot be selected. getView inflates a new layout on every call and leaves the passed-in view
 * unused. For an article row it splits the user field into a name and an image source, and loads
 * the avatar through ImageCacheManager with a placeholder decoded from resources. It then picks a
 * time string by pinned status and label. setmList swaps the backing list.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.image.ImageCacheManager;

import java.util.List;

public class IndexAdapter extends BaseAdapter{

	private List<Object> mList;			//数据源
	private Context mContext;
	
	public IndexAdapter(Context context,List<Object> list){
		
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		
		// A null list reports zero rows, but getItem, isEnabled and getView call mList.get without
		// a null check.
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

	/**
	 * Article rows are enabled and String header rows are disabled, so taps on headers are
	 * ignored.
	 */
	@Override
	public boolean isEnabled(int position) {
		Object object = mList.get(position);
		
		if(object instanceof FQueryArticleIndexReq)
			return true;
		else
			return false;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		
		Object object = mList.get(position);
		try{
			if(object instanceof FQueryArticleIndexReq){
				FQueryArticleIndexReq entitiy = (FQueryArticleIndexReq)object;
				contentView = LayoutInflater.from(mContext).inflate(R.layout.index_news_item, null);
				
				ImageView newsUserImage =  (ImageView)contentView.findViewById(R.id.news_userImage);
				TextView newsUserName = (TextView)contentView.findViewById(R.id.news_userName);
				TextView newsTop = (TextView)contentView.findViewById(R.id.news_top);
				TextView newsCategroy = (TextView)contentView.findViewById(R.id.news_categroy);
				TextView newsTitle = (TextView)contentView.findViewById(R.id.news_title);
				
				//获取用户信息
				String userArray[] = new String[0];
				// The user field is split on commas: index 0 is shown as the name and index 1 is
				// passed as the avatar image source. For example, "a,b" gives the name a and the
				// image b, while "a" alone gives the name a and no image load.
				String user = entitiy.getUser();
				// An empty user leaves userArray empty; the avatar and name are then skipped.
				if(!TextUtils.isEmpty(user)){
					userArray = user.split(",");
				}
				//load头像
				if(userArray.length > 1)
					ImageCacheManager.loadImage(userArray[1], newsUserImage, getBitmapFromRes(R.drawable.gf), getBitmapFromRes(R.drawable.gf));
				
				//获取时间
				String timer;
				if(entitiy.getStatus()>0){								//是否置顶
					newsTop.setVisibility(View.VISIBLE);
					// Pinned rows cut five characters from the front and three from the end of the
					// created string, and other rows cut eleven from the front. For a 19-character
					// value, substring(5, 16) keeps characters 5 through 15, and substring(11, 16)
					// keeps characters 11 through 15.
					timer = entitiy.getCreated().substring(5, entitiy.getCreated().length()-3);
				}else{
					newsTop.setVisibility(View.INVISIBLE);
					if(entitiy.getLabel().equals("今天")){			//显示刷新时间
						timer = entitiy.getBefore();
					}else{												//显示创建时间
						timer = entitiy.getCreated().substring(11, entitiy.getCreated().length()-3);
					}
				}
				// The name and the time are joined by two spaces; with no user, the line starts
				// with those spaces.
				newsUserName.setText((userArray.length > 0 ? userArray[0] : "")+"  "+timer);
				
				//分类信息
				newsCategroy.setText(entitiy.getCategory());
				
				//详细内容
				if(entitiy.getTitle() != null)
					newsTitle.setText(Html.fromHtml(entitiy.getTitle()));
				
				return contentView;
			}else if(object instanceof String){
				contentView = LayoutInflater.from(mContext).inflate(R.layout.index_news_group, null);
				
				RelativeLayout top_layout = (RelativeLayout)contentView.findViewById(R.id.top_layout);
				// Only the first header row replaces top_layout's XML layout params with plain
				// match-parent width and wrap-content height, which also drops any margins or
				// rules set there.
				if(position == 0){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					top_layout.setLayoutParams(layoutParams);
				}
				
				TextView groupName = (TextView)contentView.findViewById(R.id.news_groupName);
				
				groupName.setText((String)object);
				
				return contentView;
			}
		}catch(Exception e){
			// Any exception while binding, such as a created string shorter than the substring
			// bounds or a null label, is printed. The method then returns contentView, which may
			// be a freshly inflated, partly bound view.
			e.printStackTrace();
		}
		
		
		return contentView;
	}

	private class ViewHolder{

		private TextView newsCategroy;
		private TextView newsTitle;
		private TextView newsImage;
		private ImageView newsUserImage;
		private TextView newsUserName;
		private TextView newsTop;
	}
	
	/**
	 * 获取bitmap
	 */
	public Bitmap getBitmapFromRes(int resId){
		// A new bitmap is decoded on every call; getView decodes R.drawable.gf twice per article
		// row, once for each bitmap argument to loadImage.
		Resources res = mContext.getResources();

		return BitmapFactory.decodeResource(res, resId);
	}
	
	public List<Object> getmList() {
		return mList;
	}

	/**
	 * This only replaces the list reference; the adapter does not refresh itself here.
	 */
	public void setmList(List<Object> mList) {
		this.mList = mList;
	}

	
}
