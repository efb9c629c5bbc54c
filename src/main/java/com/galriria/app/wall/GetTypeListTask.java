/*
 * Loads the app category list from the server on a background thread and shows it as clickable
 * tiles. onPreExecute hides the content and starts the loading animation. doInBackground posts a
 * JSON request and parses the XML reply into TypeBean items, and onPostExecute restores the views.
 * A null result shows a failure toast. Otherwise up to four TypeView tiles go into layout, each
 * opening ListActivity for its category; with more than four categories the grid is also shown,
 * with an adapter given the full list and the count.
 */
package com.galriria.app.wall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetTypeListTask extends AsyncTask<Object, Object, List<TypeBean>> {

	private Context context;
	private LinearLayout layout;
	private MyGridView gridView;
	private ImageView anim;//正在加载中的图片
	/**
	 * Set in onPreExecute and stopped in onPostExecute, which depends on that order. anim must
	 * hold an AnimationDrawable, or the cast at 491 throws.
	 */
	private AnimationDrawable drawable;
	private RelativeLayout content;
	private LinearLayout ll_anim;

	private final String GET_CATEGORY_URL = "/MobileInterface/GetAppCategoryList";

	public GetTypeListTask(Context context,LinearLayout layout,MyGridView gridView,RelativeLayout content,LinearLayout ll_anim,ImageView anim) {
		this.context = context;
		this.layout = layout;
		this.gridView = gridView;
		this.anim = anim;
		this.content = content;
		this.ll_anim = ll_anim;
	}

	@Override
	protected void onPreExecute() {
		content.setVisibility(View.GONE);
		ll_anim.setVisibility(View.VISIBLE);
		drawable = (AnimationDrawable) anim.getDrawable();
		drawable.start();
	}
	
	@Override
	protected List<TypeBean> doInBackground(Object... params) {
		// Stays null when the request or parsing throws, which onPostExecute turns into the
		// failure toast.
		List<TypeBean> mlist = null;
		try {
			 JSONObject postParams = new JSONObject();
			 postParams.put("ClientType", GlobalVariable.ClientType);
	    	 postParams.put("Version", GlobalVariable.Version);
	    	 postParams.put("AppKey","YOUR_APP_KEY");
			 
			 HttpEntity entity = HttpUtils.getHttpEntityFormJson(context, postParams, GlobalVariable.getAppServer()+GET_CATEGORY_URL);
			 InputStream in = HttpUtils.getPlaintextInputStreamFromHttpEntity(entity);
			 mlist = parserXML(in);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return mlist;
	}

	@Override
	protected void onPostExecute(List<TypeBean> result) {
		drawable.stop();
		ll_anim.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		if(result ==null){
			ToastUtil.show(context, context.getString(R.string.loading_fail));
		}else{
			// count = min(size, 4). With 7 categories this gives 4 tiles plus the grid; with 3,
			// three tiles and no grid.
			int count =0;
			if(result.size()>=4){
				count = 4;
			}else{
				count = result.size();
			}

			// The condition is strictly greater than 4, so exactly four categories show tiles only
			// and the grid stays hidden.
			if(result.size()>4){
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new MoreTypeGridViewAdapter(context,result,count));
				
			}
			// addView appends, so tiles add to whatever layout already holds.
			for(int i=0;i<count;i++){
				TypeView view = new TypeView(context,i,result.get(i));
				view.setOnClickListener(new ViewListener(result.get(i).getCategoryName(),result.get(i).getCategoryID()));
				// Width 0 with weight 1 splits the row evenly among the tiles.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
				layout.addView(view,params);
			}
		}
	}
	
	private class ViewListener implements View.OnClickListener{
		String CategoryName;
		String CategoryId;
		public ViewListener(String CategoryName,String CategoryId){
			this.CategoryName = CategoryName;
			this.CategoryId = CategoryId;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the category list with the id and name captured when the tile was built.
			Intent intent = new Intent(context,ListActivity.class);
			intent.putExtra("get_category_id", CategoryId);
			intent.putExtra("get_category_name", CategoryName);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Each info start tag creates a TypeBean filled from its categoryID, categoryName and
	 * categoryIcon attributes; other attributes are ignored. A document with no info tags yields
	 * an empty list, while a parse or I/O error yields null.
	 */
	private List<TypeBean> parserXML(InputStream in){
		List<TypeBean> mlist = new ArrayList<TypeBean>();
		try {
			TypeBean model = null;
			//基于xml的解析
			//获取xml解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			//获取xml解析器
			XmlPullParser parser = factory.newPullParser();
			//设置xml解析数据的源
			//输入源是一个字节流
			parser.setInput(in, "utf-8");
			//获取解析的事件
			int eventType = parser.getEventType();
			//循环解析
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_TAG:{//解析开始标签
						String tagName = parser.getName();
						if("result".equals(tagName)){
							//得到这个标签所有的属性
							int count = parser.getAttributeCount();
							for(int i=0;i<count;i++){
								String attrName = parser.getAttributeName(i);
								if(attrName.equals("code") ){
									String attrValue = parser.getAttributeValue(i);
									// A non-zero result code returns null at once, discarding any
									// items already collected.
									if(!attrValue.equals("0")){
										return null;
									}
								}
							}
						}else if("info".equals(tagName)){
							model = new TypeBean();
							int count = parser.getAttributeCount();
							for(int i=0;i<count;i++){
								String attrName = parser.getAttributeName(i);
								if("categoryID".equals(attrName)){
									String attrValue = parser.getAttributeValue(i);
									model.setCategoryID(attrValue);
								}else if("categoryName".equals(attrName)){
									String attrValue = parser.getAttributeValue(i);
									model.setCategoryName(attrValue);
								}else if("categoryIcon".equals(attrName)){
									String attrValue = parser.getAttributeValue(i);
									model.setCategoryIcon(attrValue);
								}
							}
						}
						break;
					}
					case XmlPullParser.END_TAG:{
						String tagName = parser.getName();
						if("info".equals(tagName)){
							// The bean is added only at the matching end tag, after its attributes
							// were read at the start tag.
							mlist.add(model);
						}
						break;
					}
				}
				eventType = parser.next();
			}
			return mlist;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
