/*
 * Mutable holder for a photo frame on a template page. It holds the frame reference and its
 * placement: position, rotation, one scale s and edit flags. It also holds the photo placed in the
 * frame: path, content, offset, rotation, and the per-axis psx and psy. AlbumTest reads path after
 * picking, so path is where the album flow puts the chosen photo file. The accessors store and
 * return values without checks.
 */
package com.zenvavan.editorsdk.bean.xml.template;

/**
 * A photo frame. imageX/imageY null means the photo fits the frame; imagerotate 0 means the EXIF orientation.
 */
public class PicframeBean {
	private String id = null;
	private String frame = null;
	private double x = 0;
	private double y = 0;
	private String z = "0";
	private double r = 0;
	/**
	 * One factor s covers both axes of the frame, while the photo inside gets psx and psy
	 * separately.
	 */
	private double s = 1;
	private boolean move = true;
	private boolean rotate = true;
	private boolean scale = true;
	private boolean styleskip = false;
	private String path = null;
	private String content = null;
	/**
	 * Boxed so that null stays distinct from an offset of 0.
	 */
	private Integer imageX = null;
	private Integer imageY = null;
	/**
	 * A plain int, so it cannot be null; 0 is its unset state.
	 */
	private int imagerotate = 0;
	private double psx = 1;
	private double psy = 1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}

	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
	}

	public double getS() {
		return s;
	}

	public void setS(double s) {
		this.s = s;
	}

	public boolean isMove() {
		return move;
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	public boolean isRotate() {
		return rotate;
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public boolean isScale() {
		return scale;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

	public boolean isStyleskip() {
		return styleskip;
	}

	public void setStyleskip(boolean styleskip) {
		this.styleskip = styleskip;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getImageX() {
		return imageX;
	}

	/**
	 * Passing null returns the bean to its null state.
	 */
	public void setImageX(Integer imageX) {
		this.imageX = imageX;
	}

	public Integer getImageY() {
		return imageY;
	}

	public void setImageY(Integer imageY) {
		this.imageY = imageY;
	}

	public int getImagerotate() {
		return imagerotate;
	}

	/**
	 * Any int is stored; nothing limits it to multiples of 90.
	 */
	public void setImagerotate(int imagerotate) {
		this.imagerotate = imagerotate;
	}

	public double getPsx() {
		return psx;
	}

	public void setPsx(double psx) {
		this.psx = psx;
	}

	public double getPsy() {
		return psy;
	}

	public void setPsy(double psy) {
		this.psy = psy;
	}

}
