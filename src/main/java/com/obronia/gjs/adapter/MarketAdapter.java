/*
 * A ListView adapter over a raw list that mixes GjsMarketItem quote rows with String section
 * titles. marketList stays null until setMarketList is called, and until then the adapter reports
 * zero rows. getView inflates a fresh layout per call. A quote row shows the exchange name joined
 * directly to the product name, the code, the last price and the change rate. The row's colour is
 * chosen by the sign of pxChange. getPinnedSectionView builds a standalone row, using the ListView
 * given to the constructor as parent, and returns that row's first child.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.utils.MiscUtil;

import java.util.List;

public class MarketAdapter extends BaseAdapter {

	private List marketList;
    private Context context;
    /**
     * This is kept only so that getPinnedSectionView can pass a parent to getView.
     */
    private ListView listView;

    public MarketAdapter(Context context,ListView listView) {
      this.context = context;
      this.listView = listView;
    }

    @Override
    public int getCount() {
      return marketList != null ? marketList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return marketList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
    
    
    @Override
	public boolean isEnabled(int position) {
    	// Only quote rows defer to BaseAdapter's default. Title rows, an out-of-range position or
    	// a null list, which throw inside the try, all leave the flag false.
    	boolean flag = false;
    	try {
    		Object object = marketList.get(position);
    		if(object instanceof GjsMarketItem){
        		flag = super.isEnabled(position);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return flag;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Object object = marketList.get(position);
      
      if(object instanceof GjsMarketItem){
    	  GjsMarketItem marketItem = (GjsMarketItem)object;

    	  View itemView = LayoutInflater.from(context).inflate(R.layout.market_item, null);
    	  TextView mItemName = (TextView)itemView.findViewById(R.id.info_name);
    	  String exChangeN = MiscUtil.getExchangeName(context, marketItem.getExchange());
    	  // There is no separator, so the exchange name is a prefix glued to the product name.
    	  mItemName.setText(exChangeN + marketItem.getProdName());
    	  TextView mItemCode = (TextView)itemView.findViewById(R.id.info_code);
    	  mItemCode.setText(marketItem.getProdCode());
    	  TextView mItemPrice = (TextView)itemView.findViewById(R.id.info_price);
    	  mItemPrice.setText(MiscUtil.roundFormat(marketItem.getLastPx(), 2));
    	  TextView mItemRise = (TextView)itemView.findViewById(R.id.info_rise);
    	  mItemRise.setText(MiscUtil.getPercentFormat(marketItem.getPxChangeRate()));
    	  LinearLayout mItemRiseLayout = (LinearLayout)itemView.findViewById(R.id.info_rise_layout);
    	  // Only a negative change turns green; zero and positive changes are red. For example,
    	  // -0.5 gives green and 0 gives red.
    	  if(marketItem.getPxChange() < 0){
    		  mItemRiseLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_price_green));
    		  mItemPrice.setTextColor(this.context.getResources().getColor(R.color.color_price_green));
    	  }else{
    		  mItemRiseLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_price_red));
    		  mItemPrice.setTextColor(this.context.getResources().getColor(R.color.color_price_red));
    	  }
    	  
    	  return itemView;
      }else{
    	  // Every entry that is not a GjsMarketItem is cast to String, so any other type throws
    	  // ClassCastException here.
    	  String title = (String)object;

    	  View itemView = LayoutInflater.from(context).inflate(R.layout.market_group_item, null);
      
    	  TextView titleView = (TextView)itemView.findViewById(R.id.market_group_item_title);
    	  titleView.setText(title);
    	  
    	  return itemView;
      }
    }
    
    

	class ViewHolder {
		  TextView mItemName;
		  TextView mItemCode;
		  TextView mItemPrice;
		  TextView mItemRise;
		  LinearLayout mItemRiseLayout;
	}
    

	public List getMarketList() {
		return marketList;
	}


	public void setMarketList(List marketList) {
		this.marketList = marketList;
	}
	
	public View getPinnedSectionView(int position) {
		  // Passing null forces a fresh inflate. The layout's root must be a ViewGroup for the
		  // cast to succeed, and the returned view is its child at index 0.
		  View vAlpha = ((ViewGroup)getView(position, null, listView)).getChildAt(0);
		  return vAlpha;
	}

}
