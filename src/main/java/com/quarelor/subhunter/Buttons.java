/*
 * Holds an on-screen button's image, position, size and its visible and clicked flags. Width and
 * height stay zero until setBitmap decodes a resource, which also records the decoded image's
 * pixel size.
 */
package com.quarelor.subhunter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Buttons 
{
  
  private Bitmap bitmap = null;
  private float xPos = 0;
  private float yPos = 0;
  private int width = 0;
  private int height= 0;
  private boolean visible = false;
  private boolean isClicked = false;
  
  
  public Buttons()
  {
    
  }
  
  public Bitmap getBitmap() { return bitmap; }
  public float getXpos() { return xPos; }
  public float getYpos() { return yPos; }
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public boolean getVisible() { return visible; }
  public boolean getClicked() { return isClicked; }

  public void setBitmap(Resources res, int pos) 
  { 
    // If the resource cannot be decoded, decodeResource returns null and the next line throws
    // NullPointerException.
    bitmap = BitmapFactory.decodeResource(res, pos);
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }
  public void setXpos(long x) { xPos = x; }
  public void setYpos(long y) { yPos = y; }
  public void setVisible(boolean val) { visible = val; }
  public void setClicked(boolean val) { isClicked = val; }
}
