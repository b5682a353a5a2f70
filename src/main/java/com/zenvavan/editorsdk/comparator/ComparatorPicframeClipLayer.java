/*
 * Sorts PicframeClipLayerBean objects ascending by alwaysTopBottom, then Z, then type, consulting
 * each key only when all earlier keys are equal.
 */
package com.zenvavan.editorsdk.comparator;

import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;

import java.util.Comparator;

/**   
 *    
 * 类描述：PicframeClipLayerBean的排序，依次比较AlwaysTopBottom、Z、type
 *   
 */ 
public class ComparatorPicframeClipLayer implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
        PicframeClipLayerBean picframeClipLayerBean1=(PicframeClipLayerBean)o1;
        PicframeClipLayerBean picframeClipLayerBean2=(PicframeClipLayerBean)o2;
        
        int flag;
        // A nonzero result here settles the order outright: alwaysTopBottom 1 against 0 gives 1,
        // so a bean with Z 0 still sorts after one with Z 9.
        flag=picframeClipLayerBean1.getAlwaysTopBottom()-picframeClipLayerBean2.getAlwaysTopBottom();
        if(flag==0){
        	flag=picframeClipLayerBean1.getZ()-picframeClipLayerBean2.getZ();
        }
        if(flag==0){
        	//同Z同AlwaysTopBottom则按type由小到大排序
        	flag=picframeClipLayerBean1.getType()-picframeClipLayerBean2.getType();
        }	
        
        return flag;
	}
}
