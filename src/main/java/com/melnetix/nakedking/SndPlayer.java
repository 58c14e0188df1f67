/*
 * Plays game sounds through two paths: looping or selected clips go through a single MediaPlayer
 * that is recreated per call, and short effects go through a SoundPool owned by the inner
 * SoundManager. playSound routes each index and stores it with its loop flag in mIndex and mLoop;
 * restart and setVolume replay that sound, and stop uses it to pause the pool stream. Both paths
 * take their volume from MCanvas.curVolume, and a volume of 0 blocks new sounds. The AudioManager
 * is kept in a static field so getAudioManager can return it without an instance.
 */
package com.melnetix.nakedking;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SndPlayer{

	Context mContext;
	private static boolean isSoundEnabled = true;
	SoundManager sm;
	private int[] idToStream;
	private SoundPool sndp;
	static AudioManager mgr;

	/**
	 * Indices 0 to 3 are not loaded into the SoundPool; playSound sends 1 to 3, and any looped
	 * index, to MediaPlayer.
	 */
	private static final int[] PLAYERS_RES_IDS = new int[] { 
		R.raw.snd00,R.raw.snd01,R.raw.snd02,R.raw.snd03,
		
        R.raw.snd04,R.raw.snd05, R.raw.snd06, R.raw.snd07, R.raw.snd08,
        R.raw.snd09,R.raw.snd10, R.raw.snd11, R.raw.snd12,R.raw.snd13,
        R.raw.snd14,R.raw.snd15, R.raw.snd16, R.raw.snd17, R.raw.snd18,    
        R.raw.snd19,R.raw.snd20, R.raw.snd21, R.raw.snd22, R.raw.snd23};

	private static final int[] PLAYERS_PRIORITY = new int[] { 1, 1, 1 };
	MediaPlayer mMediaPlayer;
	
    public static AudioManager getAudioManager() {
        return mgr;
    }
    
    public int getVolume() {
    	return MCanvas.curVolume;
    }
    
    public void pause() {
    	if (mMediaPlayer != null)
    	    mMediaPlayer.pause();
    }
    
    public void changeVol(final int volume, boolean fix) {
    }
    
    public SndPlayer(Context context) {
    	this.mContext = context;

        // The pool is built here, so every raw sound from index 4 up is loaded as soon as the
        // player is constructed.
        sm		=new SoundManager(mContext,4);
        mgr   = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    
    

    boolean mLoop;
    int mIndex;
    public synchronized void play(final byte[] rawMusicData, final boolean loop) {
    	
    }
    
    public void playSound(int index, boolean loop) {
    	MMain.LOG("-----------------> IDX : " + index + " curVolume : " + MCanvas.curVolume );
        // -1 means no sound. A zero volume returns before mIndex and mLoop are stored, so restart
        // keeps the previous sound.
        if(index == -1) return;
        if (MCanvas.curVolume == 0) return;
        mLoop = loop;
        mIndex = index;
        
    	try {
            if (mLoop) {
                playMP3(index, loop);
            } else {
        	    if (index > 0 && index < 4){
                     playMP3(index, loop);
                } else {
                	if(mIndex >= 0)
            	       sm.play(mIndex, mLoop);
        	    }
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    		MMain.LOG("PLAY SOUND EXCEPTION------------------>");    
    	}    	
    }
    
    public void restart() {
    	playSound(mIndex, mLoop);
    }
    
    public void setVolume(int volume) {
    	MCanvas.curVolume = volume;
    	// Stops the current sound and then replays the stored one, so the new volume applies to it
    	// at once.
    	stop();
    	if (mIndex != -1)
    	    playSound(mIndex, mLoop);
    }
    
    public void stop() {
    	if(mMediaPlayer != null) {
    	   mMediaPlayer.stop();
    	   mMediaPlayer.release();
    	   mMediaPlayer = null;
    	}
    	// The pool stream is paused rather than stopped, because resetMediaTime is passed as
    	// false.
    	if(sm != null)
    	   sm.stopPlayer(mIndex, false);
    }
    
    public void playMP3(int index, boolean loop) {
    	try {
    		// Only one MediaPlayer exists at a time: the previous one is stopped and released
    		// before a new one is created from the raw resource.
    		if(mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
    		}
            mMediaPlayer = null;
            System.gc();

            mMediaPlayer = MediaPlayer.create(mContext, PLAYERS_RES_IDS[index]);
            // MediaPlayer.create returns null on failure, in which case nothing plays and
            // mMediaPlayer stays null.
            if(mMediaPlayer != null) {
                mMediaPlayer.setVolume(MCanvas.curVolume, MCanvas.curVolume);
                mMediaPlayer.setLooping(loop);
                mMediaPlayer.start();
            }	
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		MMain.LOG("PLAY MP3 EXCEPTION------------------>");    
    	}    	
    }
    
   public class SoundManager {
        private SoundPool playerPool;
        // The stream each sound last played on: SoundPool pauses and stops streams, not sounds.
        private final int[] idToPlaying = new int[PLAYERS_RES_IDS.length];
        public SoundManager(Context context, int maxStreams) {
           // The pool allows four streams at once on the music stream.
           this.playerPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 1);
            // the first four sounds are played through MediaPlayer
            idToStream = new int[PLAYERS_RES_IDS.length];
            for(int i = 4;i<idToStream.length;i++)
            	idToStream[i] = playerPool.load(context, PLAYERS_RES_IDS[i],1);
    	}

    	public void onDispose() {
    		this.playerPool.release();
    	}   
    
        public int play(int playerId, boolean loop) {
        	mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        	// Stores the stream id SoundPool returns so stopPlayer can pause or stop it; loop
        	// count 0 and rate 1 make a pool sound play once at normal speed, and 0 is stored when
        	// sound is disabled.
        	return idToPlaying[playerId] = isSoundEnabled ? this.playerPool.play(idToStream[playerId], MCanvas.curVolume, MCanvas.curVolume, 1,
                    0, 1f) : 0;
        }
  
        public void stopPlayer(int playerId, boolean resetMediaTime) {
           // True stops the stream; false only pauses it.
           if(resetMediaTime)
              this.playerPool.stop(idToPlaying[playerId]);
           else
               this.playerPool.pause(idToPlaying[playerId]); 
        }
    }
}
