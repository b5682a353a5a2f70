/*
 * Fits and centers bitmaps inside a view rectangle by composing scale and translate steps onto an
 * Android Matrix, and maps a bitmap's four corners through a matrix to measure its transformed
 * width or to store its bounding box on a layer bean. Every matrix change uses post-concatenation,
 * so it applies after whatever transform the matrix already holds. fitEditViewSize runs
 * fitScaleSize and then moveCenterPoint, and centering relies on the scale already being in the
 * matrix.
 */
package com.zenvavan.editorsdk.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;

import java.util.ArrayList;

public class MatrixUtil {

	/**
	 * The rectangle is given by its top-left (x1,y1) and bottom-right (x2,y2). A null bitmap or
	 * any null coordinate leaves the matrix untouched.
	 */
	public static void fitEditViewSize(Bitmap bitmap,Matrix matrix, Integer x1, Integer y1, Integer x2, Integer y2){
		if (bitmap!=null) {
			if (x1!=null && y1!=null && x2!=null && y2!=null) {
				int width = x2 - x1;
				int height = y2 - y1;

				fitScaleSize(bitmap, matrix, width, height);
				// This must come after scaling: the offset is computed from the bitmap center
				// under the already-scaled matrix, so swapping the calls would leave the image
				// off-center.
				moveCenterPoint(bitmap, matrix, x1, y1, x2, y2);
			}
		}
	}

	/**
	 * The bitmap argument is not read. The uniform scale is applied about the origin, after the
	 * existing transform.
	 */
	public static void postScale(Bitmap bitmap,Matrix matrix, float scale) {
		matrix.postScale(scale, scale);
	}

	/**
	 * With a null bitmap this returns 1.0 and does not change the matrix.
	 */
	public static double fitScaleSize(Bitmap bitmap,Matrix matrix,int width, int height) {
		double scale = 1.0;

		if (bitmap != null) {

			float viewRatio = ImageUtil.getAspectRatio(width, height);
			float photoRatio = ImageUtil.getAspectRatio(bitmap.getWidth(), bitmap.getHeight());

			// The aspect-ratio comparison chooses which side to match. For example, with a view
			// height of 800 and a bitmap height of 400, the height branch gives a scale of 2.0.
			// The float cast keeps the division from truncating to an integer.
			if (viewRatio < photoRatio) {
				scale = (float) height / bitmap.getHeight();
			} else {
				scale = (float) width / bitmap.getWidth();
			}

			matrix.postScale((float) scale, (float) scale);
		}
		return scale;	
	}

	public static void moveCenterPoint(Bitmap bitmap,Matrix matrix, Integer x1, Integer y1, Integer x4, Integer y4) {
		if (bitmap != null) {

			if (x1 != null && y1 != null && x4 != null && y4 != null) {
				int width = x4 - x1;
				int height = y4 - y1;
				// Integer division truncates, so x1=10 and x4=15 give a width of 5 and centerX 12.
				int centerX = x1 + width / 2;
				int centerY = y1 + height / 2;				
				int photoCenterX = ImageUtil.getPhotoCenterPointX(bitmap,matrix);
				int photoCenterY = ImageUtil.getPhotoCenterPointY(bitmap,matrix);            	
				// The offset moves the bitmap's current center onto the rectangle's center.
				matrix.postTranslate(centerX - photoCenterX, centerY - photoCenterY);
			}
		}
	}

	/**
	 * This is a relative shift by (X,Y), not absolute placement; the bitmap only gates the call.
	 */
	public static void moveBitmapToXY(Bitmap bitmap,Matrix matrix, int X, int Y){
		if(bitmap != null){

			matrix.postTranslate(X, Y);
		}
	}        

	// Returns true when the transformed width falls outside (width / divide, width * zoomRate]
	public static boolean matrixCheck(Bitmap picture,Matrix m,int divide,int zoomRate)
	{

		float[] f = new float[9];

		// getValues fills the 3x3 matrix row-major: f[0], f[1] and f[2] give x' = f[0]*x + f[1]*y
		// + f[2], and f[3], f[4] and f[5] give y' likewise. The perspective row is ignored.
		m.getValues(f);


		float borderX1 , borderY1  ;

		// The corners are mapped in this order: (0,0), (w,0), (0,h), (w,h).
		borderX1 = f[0] * 0 + f[1] * 0 + f[2] ;
		borderY1  = f[3] * 0 + f[4] * 0 + f[5] ;

		float borderX2 , borderY2 ;

		borderX2 = f[0] * picture.getWidth() + f[1] * 0 + f[2] ;
		borderY2 = f[3] * picture.getWidth() + f[4] * 0 + f[5] ;


		float borderX3 , borderY3 ;

		borderX3 = f[0] * 0 + f[1] * picture.getHeight() + f[2] ;
		borderY3 = f[3] * 0  + f[4] * picture.getHeight() + f[5] ;


		float borderX4 , borderY4 ;

		borderX4 = f[0] * picture.getWidth() + f[1] * picture.getHeight() + f[2] ;
		borderY4 = f[3] * picture.getWidth()  + f[4] * picture.getHeight() + f[5] ;

		double matrixWidth  ;

		// This is the length of the transformed top edge, so rotation and skew still count. A
		// 100-wide bitmap scaled by 2 and rotated 90 degrees gives 200.
		matrixWidth = Math.sqrt(  (borderX1 - borderX2) *  (borderX1 - borderX2) +
				(borderY1-borderY2)*(borderY1-borderY2)    );               




		// The lower bound uses integer division: a width of 100 with divide 3 gives 33, so 33 is
		// out of range and 34 is not. With zoomRate 4, 400 is in range. A divide of 0 throws
		// ArithmeticException.
		if ( matrixWidth <= picture.getWidth()/divide || matrixWidth > picture.getWidth()*zoomRate )
		{
			return true;
		} else 
		{		 
			return false;
		}


	}
	

    // Stores the bounding box of the transformed clip bitmap corners
    @SuppressLint("HandlerLeak")
	public static void checkClipXy(ArrayList<PicframeClipLayerBean> clipList,int selectClipPosition)
    {
    	// selectClipPosition must be a valid index. A null clip bitmap leaves the stored box
    	// unchanged.
    	if(clipList.get(selectClipPosition).getClipBitmap() != null)
    	{

    		float borderX1 , borderY1 ,borderX2, borderY2 ,borderX3, borderY3	,borderX4, borderY4 ;



    		float[]	f = new float[9];
    		clipList.get(selectClipPosition).getClipMatrix().getValues(f);

    		borderX1 = f[0] * 0 + f[1] * 0 + f[2] ;
    		borderY1 = f[3] * 0 + f[4] * 0 + f[5] ;

    		borderX2 = f[0] * clipList.get(selectClipPosition).getClipBitmap().getWidth() + f[1] * 0 + f[2] ;
    		borderY2 = f[3] * clipList.get(selectClipPosition).getClipBitmap().getWidth()    + f[4] * 0 + f[5] ;

    		borderX3 = f[0] * 0 + f[1] * clipList.get(selectClipPosition).getClipBitmap().getHeight() + f[2] ;
    		borderY3 = f[3] * 0 + f[4] * clipList.get(selectClipPosition).getClipBitmap().getHeight() + f[5] ;

    		borderX4 = f[0] * clipList.get(selectClipPosition).getClipBitmap().getWidth() + f[1] * clipList.get(selectClipPosition).getClipBitmap().getHeight()  + f[2] ;
    		borderY4 = f[3] * clipList.get(selectClipPosition).getClipBitmap().getWidth()    + f[4] * clipList.get(selectClipPosition).getClipBitmap().getHeight()  + f[5] ;


    		float [] xNum = new float [ ]  {borderX1,borderX2,borderX3,borderX4 };
    		float [] yNum = new float [ ]  {borderY1,borderY2,borderY3,borderY4};

    		float maxX = xNum[ 0 ];
    		float minX = xNum[ 0 ];
    		float maxY = yNum[ 0 ];
    		float minY = yNum[ 0 ];

    		// The min and max over all four corners give an axis-aligned box around a rotated
    		// bitmap. For example, a 100x50 bitmap rotated 90 degrees about the origin maps to
    		// corners (0,0), (0,100), (-50,0) and (-50,100), giving x from -50 to 0 and y from 0
    		// to 100.
    		for ( int i = 1 ;i < xNum.length ;i ++)
    		{
    	        if (xNum[ i ] < minX){
    	            minX = xNum[ i ] ;
    	        }
    	        if (xNum[ i ] > maxX){
    	            maxX = xNum[ i ] ;
    	        }
    	        if (yNum[ i ] < minY){
    	            minY = yNum[ i ]  ;
    	        }
    	        if (yNum[ i ] > maxY){
    	            maxY = yNum[ i ]  ;
    	        }
    		}

    		// X1/Y1 receive the minimum corner and X4/Y4 the maximum.
    		clipList.get(selectClipPosition).setX1(minX);
    		clipList.get(selectClipPosition).setY1(minY);
    		clipList.get(selectClipPosition).setX4(maxX);
    		clipList.get(selectClipPosition).setY4(maxY);



    	}

    }	

	
    // Stores the bounding box of the transformed text bitmap corners
    public static void checkTextXy(ArrayList<InputTextBean2> textlist, int selectTextPosition){


      	 // This uses the same corner mapping and min/max pass as checkClipXy, applied to the text
      	 // bitmap and text matrix at selectTextPosition.
      	 if(textlist.get(selectTextPosition).getTextBitmap() != null){
      	 

      		float  borderX1,borderX2,borderX3,borderX4,
      	    borderY1,borderY2,borderY3,borderY4 ;
      		
        	float[]	f = new float[9];
        	textlist.get(selectTextPosition).getTextMatrix().getValues(f);
        	
        	
        	
      	   borderX1 = f[0] * 0 + f[1] * 0 + f[2] ;
      	   borderY1 = f[3] * 0 + f[4] * 0 + f[5] ;
      	   
      	   borderX2 = f[0] * textlist.get(selectTextPosition).getTextBitmap().getWidth() + f[1] * 0 + f[2] ;
      	   borderY2 = f[3] * textlist.get(selectTextPosition).getTextBitmap().getWidth()    + f[4] * 0 + f[5] ;
      	   
      	   borderX3 = f[0] * 0 + f[1] * textlist.get(selectTextPosition).getTextBitmap().getHeight() + f[2] ;
      	   borderY3 = f[3] * 0 + f[4] * textlist.get(selectTextPosition).getTextBitmap().getHeight() + f[5] ;
      	   
      	   
      	   borderX4 = f[0] * textlist.get(selectTextPosition).getTextBitmap().getWidth() + f[1] * textlist.get(selectTextPosition).getTextBitmap().getHeight()  + f[2] ;
      	   borderY4 = f[3] * textlist.get(selectTextPosition).getTextBitmap().getWidth()    + f[4] * textlist.get(selectTextPosition).getTextBitmap().getHeight()  + f[5] ;

      	  
        	
        	
        	
        	
      		float [] xNum = new float [ ]  {borderX1,borderX2,borderX3,borderX4 };
      		float [] yNum = new float [ ]  {borderY1,borderY2,borderY3,borderY4};

        
        		float maxX = xNum[ 0 ];
        		float minX = xNum[ 0 ];
        		float maxY = yNum[ 0 ];
        		float minY = yNum[ 0 ];

        
        		for ( int i = 1 ;i < xNum.length ;i ++)
        		{
        	        if (xNum[ i ] < minX){
        	            minX = xNum[ i ] ;
        	        }
        	        if (xNum[ i ] > maxX){
        	            maxX = xNum[ i ] ;
        	        }
        	        if (yNum[ i ] < minY){
        	            minY = yNum[ i ]  ;
        	        }
        	        if (yNum[ i ] > maxY){
        	            maxY = yNum[ i ]  ;
        	        }
        		}
        		
        		
	        	// These overwrite the bean's stored box, with the top-left in X1/Y1 and the
	        	// bottom-right in X4/Y4.
	        	textlist.get(selectTextPosition).setX1(minX);
	        	textlist.get(selectTextPosition).setY1(minY);
	        	textlist.get(selectTextPosition).setX4(maxX);
	        	textlist.get(selectTextPosition).setY4(maxY);
      	 }
    	

       	 

    }	    
    
}
