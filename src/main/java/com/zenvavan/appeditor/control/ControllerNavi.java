/*
 * Runs the page navigation panel: it finds the panel views in the hosting activity, fills a grid
 * with page thumbnails, and on a tap marks that cell as selected, loads the page through PageUtil
 * when it differs from the current one, then hides every tool view. initView must run before
 * setNaviGridViewList, and that must run before setNaviSelectPos, because the adapter is only
 * created there. Thumbnail and warning updates change Editor.naviThumbList entries in place and
 * then refresh the adapter.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.adapter.NaviAdapter;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.page.PageUtil;

import java.util.ArrayList;

public class ControllerNavi {
	
	/**
	 * Must be an Activity, because initView casts it to look up views.
	 */
	private Context mContext = null;
	private RelativeLayout rlNaviView = null;
	private ImageButton btnNaviBack = null;
	private GridView gvNaviList = null;	
	
	private NaviAdapter mNaviAdapter = null;
	
	public ControllerNavi(Context context){
		this.mContext = context;	
	}
	
	public void initView(){
		rlNaviView = (RelativeLayout)((Activity)mContext).findViewById(R.id.rl_navi_view);
		// swallow clicks so they don't reach the views underneath
		rlNaviView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		btnNaviBack = (ImageButton)((Activity)mContext).findViewById(R.id.btn_navi_back);
		btnNaviBack.setOnClickListener(btnNaviBackClick);
		
		gvNaviList = (GridView)((Activity)mContext).findViewById(R.id.gv_navi_list);
	}
	
	private View.OnClickListener btnNaviBackClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Editor.mControllerTool.hideToolNaviView();
		}		
	};
	
	/**
	 * The selection highlight moves on every tap, but the page is rebuilt only when the tapped
	 * position differs from PageUtil.pageIndex, so tapping the current page just closes the tools.
	 */
	private AdapterView.OnItemClickListener gvNaviListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	setNaviSelectPos(position);
        	if(PageUtil.pageIndex!=position){
        		PageUtil.initPage(mContext, Editor.mTempletBean, position);
        	}
        	Editor.mControllerTool.hideAllToolView();
        }
    };
    
    public void setNaviGridViewList(ArrayList<ThumbBean> list){
    	mNaviAdapter = new NaviAdapter(mContext,list);
    	gvNaviList.setAdapter(mNaviAdapter);
    	gvNaviList.setOnItemClickListener(gvNaviListItemClick);
    }
    
    /**
     * Call only after setNaviGridViewList, since mNaviAdapter is null until then.
     */
    public void setNaviSelectPos(int pos){
    	mNaviAdapter.setSelectPos(pos);
		notifyDataSetChange();
    }
    
    /**
     * The null check lets callers refresh before the grid has been filled.
     */
    public void notifyDataSetChange(){
    	if(mNaviAdapter != null){
    		mNaviAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Replaces the page's thumbnail with a snapshot from Editor.ivEdit and drops its stored path;
     * an index at or past the list size is ignored, e.g. index 3 in a 3-entry list.
     */
    public void setNaviThumbView(int index){
		if(Editor.naviThumbList.size()>index){
			Editor.naviThumbList.get(index).setThuBitmap(Editor.ivEdit.getThumbBitmap());
			Editor.naviThumbList.get(index).setThuPath(null);
			Editor.mControllerNavi.notifyDataSetChange();
		}
	}
    
    /**
     * Uses the same bounds rule as setNaviThumbView, flagging or clearing the page's warning.
     */
    public void setNaviWarning(int index,boolean isWarning){
		if(Editor.naviThumbList.size()>index){
			Editor.naviThumbList.get(index).setWarning(isWarning);
			Editor.mControllerNavi.notifyDataSetChange();
		}
	}
}
