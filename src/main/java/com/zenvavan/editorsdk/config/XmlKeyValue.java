/*
 * Defines the template XML's names as string constants, laid out by indentation and prefix as a
 * tree of templet, resource and pack entries, fonts, setting, pagedefault and page with its image,
 * text, picframe and clip groups. Only public static final String fields exist, with no methods or
 * state. Many constants share a value, such as "title", "width" or "clip", so a string alone does
 * not tell which group it belongs to; the enclosing element must decide. Each field is a constant
 * taken from a literal, so classes using it copy the value when compiled and must be rebuilt if it
 * changes.
 */
package com.zenvavan.editorsdk.config;

/**   
 *    
 * 类描述： 模板xml中的key Value
 *  
 */ 
public class XmlKeyValue {
	/**
	 * Root name of the template; the five constants under it share the KEY_TEMPLET_ prefix, and
	 * KEY_TEMPLET_TITLE has the same value as every other title key in the class.
	 */
	public static final String KEY_TEMPLET="templet";               
			public static final String KEY_TEMPLET_VID="vid";       
			public static final String KEY_TEMPLET_PRODUCT="product";      
			public static final String KEY_TEMPLET_SHARETITLE="sharetitle";    
			public static final String KEY_TEMPLET_PDFHINT="pdfhint"; 
			/**
			 * All values are lowercase and String.equals is case-sensitive, so "Title" would not
			 * equal this constant or any other title key.
			 */
			public static final String KEY_TEMPLET_TITLE="title";
			
			/**
			 * Same value as KEY_BACKGROUND_RESOURCE and KEY_CLIP_RESOURCE; the three differ only
			 * in their Java names, so any of them matches the same string.
			 */
			public static final String KEY_RESOURCE="resource";
			
			/**
			 * Shares "pack" with KEY_BACKGROUND_RESOURCE_PACK and KEY_CLIP_RESOURCE_PACK, and its
			 * two children share "name" and "title" with the font keys and the resource pack keys
			 * below.
			 */
			public static final String KEY_PACK="pack";                                         
			public static final String KEY_PACK_NAME="name";
			public static final String KEY_PACK_TITLE="title";
			
			/**
			 * The plural fonts key holds singular font entries; KEY_FONT equals
			 * KEY_PAGE_TEXT_FONT, so the string "font" names both an entry here and a key inside a
			 * page text group.
			 */
			public static final String KEY_FONTS="fonts";                                    
					public static final String KEY_FONT="font";                                        
							public static final String KEY_FONT_TITLE="title";
							public static final String KEY_FONT_NAME="name";
							public static final String KEY_FONT_SNAPSHOT="snapshot"; 
			
			/**
			 * Setting branch with two groups, textsize and photohere; every KEY_SETTING_TEXTSIZE_
			 * value is a string found nowhere else, so each can be matched without looking at its
			 * parent.
			 */
			public static final String KEY_SETTING="setting";
					public static final String KEY_SETTING_TEXTSIZE="textsize";
							/**
							 * Font size has default, min and max keys and border size has default
							 * and min keys, alongside maxtextunit and the two sector keys.
							 */
							public static final String KEY_SETTING_TEXTSIZE_MAXTEXTUNIT="maxtextunit";                            
							public static final String KEY_SETTING_TEXTSIZE_FONTSIZESECTOR="fontsizesector";    
							public static final String KEY_SETTING_TEXTSIZE_BORDERSIZESECTOR="bordersizesector";
							public static final String KEY_SETTING_TEXTSIZE_DEFAULTFONTSIZE="defaultfontsize";  
							public static final String KEY_SETTING_TEXTSIZE_MINFONTSIZE="minfontsize";  
							public static final String KEY_SETTING_TEXTSIZE_MAXFONTSIZE="maxfontsize";  
							public static final String KEY_SETTING_TEXTSIZE_DEFAULTBORDERSIZE="defaultbordersize";   
							public static final String KEY_SETTING_TEXTSIZE_MINBORDERSIZE="minbordersize";  
					/**
					 * photohere carries only width and height, whose values repeat those of every
					 * other width and height key in the class.
					 */
					public static final String KEY_SETTING_PHOTOHERE="photohere";
							public static final String KEY_SETTING_PHOTOHERE_WIDTH="width";
							public static final String KEY_SETTING_PHOTOHERE_HEIGHT="height";
							
			/**
			 * The fifteen pagedefault keys all have values found nowhere else in the class, unlike
			 * most groups below.
			 */
			public static final String KEY_PAGEDEFAULT="pagedefault";
					public static final String KEY_PAGEDEFAULT_MAXPAGES="maxpages";                   
					public static final String KEY_PAGEDEFAULT_MINPAGES="minpages";                  
					public static final String KEY_PAGEDEFAULT_THICKRATE="thickrate";                 
					public static final String KEY_PAGEDEFAULT_ALLOWDOUBLEEDITING="allowdoubleediting"; 
					public static final String KEY_PAGEDEFAULT_DEFAULTPAGEW="defaultpagew";             
					public static final String KEY_PAGEDEFAULT_DEFAULTPAGEH="defaultpageh"; 
					public static final String KEY_PAGEDEFAULT_DEFAULTBGCOLOR="defaultbgcolor";
					public static final String KEY_PAGEDEFAULT_DEFAULTMASK="defaultmask";
					public static final String KEY_PAGEDEFAULT_DEFAULTMASKIMG="defaultmaskimg";
					public static final String KEY_PAGEDEFAULT_THUMBINDEX="thumbindex";         
					public static final String KEY_PAGEDEFAULT_THUMBW="thumbw";              
					public static final String KEY_PAGEDEFAULT_THUMBH="thumbh";               
					public static final String KEY_PAGEDEFAULT_BUTTERFLY="butterfly";             
					public static final String KEY_PAGEDEFAULT_PAGEATONCE="pageatonce";             
					public static final String KEY_PAGEDEFAULT_BLEED="bleed";
					
			/**
			 * The background and clip resource trees begin with the same strings, resource then
			 * pack, and first differ at their background or clip child.
			 */
			public static final String KEY_BACKGROUND_RESOURCE="resource";
					public static final String KEY_BACKGROUND_RESOURCE_PACK="pack";
							public static final String KEY_BACKGROUND_RESOURCE_PACK_NAME="name";
							public static final String KEY_BACKGROUND_RESOURCE_PACK_TITLE="title";
							/**
							 * Its children title, attachable, width, height and thumb have the
							 * same values, one for one, as the KEY_PACK_BACKGROUND_ keys further
							 * down.
							 */
							public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND="background";
									public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND_TITLE="title";
									public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND_ATTACHABLE="attachable";
									public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND_WIDTH="width";
									public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND_HEIGHT="height";
									public static final String KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND_THUMB="thumb";
					/**
					 * note and customer sit beside pack under resource and repeat as
					 * KEY_CLIP_RESOURCE_NOTE and KEY_CLIP_RESOURCE_CUSTOMER with equal values.
					 */
					public static final String KEY_BACKGROUND_RESOURCE_NOTE="note";
					public static final String KEY_BACKGROUND_RESOURCE_CUSTOMER="customer";
		
			public static final String KEY_CLIP_RESOURCE="resource";
					public static final String KEY_CLIP_RESOURCE_PACK="pack";  
							public static final String KEY_CLIP_RESOURCE_PACK_NAME="name";  
							public static final String KEY_CLIP_RESOURCE_PACK_TITLE="title"; 
							/**
							 * promote is the one key of the clip resource pack with no counterpart
							 * in the background resource pack.
							 */
							public static final String KEY_CLIP_RESOURCE_PACK_PROMOTE="promote"; 
							/**
							 * Clip entries add svgfile to the background entry's keys;
							 * KEY_PACK_CLIP_ below repeats these values except thumb.
							 */
							public static final String KEY_CLIP_RESOURCE_PACK_CLIP="clip";
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_TITLE="title";
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_SVGFILE="svgfile"; 
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_ATTACHABLE="attachable";     
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_WIDTH="width";            
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_HEIGHT="height";         
									public static final String KEY_CLIP_RESOURCE_PACK_CLIP_THUMB="thumb";
					public static final String KEY_CLIP_RESOURCE_NOTE="note";
					public static final String KEY_CLIP_RESOURCE_CUSTOMER="customer";
					
			/**
			 * ab is used nowhere else in the class, while KEY_PACK_FRAME equals
			 * KEY_PAGE_PICFRAME_FRAME and KEY_PACK_FRAME_MASK equals KEY_PAGE_MASK.
			 */
			public static final String KEY_PACK_FRAME="frame";
					public static final String KEY_PACK_FRAME_TITLE="title";           
					public static final String KEY_PACK_FRAME_AB="ab";               
					public static final String KEY_PACK_FRAME_WIDTH="width";              
					public static final String KEY_PACK_FRAME_HEIGHT="height";  
					public static final String KEY_PACK_FRAME_MASK="mask";  
			public static final String KEY_PACK_BACKGROUND="background";
					public static final String KEY_PACK_BACKGROUND_TITLE="title";               
					public static final String KEY_PACK_BACKGROUND_ATTACHABLE="attachable";        
					public static final String KEY_PACK_BACKGROUND_WIDTH="width";               
					public static final String KEY_PACK_BACKGROUND_HEIGHT="height";             
					public static final String KEY_PACK_BACKGROUND_THUMB="thumb";
			/**
			 * Its five children equal the first five KEY_CLIP_RESOURCE_PACK_CLIP_ values; this
			 * group has no thumb constant.
			 */
			public static final String KEY_PACK_CLIP="clip";
					public static final String KEY_PACK_CLIP_TITLE="title";               
					public static final String KEY_PACK_CLIP_SVGFILE="svgfile";               
					public static final String KEY_PACK_CLIP_ATTACHABLE="attachable";             
					public static final String KEY_PACK_CLIP_WIDTH="width";                    
					public static final String KEY_PACK_CLIP_HEIGHT="height";
			/**
			 * No constants are grouped under pagestyle.
			 */
			public static final String KEY_PAGESTYLE="pagestyle";
					
			/**
			 * Keys under page; image, text, picframe and clip start nested groups whose members
			 * reuse names such as x, y, z, id, rotate, scale and move, so "id" alone occurs five
			 * times in the class.
			 */
			public static final String KEY_PAGE="page";
					public static final String KEY_PAGE_ID="id";                
					public static final String KEY_PAGE_P="p";                 
					public static final String KEY_PAGE_TYPE="type";              
					public static final String KEY_PAGE_W="w";                   
					public static final String KEY_PAGE_H="h";                   
					public static final String KEY_PAGE_ISCOVER="iscover";            
					public static final String KEY_PAGE_BGCOLOR="bgcolor";             
					public static final String KEY_PAGE_EDITABLE="editable";            
					public static final String KEY_PAGE_COVERTYPE="covertype";            
					public static final String KEY_PAGE_PP="pp";                   
					public static final String KEY_PAGE_THUMBNAIL="thumbnail";        
					/**
					 * KEY_PAGE_BACKGROUND equals KEY_PACK_BACKGROUND and
					 * KEY_BACKGROUND_RESOURCE_PACK_BACKGROUND; the bgposx, bgposy, bgscalex,
					 * bgscaley and bgalpha keys around it are unique strings.
					 */
					public static final String KEY_PAGE_BACKGROUND="background";
					public static final String KEY_PAGE_BGPOSX="bgposx";              
					public static final String KEY_PAGE_BGPOSY="bgposy";             
					public static final String KEY_PAGE_BGSCALEX="bgscalex";           
					public static final String KEY_PAGE_BGSCALEY="bgscaley";             
					public static final String KEY_PAGE_MASK="mask";
					public static final String KEY_PAGE_BGALPHA="bgalpha";
							/**
							 * Image group; its clip member equals KEY_PAGE_CLIP and
							 * KEY_PAGE_CLIP_CLIP, so "clip" serves both as a group name and as a
							 * member of the image and clip groups.
							 */
							public static final String KEY_PAGE_IMAGE="image";                           
									public static final String KEY_PAGE_IMAGE_ID="id";               
									public static final String KEY_PAGE_IMAGE_MOVE="move";            
									public static final String KEY_PAGE_IMAGE_ROTATE="rotate";          
									public static final String KEY_PAGE_IMAGE_PRINTABLE="printable";      
									public static final String KEY_PAGE_IMAGE_Z="z";              
									public static final String KEY_PAGE_IMAGE_SCALE="scale";         
									public static final String KEY_PAGE_IMAGE_STYLESKIP="styleskip";        
									public static final String KEY_PAGE_IMAGE_X="x";              
									public static final String KEY_PAGE_IMAGE_Y="y";              
									public static final String KEY_PAGE_IMAGE_SX="sx";             
									public static final String KEY_PAGE_IMAGE_SY="sy";             
									public static final String KEY_PAGE_IMAGE_WIDTH="width";          
									public static final String KEY_PAGE_IMAGE_HEIGHT="height";         
									/**
									 * zoom and printable appear only in the image and clip groups,
									 * never in text or picframe.
									 */
									public static final String KEY_PAGE_IMAGE_ZOOM="zoom";
									public static final String KEY_PAGE_IMAGE_CLIP="clip";
					/**
					 * Text group, the largest nested one with 26 keys; content, color, size,
					 * align, beforeediting, isvertical, changefont, changesize, usestroke,
					 * strokewidth and strokecolor occur in no other group.
					 */
					public static final String KEY_PAGE_TEXT="text";                         
											public static final String KEY_PAGE_TEXT_ID="id";             
											public static final String KEY_PAGE_TEXT_X="x";              
											public static final String KEY_PAGE_TEXT_Y="y";              
											public static final String KEY_PAGE_TEXT_Z="z";              
											public static final String KEY_PAGE_TEXT_ROTATE="rotate";         
											public static final String KEY_PAGE_TEXT_SCALE="scale";      
											public static final String KEY_PAGE_TEXT_COLOR="color";         
											public static final String KEY_PAGE_TEXT_SX="sx";           
											public static final String KEY_PAGE_TEXT_SY="sy";          
											public static final String KEY_PAGE_TEXT_CONTENT="content";       
											public static final String KEY_PAGE_TEXT_FONT="font";     
											public static final String KEY_PAGE_TEXT_SIZE="size";      
											public static final String KEY_PAGE_TEXT_WIDTH="width";        
											public static final String KEY_PAGE_TEXT_HEIGHT="height";       
											public static final String KEY_PAGE_TEXT_ALIGN="align";     
											/**
											 * r appears in the text, picframe and clip groups but
											 * not in image; scalepoint likewise appears only in
											 * text and clip.
											 */
											public static final String KEY_PAGE_TEXT_R="r"; 
											public static final String KEY_PAGE_TEXT_BEFOREEDITING="beforeediting"; 
											public static final String KEY_PAGE_TEXT_STYLESKIP="styleskip";     
											public static final String KEY_PAGE_TEXT_MOVE="move";     
											public static final String KEY_PAGE_TEXT_SCALEPOINT="scalepoint";  
											public static final String KEY_PAGE_TEXT_ISVERTICAL="isvertical";       
											public static final String KEY_PAGE_TEXT_CHANGEFONT="changefont";        
											public static final String KEY_PAGE_TEXT_CHANGESIZE="changesize";         
											public static final String KEY_PAGE_TEXT_USESTROKE="usestroke";     
											public static final String KEY_PAGE_TEXT_STROKEWIDTH="strokewidth";        
											public static final String KEY_PAGE_TEXT_STROKECOLOR="strokecolor";         
							
					/**
					 * The picframe keys s, imagex, imagey, imagerotate, psx and psy are unique to
					 * this group; the rest repeat names from other groups, frame included.
					 */
					public static final String KEY_PAGE_PICFRAME="picframe";             
							public static final String KEY_PAGE_PICFRAME_R="r";            
							public static final String KEY_PAGE_PICFRAME_X="x";         
							public static final String KEY_PAGE_PICFRAME_Y="y";          
							public static final String KEY_PAGE_PICFRAME_Z="z";        
							public static final String KEY_PAGE_PICFRAME_ROTATE="rotate";    
							public static final String KEY_PAGE_PICFRAME_S="s";        
							public static final String KEY_PAGE_PICFRAME_ID="id";         
							public static final String KEY_PAGE_PICFRAME_FRAME="frame";      
							public static final String KEY_PAGE_PICFRAME_IMAGEX="imagex";    
							public static final String KEY_PAGE_PICFRAME_IMAGEY="imagey";   
							public static final String KEY_PAGE_PICFRAME_SCALE="scale";   
							public static final String KEY_PAGE_PICFRAME_IMAGEROTATE="imagerotate";
							public static final String KEY_PAGE_PICFRAME_STYLESKIP="styleskip";   
							public static final String KEY_PAGE_PICFRAME_PSX="psx";   
							public static final String KEY_PAGE_PICFRAME_PSY="psy";  
							public static final String KEY_PAGE_PICFRAME_MOVE="move";
							
					/**
					 * Clip group; it alone has alwaystop and alwaysbottom, and its clip member has
					 * the same value as the group name itself.
					 */
					public static final String KEY_PAGE_CLIP="clip";
							public static final String KEY_PAGE_CLIP_ID="id";
							public static final String KEY_PAGE_CLIP_CLIP="clip";
							public static final String KEY_PAGE_CLIP_X="x";
							public static final String KEY_PAGE_CLIP_Y="y";
							public static final String KEY_PAGE_CLIP_Z="z";
							public static final String KEY_PAGE_CLIP_R="r";
							public static final String KEY_PAGE_CLIP_SX="sx";
							public static final String KEY_PAGE_CLIP_SY="sy";
							public static final String KEY_PAGE_CLIP_WIDTH="width";
							public static final String KEY_PAGE_CLIP_HEIGHT="height";
							public static final String KEY_PAGE_CLIP_MOVE="move";
							public static final String KEY_PAGE_CLIP_ROTATE="rotate";
							public static final String KEY_PAGE_CLIP_SCALE="scale";
							public static final String KEY_PAGE_CLIP_SCALEPOINT="scalepoint";
							public static final String KEY_PAGE_CLIP_PRINTABLE="printable";
							public static final String KEY_PAGE_CLIP_STYLESKIP="styleskip";
							public static final String KEY_PAGE_CLIP_ZOOM="zoom";
							/**
							 * alwaystop and alwaysbottom are distinct strings used nowhere else,
							 * so either can be matched without checking the parent.
							 */
							public static final String KEY_PAGE_CLIP_ALWAYSTOP="alwaystop";
							public static final String KEY_PAGE_CLIP_ALWAYSBOTTOM="alwaysbottom";
							
}
