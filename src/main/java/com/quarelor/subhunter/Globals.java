/*
 * Static slots that give any class access to the running activity; SubHunter.onCreate fills
 * gSubHunter and gActivity.
 */
package com.quarelor.subhunter;

import android.app.Activity;
import android.content.Context;

public class Globals 
{
  
  public static Context gMainEngineContext = null;
  public static Activity gActivity = null;
  public static SubHunter gSubHunter = null;
  
  public Globals() {}

}
