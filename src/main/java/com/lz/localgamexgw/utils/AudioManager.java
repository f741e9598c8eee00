/*
 * Synchronized lazy singleton that owns one single-stream SoundPool and plays a sound as soon as
 * it finishes loading. The last stream id is kept for stopVoice. release frees the pool and clears
 * the instance, so the next getInstance builds a new one.
 */
package com.lz.localgamexgw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

public class AudioManager {
	private static AudioManager  instance;
	private SoundPool soundPool ;
	private int streamId = 0;
	public static synchronized AudioManager getInstance(){
		if(null == instance)
			instance = new AudioManager();
		return instance;
	}

	@SuppressLint("NewApi")
	private AudioManager(){
		// From Lollipop on, the pool is built through SoundPool.Builder with music-stream
		// attributes; older devices use the constructor on the system stream.
		int sdk=Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.LOLLIPOP)
		{
			SoundPool.Builder poolBuilder = new SoundPool.Builder();
			poolBuilder.setMaxStreams(1);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(android.media.AudioManager.STREAM_MUSIC); //设置数据流类型
			poolBuilder.setAudioAttributes(attrBuilder.build());
			soundPool = poolBuilder.build();
		}else {
			soundPool = new SoundPool(1, android.media.AudioManager.STREAM_SYSTEM, 5);
		}
	}

	/**
	 * 释放soundpool
	 */
	public void release(){
		try {
			if(null != soundPool)
				soundPool.release();
			instance = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * 播放
     */
    public void palyVoice(Context context, int resId){
    	try {
        	if(null == soundPool || null == context)
        		return;
            // Each call loads the resource again as a new sample and replaces the listener. The
            // listener plays at full volume, with no loop, at normal rate.
            soundPool.load(context, resId, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
        		
        		@Override
        		public void onLoadComplete(SoundPool pool, int loadedSampleId, int status) {
        			// The stream id that play returns is kept so stopVoice can stop it.
        			streamId = pool.play(loadedSampleId, 1, 1, 0, 0, 1);
        		}
        	});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 停止
     */
	public void stopVoice(Context context){
		try {
			if(null == soundPool || null == context)
				return;
			if(0 != streamId){
				soundPool.stop(streamId);
				streamId = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
