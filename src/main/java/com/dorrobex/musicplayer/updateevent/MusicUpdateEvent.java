/*
 * Sends player state updates to every registered IMusicUpdateListener through one lazily created
 * shared instance. Each setter walks a static copy-on-write listener list in registration order
 * and passes the same value to each listener's matching callback. No value is stored here, so a
 * listener that registers late receives only updates sent after it joined.
 */
package com.dorrobex.musicplayer.updateevent;

import com.dorrobex.musicplayer.utils.MusicInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicUpdateEvent {
    /**
     * Shared by all instances. Dispatch iterates over a snapshot, so a listener removed by another
     * callback mid-dispatch still receives the current update.
     */
    private static CopyOnWriteArrayList<IMusicUpdateListener> observerList = new CopyOnWriteArrayList<>();
    private static MusicUpdateEvent mManager = null;
    /**
     * Created on first use under the class lock, so every caller gets the same object.
     */
    public synchronized static MusicUpdateEvent getInstance() {
        if (mManager == null) {
            mManager = new MusicUpdateEvent();
        }
        return mManager;
    }

    public synchronized void registrationObserver(IMusicUpdateListener observer){
        if(observerList == null || observer == null){return;}
        // Null is ignored and duplicates are kept, so a listener added twice is notified twice.
        observerList.add(observer);
    }

    public synchronized void unregistrationObserver(IMusicUpdateListener observer){
        if(observerList == null || observer == null){return;}
        // Removes only the first occurrence of a listener that was added more than once.
        observerList.remove(observer);
    }

    public synchronized void setDuration(int Duration){
        // Each callback runs on the caller's thread while this instance's lock is held, so
        // register and unregister calls wait until the loop ends.
        for(IMusicUpdateListener observer : observerList){
            if(observer == null){continue;}
            observer.setDuration(Duration);
        }
    }

    public synchronized void setCurrentTime(int currentTime){
        for(IMusicUpdateListener observer : observerList){
            if(observer == null){continue;}
            observer.setCurrentTime(currentTime);
        }
    }

    public synchronized void setMusicInfo(MusicInfo musicInfo){
        for(IMusicUpdateListener observer : observerList){
            if(observer == null){continue;}
            observer.setMusicInfo(musicInfo);
        }
    }

    public synchronized void setIsPlaying(boolean isPlaying){
        for(IMusicUpdateListener observer : observerList){
            if(observer == null){continue;}
            observer.setIsPlaying(isPlaying);
        }
    }

    public synchronized void updateMode(int mode){
        for(IMusicUpdateListener observer : observerList){
            if(observer == null){continue;}
            observer.updateMode(mode);
        }
    }
}
