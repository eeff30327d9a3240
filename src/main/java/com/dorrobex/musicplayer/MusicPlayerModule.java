/*
 * Exposes a background audio player and its on-screen views to JavaScript through a UZModule: each
 * jsmethod_ method reads its parameters from a UZModuleContext and answers through success or
 * error callbacks, while the _sync variants return a ModuleResult directly. Playback lives in
 * MusicService. startService builds the track list and notification style, binds the service, and
 * stores the binder in musicService only once the connection is made; every other playback method
 * checks that field before acting. Three optional views (a full-screen panel, a mini panel and a
 * floating footer button) each have their own open, show, hide and close methods. onClean tears
 * down all views and the service together.
 */
package com.dorrobex.musicplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrobex.musicplayer.receiverevent.MusicReceiverEvent;
import com.dorrobex.musicplayer.service.MusicService;
import com.dorrobex.musicplayer.utils.FloatStyles;
import com.dorrobex.musicplayer.utils.MaxStyles;
import com.dorrobex.musicplayer.utils.MusicInfo;
import com.dorrobex.musicplayer.utils.NotifyViewConfig;
import com.dorrobex.musicplayer.utils.SmallStyles;
import com.dorrobex.musicplayer.utils.UtilsZhaoFei;
import com.dorrobex.musicplayer.view.CustomButtomView;
import com.dorrobex.musicplayer.view.CustomMaxView;
import com.dorrobex.musicplayer.view.CustomSmallView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance of each view and one service binding. Opening a view again first removes the
 * previous one, so each view field refers to the current instance or is null.
 */
public class MusicPlayerModule extends UZModule {

	public MusicPlayerModule(UZWebView webView) {
		super(webView);
	}

	private CustomMaxView maxView;//播放器的完整显示界面
	private CustomButtomView buttomView;//底部显示的视图
	private CustomSmallView smallView;//播放器迷你显示界面
	private MusicService.MusicBinder musicService;//后台播放Service
	/**
	 * Set by startService when the bind request is made and cleared when stopService, a new
	 * startService or onClean unbinds it. It is tracked apart from musicService because
	 * musicService stays null until onServiceConnected runs.
	 */
	private ServiceConnection mServiceConnection;  
	
	/**
	 * Set to the activity's android.R.id.content view when the full panel is added, so the panel
	 * is later removed from the same parent.
	 */
	private ViewGroup floatMaxRootView;//完整显示View
	private ViewGroup floatMinRootView;//迷你显示View

	/**
	 * 模块清理时移除视图并停止播放服务
	 */
    @Override
    protected void onClean() {
        // Teardown order: the two panels are detached and destroyed, then the service is unbound
        // and stopped, and last the footer button is removed from the window.
        super.onClean();
        // Each view is taken out of its parent before onDestroy is called on it. The fields are
        // cleared so that a later open starts from null.
        if (floatMaxRootView != null) {
			if (maxView != null) {
				floatMaxRootView.removeView(maxView);
				maxView.onDestroy();
				maxView = null;
			}
			floatMaxRootView = null;
        }
        
        if (floatMinRootView != null) {
			if (smallView != null) {
				floatMinRootView.removeView(smallView);
				smallView.onDestroy();
				smallView = null;
			}
			floatMinRootView = null;
        }
        
        // Unbinding comes before stop(). Both fields are nulled, so later playback calls report
        // that the service is not running.
        if (mServiceConnection != null) {
        	//解绑服务
			context().unbindService(mServiceConnection);
			mServiceConnection = null;
		}
        
        if (musicService != null) {
			musicService.stop();
			musicService = null;
		}
        
        // The footer button was added with insertViewToCurWindow, so it is taken out with the
        // matching removeViewFromCurWindow instead of through a root ViewGroup.
        if (buttomView != null) {
			removeViewFromCurWindow(buttomView);
			buttomView.onDestroy();
			buttomView = null;
		}
    }
    
    /**
     * 绑定播放服务并开始播放音频列表
     */
    public void jsmethod_startService (final UZModuleContext moduleContext){
    	
    	// A repeated call drops the earlier binding and stops its playback before any parsing.
    	// This happens even when the new parameters then fail validation, which leaves the module
    	// with no running service.
    	if (musicService != null || mServiceConnection != null) {
    		//解绑服务
			if (mServiceConnection != null) {
				context().unbindService(mServiceConnection);
				mServiceConnection = null;
			}
			//停止播放
			if (musicService != null) {
				musicService.stop();
			}
			musicService = null;
		}
    	
    	JSONArray musicArry = moduleContext.optJSONArray("musics");
    	// currentIndex defaults to 0. It indexes the filtered list built below, not the raw musics
    	// array.
    	final int position = moduleContext.optInt("currentIndex", 0);
    	
    	// A missing or empty musics array is rejected before any track is built, and no service is
    	// bound.
    	if (musicArry == null || musicArry.length() == 0) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "musics is null");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	final ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
    	for (int i = 0; i < musicArry.length(); i++) {
    		JSONObject musicObj = musicArry.optJSONObject(i);
    		MusicInfo musicInfo = new MusicInfo(musicObj);
    		// The id is the item's index in musicList, not in the incoming array. Entries skipped
    		// below leave no gaps, so inputs 0, 1, 2 with item 1 dropped give ids 0 and 1.
    		musicInfo.setId(musicList.size());
    		String path = musicInfo.getUrl();
    		
    		//对音频地址做处理
    		if (!path.startsWith("http")) {
    			path = makeRealPath(path);
    			if (path.startsWith("/") && !fileIsExists(path)) {
    				continue;
    			}
    			musicInfo.setUrl(path);
			}
    		
    		//对封面做处理
    		String album = musicInfo.getAlbum();
    		if (!TextUtils.isEmpty(album)) {
    			// copySmallFilePulbic leaves http, https and absolute cover paths alone and
    			// resolves only the rest.
    			album = copySmallFilePulbic(album);
    			musicInfo.setAlbum(album);
			}
    		
    		musicList.add(musicInfo);
		}
    	
    	// Reached when every entry was dropped as a missing local file. The caller then gets the
    	// same message as for an empty array.
    	if (musicList.size() == 0) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "musics is null");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// The position must name one of the playable items.
    	if (musicList.size() <= position) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "播放音频序号大于数组长度");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	
    	/*********** 通知栏样式配置 ***********/
    	JSONObject configData = moduleContext.optJSONObject("notifyStyle");
    	final NotifyViewConfig config = new NotifyViewConfig();
		// Without notifyStyle, the NotifyViewConfig keeps its own defaults. With it,
		// backgroundColor, the two text styles and ticker are each applied only when present.
		if (configData != null) {
			
			String backgroundColor = configData.optString("backgroundColor");
			JSONObject songNameStyle = configData.optJSONObject("songNameStyle");
			JSONObject songSingerStyle = configData.optJSONObject("songSingerStyle");
			String ticker = configData.optString("ticker");
			
	    	if (!TextUtils.isEmpty(backgroundColor)) {
	    		config.setBackgroundColor(backgroundColor);
			}
	    	
	    	// Missing keys fall back to white, with size 16 for the small name text and 18 for the
	    	// big one. A color is applied only when it starts with "#", but both sizes are always
	    	// written, so an empty songNameStyle object still sets sizes 16 and 18.
	    	if (songNameStyle != null) {
	    		String smallColor = songNameStyle.optString("smallColor", "#FFFFFF");
	    		Double smallSize = songNameStyle.optDouble("smallSize", 16);
	    		String bigColor = songNameStyle.optString("bigColor", "#FFFFFF");
	    		Double bigSize = songNameStyle.optDouble("bigSize", 18);
	    		if (!TextUtils.isEmpty(smallColor) && smallColor.startsWith("#")) {
	    			config.setSongNameSmallColor(smallColor);
				}
	    		config.setSongNameSmallSize(smallSize);
	    		
	    		if (!TextUtils.isEmpty(bigColor) && bigColor.startsWith("#")) {
	    			config.setSongNameBigColor(bigColor);
				}
	    		config.setSongNameBigSize(bigSize);
			}
	    	
	    	// The singer defaults are gray #A0A0A0, with small size 10 and big size 8. The same
	    	// "#" rule for colors applies, and both sizes are always written.
	    	if (songSingerStyle != null) {
	    		String smallColor = songSingerStyle.optString("smallColor", "#A0A0A0");
	    		Double smallSize = songSingerStyle.optDouble("smallSize", 10);
	    		String bigColor = songSingerStyle.optString("bigColor", "#A0A0A0");
	    		Double bigSize = songSingerStyle.optDouble("bigSize", 8);
	    		if (!TextUtils.isEmpty(smallColor) && smallColor.startsWith("#")) {
	    			config.setSongSingerSmallColor(smallColor);
				}
	    		config.setSongSingerSmallSize(smallSize);
	    		
	    		if (!TextUtils.isEmpty(bigColor) && bigColor.startsWith("#")) {
	    			config.setSongSingerBigColor(bigColor);
				}
	    		config.setSongSingerBigSize(bigSize);
			}
	    	
	    	if (!TextUtils.isEmpty(ticker)) {
	    		config.setTicker(ticker);
			}
		}
    	
    	
		// The result arrives asynchronously. success is sent only after the service connects;
		// initData receives the filtered list and the config, and start plays the chosen position.
		// Until then musicService is null, so every other playback method answers with the
		// not-running error.
		mServiceConnection = new ServiceConnection() {  
		    @Override  
		    public void onServiceConnected(ComponentName name, IBinder service) {  
		    	musicService = (MusicService.MusicBinder) service;
		    	musicService.initData(musicList, config);
		    	musicService.start(position);
		    	
		    	JSONObject ret = new JSONObject();
		    	setJSONObject(ret, "status", true);
		        moduleContext.success(ret, true);  
		    }  
		    @Override  
		    public void onServiceDisconnected(ComponentName name) { }  
		};    
	    // BIND_AUTO_CREATE lets the binding itself create the service if it is not already
	    // running.
	    Intent intent = new Intent(context(), MusicService.class);
	    context().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);  
    }
    
    /**
     * 监听播放服务事件
     */
    public void jsmethod_addEventListener(final UZModuleContext moduleContext){
    	// Needs a connected service. Calling this right after startService, before that call's
    	// success callback arrives, fails here because musicService is still null.
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "startService is no runing");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// Each event is sent with success(..., false), the form this module uses for callbacks
    	// that fire many times. One-shot results pass true.
    	musicService.setEventListener(new MusicService.OnEventListener() {
			@Override
			public void callBacl(String evenType, MusicInfo musicInfo) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", evenType);
				// getItemObj supplies the track's JSON, so JS receives the track data together
				// with the event type.
				setJSONObject(ret, "musicInfo", musicInfo.getItemObj());
				moduleContext.success(ret, false);
			}
		});
    }
    
    /**
     * 移除播放服务事件监听
     */
    public void jsmethod_removeEventListener(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "startService is no runing");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// Passing null detaches the listener. This method does not stop or change playback.
    	musicService.setEventListener(null);
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 停止播放音频
     */
    public void jsmethod_stopService(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "startService is no runing");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// Unbinds first, then stops playback, the same order as onClean.
    	if (mServiceConnection != null) {
    		//解绑服务
			context().unbindService(mServiceConnection);
			mServiceConnection = null;
		}
    	//停止播放
    	musicService.stop();
    	// Clearing the binder makes every later playback call fail with the not-running error
    	// until startService is called again.
    	musicService = null;
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 添加音频
     */
    public void jsmethod_addMusicData(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "startService is no runing");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	JSONArray musicArry = moduleContext.optJSONArray("musics");
    	
    	if (musicArry == null || musicArry.length() == 0) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "musics is null");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// New ids continue from the current list length. With 3 tracks already queued and two
    	// incoming entries, i gives ids 3 and 4. i is the entry's position in the incoming array.
    	int size = musicService.getMusicList().size();
    	
    	for (int i = 0; i < musicArry.length(); i++) {
    		JSONObject musicObj = musicArry.optJSONObject(i);
    		MusicInfo musicInfo = new MusicInfo(musicObj);
    		//对音频地址做处理
    		String path = musicInfo.getUrl();
    		// Uses the same path rules as startService: http-prefixed URLs pass through, and a
    		// local file that does not exist is skipped without an error. The call reports success
    		// even if every entry was skipped.
    		if (!path.startsWith("http")) {
    			path = makeRealPath(path);
    			if (path.startsWith("/") && !fileIsExists(path)) {
    				continue;
    			}
    			musicInfo.setUrl(path);
			}
    		
    		//对封面做处理
    		String album = musicInfo.getAlbum();
    		if (!TextUtils.isEmpty(album)) {
    			album = copySmallFilePulbic(album);
    			musicInfo.setAlbum(album);
			}
    		
			musicInfo.setId(size + i);
			// Tracks are handed to the service one at a time, in input order, after their path and
			// cover have been resolved.
			musicService.addMusicInfo(musicInfo);
		}
    	
    	JSONObject retData = new JSONObject();
		setJSONObject(retData, "status", true);
		moduleContext.success(retData, true);
    }
    
    /**
     * 根据序号或者other字段选择播放音频列表中的某一首歌
     */
    public void jsmethod_selectMusicItem(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "startService is no runing");
    		moduleContext.error(status, msg, true);
    		return;
		}
    	
    	// A non-empty other takes precedence. index is used only when other is absent or empty.
    	String other = moduleContext.optString("other");
    	if (TextUtils.isEmpty(other)) {
    		int index = moduleContext.optInt("index", 0);
    		// Valid indexes run from 0 to the list size minus 1. With 4 tracks, index 4 is
    		// rejected and index 3 plays the last track.
    		if (index < 0 || index >= musicService.getMusicList().size()) {
    			JSONObject status = new JSONObject();
            	JSONObject msg = new JSONObject();
            	setJSONObject(status, "status", false);
        		setJSONObject(msg, "msg", "index is null");
        		moduleContext.error(status, msg, true);
        		return;
    		}
    		
    		musicService.start(index);
    		
    		JSONObject retData = new JSONObject();
			setJSONObject(retData, "status", true);
			moduleContext.success(retData, true);
			
		}else {
			// Linear search for the first track whose other equals the given value. position
			// counts the tracks before it: for others a, b, c and the value "b", the loop breaks
			// with position 1. Duplicate values resolve to the earliest track.
			MusicInfo select = null;
			int position = 0;
			for (MusicInfo info : musicService.getMusicList()) {
				if (other.equals(info.getOther())) {
					select = info;
					break;
				}
				position++;
			}
			// No match leaves select null, and the caller gets an error instead of a playback
			// change.
			if (select == null) {
				JSONObject status = new JSONObject();
	        	JSONObject msg = new JSONObject();
	        	setJSONObject(status, "status", false);
	    		setJSONObject(msg, "msg", "other is null");
	    		moduleContext.error(status, msg, true);
			}else {
				
				musicService.start(position);
				JSONObject retData = new JSONObject();
				setJSONObject(retData, "status", true);
				moduleContext.success(retData, true);
			}
		}
    	
    }
    
    
    /**
     * 获取当前播放音频
     */
    public ModuleResult jsmethod_getCurrentMusic_sync(final UZModuleContext moduleContext){
    	// The synchronous methods put status and msg into one object returned as the ModuleResult.
    	// The async methods instead pass them to error as two separate objects.
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// The current track's JSON is returned under data.
    	MusicInfo musicInfo = musicService.getCurrentMusic();	
    	
    	JSONObject retData = new JSONObject();
    	setJSONObject(retData, "status", true);
    	setJSONObject(retData, "data", musicInfo.getItemObj());
    	return new ModuleResult(retData);
    }

    /**
     * 获取当前音频的总时长
     */
    public ModuleResult jsmethod_getDuration_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	JSONObject retData = new JSONObject();
    	setJSONObject(retData, "status", true);
    	// The value from getDuration is passed through to JS unchanged.
    	setJSONObject(retData, "duration", musicService.getDuration());
    	return new ModuleResult(retData);
    }
    
    /**
     * 获取当前播放进度
     */
    public ModuleResult jsmethod_getCurrentPosition_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	JSONObject retData = new JSONObject();
    	setJSONObject(retData, "status", true);
    	// The value from getCurrent is returned under currentPosition without conversion.
    	setJSONObject(retData, "currentPosition", musicService.getCurrent());
    	return new ModuleResult(retData);
    }
    
    /**
     * 判断是否在播放音频
     */
    public ModuleResult jsmethod_isPlaying_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	JSONObject retData = new JSONObject();
    	setJSONObject(retData, "status", true);
    	setJSONObject(retData, "isPlaying", musicService.isPlaying());
    	return new ModuleResult(retData);
    }

    /**
     * 切换播放模式
     */
    public ModuleResult jsmethod_playerMode_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// The int returned by changeMode is sent back to JS as mode.
    	int mode = musicService.changeMode();
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		setJSONObject(ret, "mode", mode);
		return new ModuleResult(ret);
    }
    
    /**
     * 播放上一个音频
     */
    public ModuleResult jsmethod_playerPre_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// The track change is posted to the UI thread and the status returns at once. true
    	// therefore means the request was queued, not that the new track has started. Play, pause
    	// and seek run on the calling thread instead.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				musicService.playerPre();
			}
		});
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
    
    /**
     * 播放音频
     */
    public ModuleResult jsmethod_playerPlay_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// Called directly on the caller's thread; the status returned is true whatever play()
    	// does.
    	musicService.play();
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
    
    /**
     * 暂停播放
     */
    public ModuleResult jsmethod_playerPause_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	musicService.pause();
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
    
    /**
     * 播放下一个音频
     */
    public ModuleResult jsmethod_playerNext_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// Posted to the UI thread like playerPre, so the status returns before the next track
    	// starts.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				musicService.playerNext();
			}
		});
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }

    /**
     * 随机播放音频
     */
    public ModuleResult jsmethod_playerRandom_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// Also posted to the UI thread; the returned status reflects only that the request was
    	// queued.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				musicService.playerRandom();
			}
		});
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
    
    /**
     * 播放到指定的进度
     */
    public ModuleResult jsmethod_playerSeek_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// seek defaults to 0 when absent and is passed to setSeek unchanged.
    	int seek = moduleContext.optInt("seek", 0);
    	
    	musicService.setSeek(seek);
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
    
    /**
     * 设置播放速度
     */
    public ModuleResult jsmethod_playerSpeed_sync(final UZModuleContext moduleContext){
    	if (musicService == null) {
    		JSONObject status = new JSONObject();
        	setJSONObject(status, "status", false);
        	setJSONObject(status, "msg", "startService is no runing");
        	return new ModuleResult(status);
		}
    	
    	// speed defaults to 1.0 and is narrowed to float for setSpeed.
    	Double speed = moduleContext.optDouble("speed", 1.0);
    	
    	musicService.setSpeed(speed.floatValue());
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		return new ModuleResult(ret);
    }
   
    
    /**
     * 开启播放器的完整显示界面
     */
	public void jsmethod_openMaxView(final UZModuleContext moduleContext){
    	
    	// An already open panel is removed and destroyed first, so repeated calls never stack
    	// panels.
    	if (floatMaxRootView != null) {
			if (maxView != null) {
				floatMaxRootView.removeView(maxView);
				maxView.onDestroy();
				maxView = null;
			}
			floatMaxRootView = null;
        }
    	
    	String ttf = moduleContext.optString("ttf");
    	// Every visibility flag defaults to true. The comment toggle is read from the key
    	// isShowPinglun.
    	boolean isShowMode = moduleContext.optBoolean("isShowMode", true);
    	boolean isShowDownload = moduleContext.optBoolean("isShowDownload", true);
    	boolean isShowFenxiang = moduleContext.optBoolean("isShowFenxiang", true);
    	boolean isShowPingLun = moduleContext.optBoolean("isShowPinglun", true);
    	boolean isShowSetting = moduleContext.optBoolean("isShowSetting", true);
    	boolean isShowDanmu = moduleContext.optBoolean("isShowDanmu", true);
    	// The name text defaults to size 20 and the singer text to size 10, both white, on a
    	// #8B8989 background.
    	int nameTextSize = moduleContext.optInt("nameTextSize", 20);
    	String nameTextColor = moduleContext.optString("nameTextColor", "#FFFFFF");
    	int singerTextSize = moduleContext.optInt("singerTextSize", 10);
    	String singerTextColor = moduleContext.optString("singerTextColor", "#FFFFFF");
    	String backgroundColor = moduleContext.optString("backgroundColor", "#8B8989");
    	
		MaxStyles styles = new MaxStyles();
		styles.setTtf(ttf);
		styles.setShowFenxiang(isShowFenxiang);
		styles.setShowPinglun(isShowPingLun);
		styles.setShowDownload(isShowDownload);
		styles.setShowDanmu(isShowDanmu);
		styles.setNameTextSize(nameTextSize);
		styles.setNameTextColor(nameTextColor);
		styles.setSingerTextSize(singerTextSize);
		styles.setSingerTextColor(singerTextColor);
		styles.setBackgroundColor(backgroundColor);
		styles.setShowMode(isShowMode);
		styles.setShowSetting(isShowSetting);
		maxView = new CustomMaxView(context(), styles);
		// Both listener callbacks use success(..., false), so seek and button events reach the JS
		// callback that opened the panel. Seek events carry the position under seek.
		maxView.setPlayerListener(new CustomMaxView.IMaxPlayerListener() {
			@Override
			public void playerSeek(int playerSeek) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onPlayerSeek");
				setJSONObject(ret, "seek", playerSeek);
				moduleContext.success(ret, false);
			}
			@Override
			public void onEvenType(String evenType) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", evenType);
				moduleContext.success(ret, false);
			}
		});
		// MATCH_PARENT with zero margins makes the panel cover the whole content area.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin = 0;
		lp.topMargin = 0;
		// The panel is appended to the activity's content view as its last child, so it is drawn
		// over the earlier children.
		floatMaxRootView = (ViewGroup) activity().findViewById(android.R.id.content); 
    	floatMaxRootView.addView(maxView, lp);
    	// The onShow event and the syncMusicInfo call wait until the show animation completes.
    	maxView.showVisibility(View.VISIBLE, new CustomMaxView.IAnimationListener() {
			@Override
			public void onCompletion() {
				MusicReceiverEvent.getInstance().syncMusicInfo();
				
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onShow");
				moduleContext.success(ret, false);
			}
		});
    }
    
    /**
     * 隐藏完整显示界面
     */
    public void jsmethod_hideMaxView(final UZModuleContext moduleContext){
    	if (maxView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMaxView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// success is sent after the hide animation completes. If the panel is already not visible,
    	// it is sent at once.
    	if (maxView.getVisibility() == View.VISIBLE) {
    		maxView.showVisibility(View.GONE, new CustomMaxView.IAnimationListener() {
				@Override
				public void onCompletion() {
					JSONObject ret = new JSONObject();
					setJSONObject(ret, "status", true);
					moduleContext.success(ret, true);
				}
			});
		}else {
			JSONObject ret = new JSONObject();
			setJSONObject(ret, "status", true);
			moduleContext.success(ret, true);
		}
    }
    
    /**
     * 显示完整界面
     */
    public void jsmethod_showMaxView(final UZModuleContext moduleContext){
    	if (maxView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMaxView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// Only GONE triggers the show animation. Any other visibility, INVISIBLE included, answers
    	// success without a change.
    	if (maxView.getVisibility() == View.GONE) {
    		maxView.showVisibility(View.VISIBLE, new CustomMaxView.IAnimationListener() {
				@Override
				public void onCompletion() {
					JSONObject ret = new JSONObject();
					setJSONObject(ret, "status", true);
					moduleContext.success(ret, true);
				}
			});
		}else {
			JSONObject ret = new JSONObject();
			setJSONObject(ret, "status", true);
			moduleContext.success(ret, true);
		}
    }
    
    /**
     * 关闭完整显示界面
     */
    public void jsmethod_closeMaxView(final UZModuleContext moduleContext){
    	if (maxView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMaxView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	if (maxView != null) {
    		// The panel is removed from its parent and destroyed, and both fields are cleared so
    		// openMaxView can start fresh.
    		floatMaxRootView.removeView(maxView);
			maxView.onDestroy();
			maxView = null;
		}
    	floatMaxRootView = null;
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    

    /**
     * 往正在显示的完整界面发送弹幕列表
     */
    public void jsmethod_sendDanmuList(final UZModuleContext moduleContext){
    	if (maxView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMaxView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// Both flags default to false and are passed to sendDanmu as cleanCache first, then loop.
    	boolean isLoop = moduleContext.optBoolean("isLoop", false);
    	boolean isCleanCache = moduleContext.optBoolean("isCleanCache", false);
    	
    	JSONArray danmuList = moduleContext.optJSONArray("data");
    	if (danmuList == null || danmuList.length() == 0) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "data length is 0");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
    	// Entries with empty text are skipped, and color defaults to #FFFAFA. If every entry lacks
    	// text, an empty list is passed on.
    	for (int i = 0; i < danmuList.length(); i++) {
    		HashMap<String, String> map = new HashMap<String, String>();
    		JSONObject danmuObj = danmuList.optJSONObject(i);
    		String text = danmuObj.optString("text");
    		String color = danmuObj.optString("color", "#FFFAFA");
    		if (TextUtils.isEmpty(text)) {
				continue;
			}
    		map.put("text", text);
    		map.put("color", color);
    		list.add(map);
		}
    	
    	maxView.sendDanmu(isCleanCache, isLoop, list);
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 往正在显示的完整界面发送一条弹幕
     */
    public void jsmethod_sendDanmu(final UZModuleContext moduleContext){
    	if (maxView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMaxView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// Sends a single item. Unlike the list form, an empty text here produces an error rather
    	// than a skip.
    	String text = moduleContext.optString("text");
    	String color = moduleContext.optString("color", "#FFFAFA");
    	if (TextUtils.isEmpty(text)) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "text is null");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	maxView.sendDanmu(text, color);
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * Wraps JSONObject.put so callers need no try block. On a JSONException the key is left unset
     * and the stack trace is printed.
     */
    public void setJSONObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when the path exists. Any exception from File is treated as the file being
     * absent.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public String copySmallFilePulbic(String coverPath){
		if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http://") && !coverPath.startsWith("https://") && !coverPath.startsWith("/")) {
			String realPath = UZUtility.makeRealPath(coverPath, getWidgetInfo());
			
			if (!TextUtils.isEmpty(realPath)) {
				File file = UtilsZhaoFei.getRealPath(realPath);
				if (file != null) {
					coverPath = file.getPath();
				}
			}
		}
		return coverPath;
	}
    
    /**
     * 开启迷你显示界面
     */
	public void jsmethod_openMinView(final UZModuleContext moduleContext){
    	// A previous mini panel is removed and destroyed before a new one is built, so only one is
    	// attached.
    	if (floatMinRootView != null) {
    		if (smallView != null) {
				floatMinRootView.removeView(smallView);
				smallView.onDestroy();
				smallView = null;
			}
    		floatMinRootView = null;
		}
    	
    	JSONObject rectObj = moduleContext.optJSONObject("rect");
    	String ttf = moduleContext.optString("ttf");
    	// The name text defaults to size 14 and the singer text to size 8, both white, with corner
    	// radius 10 and text shown.
    	int nameTextSize = moduleContext.optInt("nameTextSize", 14);
    	String nameTextColor = moduleContext.optString("nameTextColor", "#FFFFFF");
    	int singerTextSize = moduleContext.optInt("singerTextSize", 8);
    	String singerTextColor = moduleContext.optString("singerTextColor", "#FFFFFF");
    	int radius = moduleContext.optInt("radius", 10);
    	String backgroundColor = moduleContext.optString("backgroundColor", "#8B8989");
    	boolean isShowText = moduleContext.optBoolean("isShowText", true);
    	
    	
    	SmallStyles styles = new SmallStyles();
		styles.setTtf(ttf);
		styles.setNameTextSize(nameTextSize);
		styles.setNameTextColor(nameTextColor);
		styles.setSingerTextSize(singerTextSize);
		styles.setSingerTextColor(singerTextColor);
		styles.setBackgroundColor(backgroundColor);
		styles.setRadius(radius);
		styles.setShowText(isShowText);
    	
		smallView = new CustomSmallView(context(), styles);
		smallView.setPlayerListener(new CustomSmallView.IMinPlayerListener() {
			
			@Override
			public void onEvenType(String evenType) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", evenType);
				moduleContext.success(ret, false);
			}
		});
		
    	// Reads the screen size in pixels, which the default position and width below are based
    	// on.
    	DisplayMetrics dm = new DisplayMetrics();  
        activity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenWidth = dm.widthPixels;  
        int screenHeight = dm.heightPixels;
    	
        // Default box: a 20 px left margin, the top at screen height minus 400 px, a width that
        // spans the screen minus 20 px on each side, and a height of 60 dp. On a 1080 x 1920
        // screen that gives x 20, y 1520 and w 1040.
        int defX = 20;
        int defY = screenHeight - 400;
        int defW = screenWidth - defX * 2;
        int defH = UZUtility.dipToPix(60);
        
        if (rectObj != null) {
        	// Rect values are in dp and replace a default only when greater than 0, so x 0 keeps
        	// the 20 px default. At density 2, x 10 becomes 20 px.
        	int x = rectObj.optInt("x", -1);
        	int y = rectObj.optInt("y", -1);
        	int w = rectObj.optInt("w", -1);
        	int h = rectObj.optInt("h", -1);
        	if (x > 0) defX = UZUtility.dipToPix(x);
        	if (y > 0) defY = UZUtility.dipToPix(y);
        	if (w > 0) defW = UZUtility.dipToPix(w);
        	if (h > 0) defH = UZUtility.dipToPix(h);
		}
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(defW, defH);
		lp.leftMargin = defX;
		lp.topMargin = defY;
		
		floatMinRootView = (ViewGroup) activity().findViewById(android.R.id.content); 
    	floatMinRootView.addView(smallView, lp);
    	
    	// Unlike the full panel, the mini panel reports onShow at once, without waiting for an
    	// animation callback.
    	smallView.showVisibility(View.VISIBLE);
    	MusicReceiverEvent.getInstance().syncMusicInfo();
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		setJSONObject(ret, "evenType", "onShow");
		moduleContext.success(ret, false);
    }
    
    /**
     * 隐藏迷你显示界面
     */
    public void jsmethod_hideMinView(final UZModuleContext moduleContext){
    	if (smallView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMinView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// success is returned whether or not the view was visible; only the visible case changes
    	// anything.
    	if (smallView.getVisibility() == View.VISIBLE) {
    		smallView.showVisibility(View.GONE);
    	}
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 显示迷你显示界面
     */
    public void jsmethod_showMinView(final UZModuleContext moduleContext){
    	if (smallView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMinView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// Only GONE is treated as hidden. Other states answer success without a change.
    	if (smallView.getVisibility() == View.GONE) {
    		smallView.showVisibility(View.VISIBLE);
    	}
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 关闭迷你显示界面
     */
    public void jsmethod_closeMinView(final UZModuleContext moduleContext){
    	if (smallView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openMinView is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	if (smallView != null) {
    		// The mini panel is removed from its parent and destroyed, and both fields are cleared
    		// for the next openMinView.
    		floatMinRootView.removeView(smallView);
			smallView.onDestroy();
			smallView = null;
		}
    	floatMinRootView = null;
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 开启底部悬浮按钮
     */
	public void jsmethod_openFootButton(final UZModuleContext moduleContext){
    	// An earlier button is removed from the window before a new one is built, so only one is
    	// attached.
    	if (buttomView != null) {
    		removeViewFromCurWindow(buttomView);
    		buttomView = null;
		}
    	JSONObject rect = moduleContext.optJSONObject("rect");
    	String fixedOn = moduleContext.optString("fixedOn");
    	boolean fixed = moduleContext.optBoolean("fixed", true);
    	
    	String backgroundColor = moduleContext.optString("backgroundColor", "#8B8989");
    	boolean cornerTopLeft = moduleContext.optBoolean("cornerTopLeft", true);
    	boolean cornerTopRight = moduleContext.optBoolean("cornerTopRight", true);
    	boolean cornerBottomLeft = moduleContext.optBoolean("cornerBottomLeft", false);
    	boolean cornerBottomRight = moduleContext.optBoolean("cornerBottomRight", false);
    	// These rect values go into the layout params without dp conversion. The corner radius
    	// below uses the same pixels, giving half of w; the default w 50 means a radius of
    	// 25 pixels.
    	int x = 0,y = 0,w = 50, h = 80;
    	if (rect != null) {
    		x = rect.optInt("x", 0);
        	y = rect.optInt("y", 0);
        	w = rect.optInt("w", 50);
        	h = rect.optInt("h", 80);
		}
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = x;
		lp.topMargin = y;
		FloatStyles styles = new FloatStyles();
		styles.setBackgroundColor(backgroundColor);
		// Integer division, so w 51 also gives a radius of 25.
		styles.setRadius(w/2);
		styles.setCornerTopLeft(cornerTopLeft);
		styles.setCornerTopRight(cornerTopRight);
		styles.setCornerBottomLeft(cornerBottomLeft);
		styles.setCornerBottomRight(cornerBottomRight);
		buttomView = new CustomButtomView(context(), styles);
		
		// fixedOn and fixed are passed to insertViewToCurWindow. When fixed is false, the
		// five-argument overload is used with an extra true.
		if (fixed) {
			insertViewToCurWindow(buttomView, lp, fixedOn, fixed);
		}else {
			insertViewToCurWindow(buttomView, lp, fixedOn, fixed, true);
		}
			
    	buttomView.showVisibility(View.VISIBLE);
    	MusicReceiverEvent.getInstance().syncMusicInfo();
    	
    	// The click listener is set after the view is shown. Each click sends onClick through the
    	// same callback that received onShow.
    	buttomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onClick");
				moduleContext.success(ret, false);
			}
		});
    	
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		setJSONObject(ret, "evenType", "onShow");
		moduleContext.success(ret, false);
    }
    
    /**
     * 隐藏底部悬浮按钮
     */
    public void jsmethod_hideFootButton(final UZModuleContext moduleContext){
    	if (buttomView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openFloatButton is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// success is returned even when the button was already hidden.
    	if (buttomView.getVisibility() == View.VISIBLE) {
    		buttomView.showVisibility(View.GONE);
		}
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 显示底部悬浮按钮
     */
    public void jsmethod_showFootButton(final UZModuleContext moduleContext){
    	if (buttomView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openFloatButton is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
		// Only GONE triggers showing; other states return success unchanged.
		if (buttomView.getVisibility() == View.GONE) {
			buttomView.showVisibility(View.VISIBLE);
		}
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
    
    /**
     * 关闭底部悬浮按钮
     */
    public void jsmethod_closeFootButton(final UZModuleContext moduleContext){
    	if (buttomView == null) {
    		JSONObject status = new JSONObject();
        	JSONObject msg = new JSONObject();
        	setJSONObject(status, "status", false);
    		setJSONObject(msg, "msg", "openFloatButton is no runing");
    		moduleContext.error(status, msg, true);
			return;
		}
    	
    	// Removed through the window helper that inserted it, then destroyed, and the field is
    	// cleared so a new button can be opened.
    	removeViewFromCurWindow(buttomView);
    	buttomView.onDestroy();
    	buttomView = null;
    	
    	JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
    }
}
