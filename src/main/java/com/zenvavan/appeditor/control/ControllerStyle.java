/*
 * Lists alternative style pages for the current page in a horizontal list and applies the one
 * tapped. setStyleGridViewList keeps only pages whose type equals the given type, wraps each in a
 * ThumbStyleBean and builds a new adapter that shares styleThumbMap. A tap takes the style page id
 * from the item image's tag, swaps it into the template's default page list at PageUtil.pageIndex
 * through TemplateUtil.replacePage, and rebuilds that page. initView must run before
 * setStyleGridViewList.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.adapter.StyleAdapter;
import com.zenvavan.appeditor.bean.ThumbStyleBean;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.applibrary.view.HorizontalListView;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.config.EditorValueConfig;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ControllerStyle {
	private Context mContext = null;
	
	private HorizontalListView hlistviewStyleList = null;
	private StyleAdapter mStyleAdapter = null;
	
	/**
	 * Created once and handed to every new adapter, so thumbnails stored in it outlast each
	 * rebuild of the list.
	 */
	private HashMap<String, Bitmap> styleThumbMap = new HashMap<String, Bitmap>();
	
	public ControllerStyle(Context context){
		this.mContext = context;
	}
	
	public void initView(){
		hlistviewStyleList = (HorizontalListView)((Activity)mContext).findViewById(R.id.hlistview_style_list);
		((Activity)mContext).findViewById(R.id.ll_style_view).setOnClickListener(llStyleViewClick);
		((Activity)mContext).findViewById(R.id.btn_style_back).setOnClickListener(btnStyleBackClick);
	}
	
	public void setStyleGridViewList(ArrayList<PageBean> allStyleList,String type){		
		ArrayList<ThumbStyleBean> list = new ArrayList<ThumbStyleBean>();
		for(PageBean bean:allStyleList){
			// The match is exact and case-sensitive; pages of any other type are left out of the
			// list.
			if(bean.getType().equals(type)){
				ThumbStyleBean mThumbStyleBean = new ThumbStyleBean();
				mThumbStyleBean.setmPageBean(bean);
				list.add(mThumbStyleBean);
			}
		}
		mStyleAdapter = new StyleAdapter(mContext,list,styleThumbMap);
		hlistviewStyleList.setAdapter(mStyleAdapter);
    	hlistviewStyleList.setOnItemClickListener(gvStyleListItemClick);
	}
	
	public void notifyDataSetChange(){
		if(mStyleAdapter != null){
			mStyleAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The empty handler consumes clicks on the panel background so they don't fall through to the
	 * views behind it.
	 */
	private View.OnClickListener llStyleViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {}
	};
	
	private View.OnClickListener btnStyleBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Editor.mControllerTool.includeControllerStyle.setVisibility(View.GONE);
		}
	};
    
    private AdapterView.OnItemClickListener gvStyleListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			ImageView ivItemStyle = (ImageView)view.findViewById(R.id.iv_item_style);
			// The id comes from the item view's tag rather than the adapter position, with
			// surrounding whitespace trimmed.
			String stylePageId = ivItemStyle.getTag().toString().trim();
			
			if(stylePageId != null){
				boolean replaceP = false;
				// The flag passed to replacePage is true only for the t-shirt main class id.
				if(Editor.mainClassId.equals(EditorValueConfig.MAIN_CLASS_ID_TSHIRT)){
					replaceP = true;
				}
				
				TemplateUtil.replacePage(Editor.mTempletBean.getPageDefaultBean().getPageList(), 
						Editor.mTempletBean.getPageStyleBean().getPageList(), 
						stylePageId,
						PageUtil.pageIndex,
						replaceP);
				// Rebuilds the current page so that the replaced layout is drawn.
				PageUtil.initPage(mContext, Editor.mTempletBean, PageUtil.pageIndex);
			}else{
				Log.d("error", "stylePageId null");
			}
		}
    };
}
