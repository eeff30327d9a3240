/*
 * Sends playback commands to every registered IMusicReceiverListener through one shared, lazily
 * created instance. Listeners sit in a static copy-on-write list, and each command method walks
 * that list in registration order, calling the matching callback. The instance methods synchronize
 * on the instance, so a register or unregister call from another thread waits until any dispatch
 * in progress has finished.
 */
package com.dorrobex.musicplayer.receiverevent;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicReceiverEvent {

    /**
     * Static, so all instances share one list. Loops iterate over a snapshot, so a listener that
     * unregisters during dispatch causes no ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<IMusicReceiverListener> observerList = new CopyOnWriteArrayList<>();
    private static MusicReceiverEvent mManager = null;
    /**
     * Created on first use under the class lock, so concurrent first calls still receive a single
     * instance.
     */
    public synchronized static MusicReceiverEvent getInstance() {
        if (mManager == null) {
            mManager = new MusicReceiverEvent();
        }
        return mManager;
    }

    public synchronized void registrationObserver(IMusicReceiverListener observer){
        // Null is ignored. A listener added twice is stored twice and is then called twice for
        // each command.
        if(observerList == null || observer == null){return;}
        observerList.add(observer);
    }

    public synchronized void unregistrationObserver(IMusicReceiverListener observer){
        if(observerList == null || observer == null){return;}
        // When a listener was registered more than once, remove drops only its first occurrence.
        observerList.remove(observer);
    }

    public synchronized void playerPre(){
        // Callbacks run on the caller's thread while this lock is held.
        for(IMusicReceiverListener observer : observerList){
            if(observer == null){continue;}
            observer.playerPre();
        }
    }

    public synchronized void playerNext(){
        for(IMusicReceiverListener observer : observerList){
            if(observer == null){continue;}
            observer.playerNext();
        }
    }

    public synchronized void playOrPause(){
        for(IMusicReceiverListener observer : observerList){
            if(observer == null){continue;}
            observer.playOrPause();
        }
    }

    public synchronized void syncMusicInfo(){
        for(IMusicReceiverListener observer : observerList){
            if(observer == null){continue;}
            observer.syncMusicInfo();
        }
    }
}
