/*
 * Loads a list of market entries from an XML file in the app's assets, turning each marketItem
 * element into a MarketItem.
 */
package com.obronia.gjs.mymarket.utils;

import android.content.Context;

import com.obronia.gjs.entity.MarketItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MarketXmlHelper {
	private Context context;
	public MarketXmlHelper(Context context){
		this.context=context;
	}

	/**
	 * filePath is relative to the assets folder. Any parse or read error is swallowed, and the
	 * entries added up to that point are returned, so an empty list can mean either no items or a
	 * failure.
	 */
	public List<MarketItem> readMarketXML(String filePath){
		List<MarketItem> list=new ArrayList<MarketItem>();
		try{
			//工厂模式
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			//通过工厂获取解析类
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			//指定解析的xml文件
			InputStream inputStream = context.getResources().getAssets().open(filePath);
			Document xmlDoc = dBuilder.parse(inputStream);
			Element rootElement = xmlDoc.getDocumentElement();
			// Matches marketItem elements at any depth below the root, in document order.
			NodeList itemNodes = rootElement.getElementsByTagName("marketItem");
			if(itemNodes!=null && itemNodes.getLength()>0){
				
				for(int i=0;i<itemNodes.getLength();i++){
					Element mItem=(Element) itemNodes.item(i);
					MarketItem marketItem=new MarketItem();
					String name=mItem.getAttribute("name");
					String code=mItem.getAttribute("code");
					String position=mItem.getAttribute("position");
					String type=mItem.getAttribute("type");
					String exchangeShortName=mItem.getAttribute("exchangeShortName");
					marketItem.setName(name);
					marketItem.setCode(code);
					// A position attribute that is not an integer throws NumberFormatException
					// here, which ends the loop through the catch below.
					marketItem.setPosition(Integer.valueOf(position));
					marketItem.setExchangeShortName(exchangeShortName);
					marketItem.setType(type);
					list.add(marketItem);
				}
			}
			inputStream.close();
		}catch(Exception e){
			
		}
		return list;
	}
	
	
	
}
