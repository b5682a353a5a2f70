/*
 * Drives the text tool panel of the editor: it binds the panel's views, keeps the current text
 * settings (content, font, size, colour, stroke, vertical, alignment) in fields, and asks for a
 * new rendered preview whenever one of them changes. A preview is requested by building a render
 * URL in setPreview and running SetTextPreviewAsyncTask. Confirming with the OK button goes
 * through insertText, which either updates the TextBean whose id was loaded by editText or appends
 * a new TextBean to the current page and places the preview bitmap on the edit view. initView must
 * run before any other method that touches views, and setFontList and setColorList fill the two
 * pickers.
 */
package com.zenvavan.appeditor.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.adapter.TextColorAdapter;
import com.zenvavan.appeditor.adapter.TextFontAdapter;
import com.zenvavan.appeditor.lib.Md5;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.thread.SetTextPreviewAsyncTask;
import com.zenvavan.appeditor.util.CalendarUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.xml.font.FontBean;
import com.zenvavan.editorsdk.bean.xml.font.FontsBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;
import java.util.Random;

public class ControllerText {

	/**
	 * Must be an Activity, because every view lookup casts it to Activity and the dialog and
	 * adapters are built from it.
	 */
	private Context mContext=null;
	
	private RelativeLayout rlTextView=null;
	private RelativeLayout rlTextBorder=null;
	private RelativeLayout rlTextVertical=null;
	private ImageButton btnTextBack=null;
	private ImageButton btnTextOk=null;
	private ImageView ivTextPreview=null;
	private ImageView ivTextBorderCheck=null;
	private ImageView ivTextVerticalCheck=null;
	
	private RelativeLayout rlTextFont=null;
	private RelativeLayout rlTextColor=null;
	private RelativeLayout rlTextOther=null;
	private LinearLayout llTextFontList=null;
	private LinearLayout llTextColorList=null;
	private LinearLayout llTextOtherList=null;
	private ImageView ivTextFontSelect=null;
	private ImageView ivTextColorSelect=null;
	private ImageView ivTextOtherSelect=null;
	private ImageView ivTextFont=null;
	private ImageView ivTextColor=null;
	private ImageView ivTextOther=null;
	private ListView listviewTextFont=null;
	private GridView gvTextColor=null;
	
	/**
	 * Colour choices passed to TextColorAdapter; the colour picked is read back from the tapped
	 * cell's tag, not from this array.
	 */
	private String[] colorList={"#000000","#4a148b","#1a237e","#016064","#817717","#ff0000","#980000","#666666","#980098","#4051b4","#33691e","#ced93b","#ff9600","#ff0066","#cbcbcb","#cb66ff","#0098ff","#33cb33","#ffff00","#ffcb33","#ff98cb","#ffffff","#e3bff8","#cfd9ff","#c5e0a5","#fff9c2","#ffdfb1","#ffcbcb"};
	/**
	 * Font titles in the order shown in the font list, so a list position indexes straight into
	 * it.
	 */
	private ArrayList<String> fontList=new ArrayList<String>();
	
	/**
	 * Id of the TextBean being edited; null means OK will create a new text instead of updating
	 * one.
	 */
	private String id=null;
	private boolean border=false;
	private boolean vertical=false;
	private String textFont="中黑體";
	private String textSize="80";
	private String borderSize="10";
	private String borderColor="#FFFFFF";
	private String textColor="#000000";
	private String textContent="輸入文字";
	/**
	 * Last rendered preview; insertText does nothing while it is null, so OK has no effect until a
	 * preview exists.
	 */
	private Bitmap textBitmap=null;
	private String align="left";
	
	public ControllerText(Context context) {
		this.mContext=context;
	}
	
	/**
	 * Looks up and wires every view of the text panel; listeners and fields used elsewhere are
	 * null until this has run.
	 */
	public void initView() {
		rlTextView=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_view);
		// An empty listener makes the panel consume taps so they do not reach the views underneath
		// it.
		rlTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// swallows clicks on the panel background
			}
		});
		
		rlTextBorder=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_border);
		rlTextBorder.setOnClickListener(rlTextBorderClick);
		rlTextVertical=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_vertical);
		rlTextVertical.setOnClickListener(rlTextVerticalClick);
		btnTextBack=(ImageButton)((Activity)mContext).findViewById(R.id.btn_text_back);
		btnTextBack.setOnClickListener(btnTextBackClick);
		btnTextOk=(ImageButton)((Activity)mContext).findViewById(R.id.btn_text_ok);
		btnTextOk.setOnClickListener(btnTextOkClick);
		
		ivTextPreview=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_preview);
		// Clears any preview bitmap left from an earlier use of the panel.
		ivTextPreview.setImageBitmap(null);
		ivTextPreview.setOnClickListener(ivTextPreviewClick);
		ivTextBorderCheck=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_border_check);
		ivTextVerticalCheck=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_vertical_check);
		
		rlTextFont=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_font);
		rlTextFont.setOnClickListener(textToolClick);
		rlTextColor=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_color);
		rlTextColor.setOnClickListener(textToolClick);
		rlTextOther=(RelativeLayout)((Activity)mContext).findViewById(R.id.rl_text_other);
		rlTextOther.setOnClickListener(textToolClick);
		
		ivTextFontSelect=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_font_select);
		ivTextColorSelect=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_color_select);
		ivTextOtherSelect=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_other_select);
		ivTextFont=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_font);
		ivTextColor=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_color);
		ivTextOther=(ImageView)((Activity)mContext).findViewById(R.id.iv_text_other);
		
		listviewTextFont=(ListView)((Activity)mContext).findViewById(R.id.listview_text_font);
		gvTextColor=(GridView)((Activity)mContext).findViewById(R.id.gv_text_color);
		// Sizes the colour grid cells to one eighth of the screen width, for example 135 px on a
		// 1080 px wide screen.
		gvTextColor.setColumnWidth(PhoneInfo.getScreenWidth((Activity)mContext)/8);
		
		llTextFontList=(LinearLayout)((Activity)mContext).findViewById(R.id.ll_text_font_list);
		llTextColorList=(LinearLayout)((Activity)mContext).findViewById(R.id.ll_text_color_list);
		llTextOtherList=(LinearLayout)((Activity)mContext).findViewById(R.id.ll_text_other_list);
	}

	/**
	 * Shows the list of the tapped tab and hides the other two, so at most one of the font, colour
	 * and other lists is visible after a tap.
	 */
	private OnClickListener textToolClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_text_font:
				showFontListView();
				hideColorListView();
				hideOtherView();
				break;
			case R.id.rl_text_color:
				hideFontListView();
				showColorListView();
				hideOtherView();
				break;
			case R.id.rl_text_other:
				hideFontListView();
				hideColorListView();
				showOtherView();
				break;
				
			default:
				break;
			}
		}};
		
		/**
		 * Each show/hide pair switches three views together: the selection marker, the tab icon
		 * between its normal and selected drawable, and the list itself.
		 */
		private void showFontListView(){
			ivTextFontSelect.setVisibility(View.VISIBLE);
			ivTextFont.setImageResource(R.drawable.text_font_icon_c);
			llTextFontList.setVisibility(View.VISIBLE);
		}
		
		private void hideFontListView(){
			ivTextFontSelect.setVisibility(View.GONE);
			ivTextFont.setImageResource(R.drawable.text_font_icon);
			llTextFontList.setVisibility(View.GONE);
		}
		
		private void showColorListView(){
			ivTextColorSelect.setVisibility(View.VISIBLE);
			ivTextColor.setImageResource(R.drawable.text_color_icon_c);
			llTextColorList.setVisibility(View.VISIBLE);
		}
		
		private void hideColorListView(){
			ivTextColorSelect.setVisibility(View.GONE);
			ivTextColor.setImageResource(R.drawable.text_color_icon);
			llTextColorList.setVisibility(View.GONE);
		}
		
		private void showOtherView(){
			ivTextOtherSelect.setVisibility(View.VISIBLE);
			ivTextOther.setImageResource(R.drawable.text_other_icon_c);
			llTextOtherList.setVisibility(View.VISIBLE);
		}
		
		private void hideOtherView(){
			ivTextOtherSelect.setVisibility(View.GONE);
			ivTextOther.setImageResource(R.drawable.text_other_icon);
			llTextOtherList.setVisibility(View.GONE);
		}

	
	private OnClickListener btnTextOkClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
				insertText(id);
		}};
		
		/**
		 * On a non-null id, finds the TextBean with that id on the current page, copies content,
		 * colour, font, stroke flag, stroke colour, vertical flag and stroke width into it, and
		 * swaps the bitmap in both editor views. The size and alignment fields are not copied in
		 * that branch. The id is then cleared so the next OK creates a new text. If no bean
		 * matches, nothing is changed, but the thumbnail refresh and panel hiding below still
		 * happen. Integer.parseInt throws if the border or text size string is not a number.
		 */
		public void insertText(String id){
			if(textBitmap!=null){
				if(id!=null){
					ArrayList<TextBean> textList = Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList();
					for(int i=0;i<textList.size();i++){
						if(id.equals(textList.get(i).getId())){
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setContent(getTextContent());
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setColor(getTextColor());
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setFont(getTextFont());
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setUsestroke(border);
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setStrokecolor(getBorderColor());
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setIsvertical((vertical)?"1":"");
							Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().get(i).setStrokewidth(Integer.parseInt(getBorderSize()));
							Editor.ivEdit.changeTextBitmap(id, textBitmap);
							Editor.ivBg.changeTextBitmap(id, textBitmap);
							setId(null);
							break;
						}
					}
					
				}else{
					TextBean textBean = new TextBean();
					// The new id hashes a timestamp to the second plus four random digits, then
					// keeps the first 8 hex characters of the MD5, prefixed with "text_".
					String md5Id = Md5.encodeMD5(CalendarUtil.getDateTimeByFormat("yyyyMMddHHmmss")+generate4Random(strContent));
					textBean.setId("text_"+md5Id.substring(0, 8));
					textBean.setFont(textFont);
					textBean.setContent(getTextContent());
					textBean.setColor(getTextColor());
					textBean.setSize(Integer.parseInt(getTextSize()));
					textBean.setAlign(align);
					// Stacks the new text above every text already on the page.
					textBean.setZ(getTextMaxZValue(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList()));
					textBean.setUsestroke(border);
					textBean.setStrokewidth(Integer.parseInt(getBorderSize()));
					textBean.setStrokecolor(getBorderColor());
					textBean.setStyleskip(true);
					textBean.setIsvertical((vertical)?"1":"");
					
					Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList().add(textBean);
					// Places the new text at scale 1.0, with zero offsets and rotation, at the
					// computed z order, and with the move, rotate and scale flags taken from the
					// bean.
					Editor.ivEdit.insertText(textBean.getId(), textBitmap, 1.0, 0, 0, 0, 0, 0, Integer.parseInt(textBean.getZ()), false, textBean.isMove(), textBean.isRotate(), textBean.isScale());
				}
				// Both branches refresh the page thumbnail and close the text panel.
				Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
				Editor.mControllerTool.includeControllerText.setVisibility(View.GONE);
			}
		}
	
		private final String[] strContent={"0","1","2","3","4","5","6","7","8","9"};
		/**
		 * Builds four characters by indexing the array with nextInt(length); with the ten digit
		 * strings this gives a value such as "0472".
		 */
		private String generate4Random(String[] strContent){
			int count = strContent.length;
			Random random =new Random(); 
			int randomResFirst = random.nextInt(count);
			int randomResSecond = random.nextInt(count);
			int randomResThird = random.nextInt(count);
			int randomResFourth = random.nextInt(count);
			return strContent[randomResFirst].toString().trim() + 
					strContent[randomResSecond].toString().trim() + 
					strContent[randomResThird].toString().trim() + 
					strContent[randomResFourth].toString().trim();
		}
		
		/**
		 * Returns one more than the highest z on the page, as a string. For z values "3" and "1"
		 * it gives "4"; for an empty list it gives "0". Every z must parse as an int or a
		 * NumberFormatException is thrown.
		 */
		public String getTextMaxZValue(ArrayList<TextBean> textList){
			int value=0;
			for(int i=0;i<textList.size();i++){
				if(value<=Integer.parseInt(textList.get(i).getZ())){
					value=Integer.parseInt(textList.get(i).getZ())+1;
				}
			}
			return String.valueOf(value);
		}
	
	private OnClickListener btnTextBackClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Closes the panel without saving; the id and other settings stay as they are.
			Editor.mControllerTool.includeControllerText.setVisibility(View.GONE);
		}};
	
	private OnClickListener ivTextPreviewClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			showAlertTextContent(textContent);
		}};
		
		@SuppressLint("InflateParams")
		public void showAlertTextContent(String content){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);  
			alertDialog.setTitle("輸入文字");  
	        
			View view = (LayoutInflater.from(mContext)).inflate(R.layout.alert_text_content, null);   
			final EditText editContent=(EditText)view.findViewById(R.id.edit_content);
			editContent.setHint("請輸入文字");
			if(content!=null){
				editContent.setText(content);
			}
			alertDialog.setView(view);
	        
			alertDialog.setPositiveButton("完成", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(!editContent.getText().toString().trim().equals("")){
						textContent=editContent.getText().toString().trim();
					}
					setPreview(textContent,getTextSize(),getTextFont(), border, getBorderSize(), getBorderColor(),getTextColor(),vertical);
				}
			});  

			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Editor.mControllerTool.includeControllerText.setVisibility(View.GONE);
				}
			});  
			alertDialog.show();
		}
		
		/**
		 * Does nothing for null or empty content. Otherwise it builds the render URL from the
		 * given settings plus the current alignment and the loaded fonts bean, and starts an async
		 * task that fetches the preview. Every settings change calls this with the current field
		 * values, so the fields must be updated before the call.
		 */
		public void setPreview(String content,String textSize,String fonta,boolean useStrokeBoolean,String strokeWidth,String strokeColor,String textcolora,boolean isVertical){
			if(content!=null && !content.equals("")){
				// The vertical flag is sent as "1" or an empty string, the same encoding stored by
				// setIsvertical.
				String s=(isVertical)?"1":"";
				String url=TemplateUtil.getTextUrl("http://editor.example:8080/renderTextv2/renderSVG?",textSize,align,"1",Editor.mFontsBean,fonta, useStrokeBoolean, strokeWidth, strokeColor, textcolora,content,s);
				Log.d("debug","textUrl: "+url);
				
				new SetTextPreviewAsyncTask(mContext,url).execute();
			}
		}
	

	private OnClickListener rlTextBorderClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Flips the flag through setBorderCheckView so the checkbox drawable and the field
			// stay in step; the preview below then reads the new value.
			if(border){
				setBorderCheckView(false);
			}else{
				setBorderCheckView(true);
			}
			setPreview(getTextContent(),getTextSize(),getTextFont(), border, getBorderSize(), getBorderColor(),getTextColor(),vertical);
		}};
	
	private OnClickListener rlTextVerticalClick = new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					if(vertical){
						setVerticalCheckView(false);
					}else{
						setVerticalCheckView(true);
					}
					setPreview(getTextContent(),getTextSize(),getTextFont(), border, getBorderSize(), getBorderColor(),getTextColor(),vertical);
				}};
	
				
	/**
	 * The only place, apart from setBorder, where the stroke flag changes; it also sets the
	 * checkbox drawable to match.
	 */
	public void setBorderCheckView(boolean type){
		if(type){
			ivTextBorderCheck.setBackgroundResource(R.drawable.check_box_pic_c);
			border=true;
		}else{
			ivTextBorderCheck.setBackgroundResource(R.drawable.check_box_pic);
			border=false;
		}
	}			
	
	public void setVerticalCheckView(boolean type){
		if(type){
			ivTextVerticalCheck.setBackgroundResource(R.drawable.check_box_pic_c);
			vertical=true;
		}else{
			ivTextVerticalCheck.setBackgroundResource(R.drawable.check_box_pic);
			vertical=false;
		}
	}
	
	/**
	 * Rebuilds the font names from the bean, trimming each title. With a null bean or no fonts,
	 * the list keeps its previous adapter and click listener.
	 */
	public void setFontList(FontsBean bean){
		if(bean==null){
			Log.d("error","initSpinnerFontList error FontsBean null");
		}else{
			fontList.clear();
			for(int i=0;i<bean.getFontList().size();i++){
				fontList.add(bean.getFontList().get(i).getTitle().trim());
			}

			if(fontList.size()>0){
				TextFontAdapter mTextFontAdapter=new TextFontAdapter(mContext,fontList);
				listviewTextFont.setAdapter(mTextFontAdapter);
				listviewTextFont.setOnItemClickListener(listviewTextFontItemClick);
			}
			
		}
	}
	
	private OnItemClickListener listviewTextFontItemClick = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
			// The position is used directly as an index into fontList, which matches the order
			// given to the adapter.
			setTextFont(fontList.get(position));
			setPreview(getTextContent(),getTextSize(),getTextFont(), border, getBorderSize(), getBorderColor(),getTextColor(),vertical);
		}
	};
	
	public void setColorList(){
		gvTextColor.setAdapter(new TextColorAdapter(mContext,colorList));
		gvTextColor.setOnItemClickListener(gvTextColorItemClick);
	}
	
	private OnItemClickListener gvTextColorItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The hex colour comes from the tag of the tapped cell's image view, so the adapter
			// must set that tag.
			ImageView iv=(ImageView)v.findViewById(R.id.iv_item_color);
			textColor=iv.getTag().toString().trim();
			setPreview(getTextContent(),getTextSize(),getTextFont(), border, getBorderSize(), getBorderColor(),getTextColor(),vertical);
		}
		
	};
	
	/**
	 * Loads the settings of the TextBean with the given id into the fields and checkboxes, shows
	 * the given bitmap as the preview and opens the panel; the next OK then updates that bean. The
	 * id must not be null, and the bean's isvertical value must not be null. If no bean matches,
	 * the panel stays closed and the fields are unchanged.
	 */
	public void editText(String id,Bitmap bitmap){
		ArrayList<TextBean> textList=Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList();
		for(int i=0;i<textList.size();i++){
			TextBean mTextBean=textList.get(i);
			if(id.equals(mTextBean.getId())){
				setId(mTextBean.getId());
				setTextContent(mTextBean.getContent());
				setTextSize(String.valueOf(mTextBean.getSize()));
				setTextColor(mTextBean.getColor());
				setBorderSize(String.valueOf(mTextBean.getStrokewidth()));
				setBorderColor(mTextBean.getStrokecolor());
				setAlign(mTextBean.getAlign());
				setImageTextPreview(bitmap);
				setTextFont(mTextBean.getFont());
				setBorderCheckView(mTextBean.isUsestroke());
				boolean isVertical = mTextBean.getIsvertical().equals("1")?true:false;
				setVerticalCheckView(isVertical);
				
				Editor.mControllerTool.includeControllerText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getTextFont() {
		return textFont;
	}

	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}
	
	public String getTextSize() {
		return textSize;
	}

	public void setTextSize(String textSize) {
		this.textSize = textSize;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public boolean getBorder() {
		return border;
	}

	public String getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(String borderSize) {
		this.borderSize = borderSize;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public void setAlign(String align) {
		this.align = align;
	}
	
	public void setTextBitmap(Bitmap bitmap) {
		this.textBitmap = bitmap;
	}


	/**
	 * A null bitmap is ignored, so the previous preview and textBitmap stay in place.
	 */
	public void setImageTextPreview(Bitmap bitmap){
		if(bitmap!=null){
			textBitmap=bitmap;
			ivTextPreview.setImageBitmap(textBitmap);
		}
	}
	
}
