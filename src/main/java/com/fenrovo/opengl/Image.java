/*
 * Carries an image's ids, resource id, optional file path and size; both constructors leave
 * filePath null.
 */
package com.fenrovo.opengl;

public class Image {
	public int imageId;
	public String filePath;
	public int nameStringId;
	public int resourceId;
	public float width;
	public float height;
	public Image(int imgid, int imgname, int resid)
	{
		imageId = imgid;
		nameStringId = imgname;
		resourceId = resid;
		// Size defaults to 1 by 1 when none is given.
		width = 1.0f;
		height = 1.0f;
	}
	public Image(int imgid, int imgname, int resid, float w, float h)
	{
		imageId = imgid;
		nameStringId = imgname;
		resourceId = resid;
		width = w;
		height = h;
	}
}
