/*
 * Sorts InputTextBean2 objects by ascending Z: compare returns the first Z minus the second, so Z
 * 2 against Z 7 gives -5 and the first sorts earlier.
 */
package com.zenvavan.editorsdk.comparator;

import com.zenvavan.editorsdk.bean.edit.InputTextBean2;

import java.util.Comparator;

/**   
 *    
 * 类描述：将字按照Z值由小到大排序
 *   
 */ 
public class ComparatorText implements Comparator{
  
    /**
     * 由小到大排序
     */
    @Override
    public int compare(Object o1, Object o2) {
        InputTextBean2 textBean1=(InputTextBean2)o1;
        InputTextBean2 textBean2=(InputTextBean2)o2;
        return textBean1.getZ()-textBean2.getZ();
    }
}
