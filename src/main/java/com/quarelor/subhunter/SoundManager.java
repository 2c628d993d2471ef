package com.quarelor.subhunter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the game's short sounds through one shared SoundPool.
 */
public class SoundManager
{
  
  private static SoundManager instance;
  private static SoundPool mSoundPool;
  private static SparseIntArray mSoundPoolMap;   // Game sound index -> pool sound id
  private static AudioManager mAudioManager;
  private static Context mContext;

  
//*****************************************************************************
//* Method    : getInstance
//* Purpose   : Returns the one SoundManager
//*****************************************************************************  
  public static synchronized SoundManager getInstance()
  {
    if (instance == null)
    {
      instance = new SoundManager();
    }
    return instance;
  }
  
  
//*****************************************************************************
//* Method    : initSounds
//* Purpose   : Makes the sound pool for the given context
//*****************************************************************************  
  public static void initSounds(Context theContext)
  {
    mContext = theContext;
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    mSoundPoolMap = new SparseIntArray();
    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
  }
  
  
//*****************************************************************************
//* Method    : addSound
//* Purpose   : Loads a raw sound resource under the game's sound index
//*****************************************************************************  
  public static void addSound(int index, int soundId)
  {
    mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
  }
  
  
//*****************************************************************************
//* Method    : playSound
//* Purpose   : Plays the sound kept under index at the music volume
//*****************************************************************************  
  public static void playSound(int index, float speed)
  {
    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
  }
}
