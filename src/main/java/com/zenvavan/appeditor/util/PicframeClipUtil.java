/*
 * Finds which picframe clip layer a touch falls on by testing the point against each layer's box
 * from X1,Y1 to X4,Y4, edges included. Each method first sorts the caller's list in place with
 * ComparatorPicframeClipLayer, then scans from the end. The last layer in sorted order therefore
 * wins, and the returned index refers to the list as reordered by the call.
 */
package com.zenvavan.appeditor.util;

import com.zenvavan.appeditor.view.EditBase;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.comparator.ComparatorPicframeClipLayer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Hit testing of touch points against picframe clip layers
 */
public class PicframeClipUtil {
	
	/** Index of the PHOTO layer hit by both the down and up point of a short tap */
	public static Integer getPicframeTouchDownUpIndex(float x_down, float y_down, float x_up, float y_up, ArrayList<PicframeClipLayerBean> picframeClipLayerBeans) {
		// Down and up must be within 50 units of each other on each axis to count as a tap, e.g.
		// down (100,100) with up (130,90) passes, while up (160,100) returns null.
		if (Math.abs(x_down - x_up) <= 50 && Math.abs(y_down - y_up) <= 50) {
			
			Collections.sort(picframeClipLayerBeans, new ComparatorPicframeClipLayer());
			for (int i = picframeClipLayerBeans.size() - 1; i >= 0; i--) {
				int type = picframeClipLayerBeans.get(i).getType();
				// Both points must lie inside the same PHOTO layer; layers of any other type are
				// never returned here.
				if (    
						type == EditBase.PHOTO && 
						x_down >= picframeClipLayerBeans.get(i).getX1() && y_down >= picframeClipLayerBeans.get(i).getY1() &&
						x_down <= picframeClipLayerBeans.get(i).getX4() && y_down <= picframeClipLayerBeans.get(i).getY4() &&
						x_up >= picframeClipLayerBeans.get(i).getX1() && y_up >= picframeClipLayerBeans.get(i).getY1() &&
						x_up <= picframeClipLayerBeans.get(i).getX4() && y_up <= picframeClipLayerBeans.get(i).getY4()){
					
					return i;
				}
			}
		}
		return null;
	}

	public static Integer getPicframeClipTouchIndex(float x_down, float y_down, ArrayList<PicframeClipLayerBean> picframeClipLayerBeans){
		if((picframeClipLayerBeans == null) || (picframeClipLayerBeans.size() == 0)){
			return null;
		}
		Collections.sort(picframeClipLayerBeans, new ComparatorPicframeClipLayer());
		for(int i=picframeClipLayerBeans.size()-1;i>=0;i--){
			int type = picframeClipLayerBeans.get(i).getType();
			// CLIP layers are only hit when they can be moved, rotated or scaled
			if(
					(type != EditBase.CLIP 
					|| picframeClipLayerBeans.get(i).isMove()
					|| picframeClipLayerBeans.get(i).isRotate()
					|| picframeClipLayerBeans.get(i).isScale()) &&
							x_down >= picframeClipLayerBeans.get(i).getX1() && y_down >= picframeClipLayerBeans.get(i).getY1() &&
							x_down <= picframeClipLayerBeans.get(i).getX4() && y_down <= picframeClipLayerBeans.get(i).getY4()){				
				return i;
			}
		}
		return null;
	}
	
	public static Integer getPicframeClipTouchType(float x_down, float y_down, ArrayList<PicframeClipLayerBean> picframeClipLayerBeans){
		if((picframeClipLayerBeans == null) || (picframeClipLayerBeans.size() == 0)){
			return null;
		}
		// This uses the same test as getPicframeClipTouchIndex but returns the layer's type
		// instead of its position, so the two calls agree on which layer was hit.
		Collections.sort(picframeClipLayerBeans, new ComparatorPicframeClipLayer());
		for(int i=picframeClipLayerBeans.size()-1;i>=0;i--){
			int type = picframeClipLayerBeans.get(i).getType();
			if(
					(type != EditBase.CLIP 
					|| picframeClipLayerBeans.get(i).isMove()
					|| picframeClipLayerBeans.get(i).isRotate()
					|| picframeClipLayerBeans.get(i).isScale()) &&
							x_down >= picframeClipLayerBeans.get(i).getX1() && y_down >= picframeClipLayerBeans.get(i).getY1() &&
							x_down <= picframeClipLayerBeans.get(i).getX4() && y_down <= picframeClipLayerBeans.get(i).getY4()){				
				return picframeClipLayerBeans.get(i).getType();
			}
		}
		return null;
	}

}
