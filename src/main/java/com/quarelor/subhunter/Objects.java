/*
 * Stores everything one game sprite needs: position, velocity in dX and dY, visibility, timing,
 * point value, rotation, transparency, and up to MAX_FRAMES animation frames with two per-frame
 * counters. The class only stores these values, and callers do the moving, timing and frame
 * stepping through the getters and setters. Every bitmap setter, for the main image or for a
 * frame, overwrites width and height with the size of the image just stored, so those two fields
 * describe whichever image was set last. Callers choose the frame slots, and nothing here checks
 * their range.
 */
package com.quarelor.subhunter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class Objects 
{
  
  /**
   * Sizes frames, frameDuration and curDuration alike, so valid slot indices are 0 to 24; index 25
   * or a negative index throws ArrayIndexOutOfBoundsException.
   */
  private static final int MAX_FRAMES = 25;
  
  private float xPos = 0;
  private float yPos = 0;
  private float dX = 0;
  private float dY = 0;
  private int pointValue = 0;
  /**
   * Shared by the main bitmap and every frame: each setter that stores an image overwrites both,
   * and both stay zero until one runs.
   */
  private int width;
  private int height;
  private boolean isVisible = false;
  private boolean redraw = false;       // Redraw background under this object
  private long beginTime = 0;
  private long showTime = 0;
  private boolean loopFlag = false;
  private long loopInterval = 0;
  private boolean isAnimated = false;
  private int frameCount = 0;
  private int curFrame = 0;
  private boolean canBounce = false;
  private boolean rotates = false;
  private int rotationRate = 0;
  private boolean isPressed = false;
  private boolean isDamaged = false;
  private int begFrame = 0;
  private int endFrame = 0;
  /**
   * Starts fully opaque at 255; setTransparency stores whatever int it gets, with no range check.
   */
  private int transparency = 255;
  private int delayFrames = 0;          // Frames to skip between actual animations
  private int delayCount= 0;            // Internal counter for delayFrames
  /**
   * Both arrays are indexed by frame slot and are only stored here; the caller decides how they
   * count down or reset.
   */
  private int[] frameDuration = new int[MAX_FRAMES];
  private int[] curDuration = new int[MAX_FRAMES];
  private Bitmap bitmap;
  /**
   * Reused by every scaling setter. After each call it points at the same image as bitmap or the
   * chosen frame slot, so it only ever names the latest scaled image.
   */
  private Bitmap tmpBmp;                // Temporary bitmap for scaling, etc.
  private Bitmap[] frames = new Bitmap[MAX_FRAMES];

  
  public Objects()
  {
    // Java already fills new arrays with null and zero, so this loop restates the starting state
    // rather than changing it.
    for(int x = 0; x < MAX_FRAMES; x++) 
    {
      frames[x] = null;
      frameDuration[x] = 0;
      curDuration[x] = 0;
    }
  }
  
//*****************************************************************************
//*
//*
//*    : getters
//*
//*
//*****************************************************************************  
  public float getXpos() { return xPos; }
  public float getYpos() { return yPos; }
  public Bitmap getBitmap() { return bitmap; }
  public boolean getRedraw() { return redraw; }
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public boolean getVisible() { return isVisible; }
  public float getdX() { return dX; }
  public float getdY() { return dY; }
  public long getBeginTime() { return beginTime; }
  public long getShowTime() { return showTime; }
  public boolean getLoopFlag() { return loopFlag; }
  public long getLoopInterval() { return loopInterval; }
  /**
   * Returns null for a slot that no setFrame call has filled.
   */
  public Bitmap getFrame(int x) { return frames[x]; }
  public int getframeCount() { return frameCount; }
  public int getCurFrame() { return curFrame; }
  public int getFrameDuration(int x) { return frameDuration[x]; }
  public int getcurDuration(int x) { return curDuration[x]; }
  public boolean getIsAnimated() { return isAnimated; }
  public boolean getCanBounce() { return canBounce; }
  public int getPointValue() { return pointValue; }
  public int getRotationRate() { return rotationRate; }
  public boolean getRotates() { return rotates; }
  public boolean getIsPressed() { return isPressed; }
  public boolean getIsDamaged() { return isDamaged; }
  public int getBegFrame() { return begFrame; }
  public int getEndFrame() { return endFrame; }
  public int getTransparency() { return transparency; }
  public int getDelayFrames() { return delayFrames; }
  public int getDelayCount() { return delayCount; }

  
//*****************************************************************************
//*
//*
//*    : setters
//*
//*
//*****************************************************************************  
  public void setXpos(float x) { xPos = x; }
  public void setYpos(float y) { yPos = y; }
  public void setBitmap(Resources res, int pos) 
  { 
    bitmap = BitmapFactory.decodeResource(res, pos);
    width = bitmap.getWidth();
    height = bitmap.getHeight(); 
  }
  
//*****************************************************************************
//* Method    : setBitmap
//* Purpose   : to set custom bitmap on the fly
//*****************************************************************************  
  public void setBitmap(Bitmap bmp) 
  { 
    // Keeps the caller's Bitmap reference, so later changes to that Bitmap show through this
    // object.
    bitmap = bmp;
    width = bmp.getWidth();
    height = bmp.getHeight();
  }
  
  
//*****************************************************************************
//* Method    : setRotatedBitmap
//* Purpose   : to set rotated custom bitmap on the fly
//*****************************************************************************  
  public void setRotatedBitmap(Bitmap bmp, int degreesRotated) 
  {
    // Scaling by 1 leaves the size unchanged, so only the rotation takes effect, and createBitmap
    // returns an image whose bounds fit the rotated picture. For a 100 by 50 source, 90 degrees
    // gives 50 by 100 and 45 degrees gives about 106 by 106, and width and height follow that new
    // size.
    Matrix matrix = new Matrix();
    matrix.postScale(1, 1);                  // Scaling
    matrix.postRotate(degreesRotated);       // Rotation
    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), 
        bmp.getHeight(), matrix, true);
    bitmap = rotatedBitmap;
    width = rotatedBitmap.getWidth();
    height = rotatedBitmap.getHeight();
  }

  
//*****************************************************************************
//* Method    : setBitmapByPct
//* Purpose   : to set custom bitmap on the fly, by scaling by percentage
//*****************************************************************************  
  public void setBitmapByPct(Bitmap bmp, float pctWidth, float pctHeight)
  {
    // The float product is truncated toward zero, so a 65-pixel width at 0.5 gives 32.5, stored as
    // 32. A percentage small enough to truncate a side to 0 makes createScaledBitmap throw
    // IllegalArgumentException.
    int tmpWidth = (int) (bmp.getWidth() * pctWidth);
    int tmpHeight = (int) (bmp.getHeight() * pctHeight);
    tmpBmp = Bitmap.createScaledBitmap(bmp, tmpWidth, tmpHeight, true);
    bitmap = tmpBmp;
    width = tmpBmp.getWidth();
    height = tmpBmp.getHeight();    
  }
  
  
//*****************************************************************************
//* Method    : SetBitmap
//* Purpose   : used to scale a bitmap, passing desired width & height
//*****************************************************************************
  public void setBitmap(Bitmap bmp, int width, int height)
  {
    // The width and height parameters shadow the fields, which is why the size is written through
    // this.
    tmpBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
    bitmap = tmpBmp;
    this.width = tmpBmp.getWidth();
    this.height = tmpBmp.getHeight();
    
    
  }
  
  public void setRedraw(boolean val) { redraw = val; }
  public void setVisible(boolean val) { isVisible = val; }
  public void setdX(float val) { dX = val; }
  public void setdY(float val) { dY = val; }
  public void setBeginTime(long tm) { beginTime = tm; }
  public void setShowTime(long tm) { showTime = tm; }
  /**
   * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into the
   * field.
   */
  public void setLoopFlag(Boolean b) { loopFlag = b; } 
  public void setLoopInterval(long val) { loopInterval = val; }
  public void setFrame(int x, Bitmap bmp) 
  {
    // Loading a frame also resizes the object: width and height now reflect this frame, not the
    // main bitmap.
    frames[x] = bmp;
    width = bmp.getWidth();
    height = bmp.getHeight(); 
  }
  
  
//*****************************************************************************
//* Method    : SetFrame
//* Purpose   : to set an animation frame with custom bitmap on the fly
//*****************************************************************************  
  public void setFrame(int framePos, Bitmap bmp, int width, int height) 
  {
    tmpBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
    frames[framePos] = tmpBmp;
    this.width = tmpBmp.getWidth();
    this.height = tmpBmp.getHeight(); 
  }
  
  /**
   * Unlike the other frame setters, the slot comes last here, after the resources and the resource
   * id in pos.
   */
  public void setFrame(Resources res, int pos, int framePos)  
  { 
    frames[framePos] = BitmapFactory.decodeResource(res, pos);
    width = frames[framePos].getWidth();
    height = frames[framePos].getHeight();
  }
  
  
//*****************************************************************************
//* Method    : setFrameByPct
//* Purpose   : to set an animation frame with custom bitmap on the fly
//*             by passing desired percentage to scale by
//*****************************************************************************  
  public void setFrameByPct(int framePos, Bitmap bmp, float pctWidth, float pctHeight)
  {

    // Uses the same truncation as setBitmapByPct: 40 by 30 pixels at 1.5 and 0.5 gives 60 by 15.
    int tmpWidth = (int) (bmp.getWidth() * pctWidth);
    int tmpHeight = (int) (bmp.getHeight() * pctHeight);
    tmpBmp = Bitmap.createScaledBitmap(bmp, tmpWidth, tmpHeight, true);
    frames[framePos] = tmpBmp;
    width = tmpBmp.getWidth();
    height = tmpBmp.getHeight();    
  }
  
  /**
   * The count is stored as given and does not resize the 25-slot arrays.
   */
  public void setFrameCount(int x) { frameCount = x; }
  public void setCurFrame(int x) { curFrame = x; }
  /**
   * The Boolean is unboxed here, so null throws NullPointerException, as in setLoopFlag.
   */
  public void setAnimated(Boolean b) { isAnimated = b; }
  public void setFrameDuration(int x, int cnt) { frameDuration[x] = cnt; }
  public void setcurDuration(int x, int cnt) { curDuration[x] = cnt; }
  public void setCanBounce(boolean b) { canBounce = b; }
  public void setPointValue(int val) { pointValue = val; }
  public void setRotates(boolean b) { rotates = b; }
  public void setRotationRate(int rate) { rotationRate = rate; }
  public void setIsPressed(boolean b) { isPressed = b; }
  public void setIsDamaged(boolean b) { isDamaged = b; }
  public void setBegFrame(int frameNum) { begFrame = frameNum; }
  public void setEndFrame(int frameNum) { endFrame = frameNum; }
  public void setTransparency(int tval) { transparency = tval; }
  public void setDelayFrames(int dval) { delayFrames = dval; }
  public void setDelayCount(int count) { delayCount = count; }

}
