/*
 * Sorts ImageBean objects by ascending Z: compare returns the first Z minus the second, so Z 3
 * against Z 5 gives -2 and the first comes earlier.
 */
package com.zenvavan.editorsdk.comparator;

import com.zenvavan.editorsdk.bean.edit.ImageBean;

import java.util.Comparator;

/**   
 *    
 * 类描述：图片源按照Z值由小到大排序   
 *   
 */ 
public class ComparatorImage   implements Comparator{
	/**
	 * 按照z值由小到大排序
	 */
    @Override
    public int compare(Object o1, Object o2) {
        ImageBean imageBean1=(ImageBean)o1;
        ImageBean imageBean2=(ImageBean)o2;
        
        return imageBean1.getZ()-imageBean2.getZ();
    }	
}
