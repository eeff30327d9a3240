/*
 * Script-facing module that runs repeating or one-shot timers and reports each tick to the script
 * context that started it. Each startTimer stores a config at the next list position and uses that
 * position as the Handler message code, so the index reported on a tick is the one stopTimer
 * accepts. Looping timers reschedule themselves before reporting. onClean cancels all pending
 * ticks and drops every config.
 */
package com.dorrobex.mytimer;

import android.os.Handler;
import android.os.Message;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTimerPlusModule extends UZModule {
    private List<MyTimerConfig> moduleList = new ArrayList<>();

    public MyTimerPlusModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_startTimer(UZModuleContext moduleContext) {
        int step = moduleContext.optInt("step", 1);
        boolean isLoop = moduleContext.optBoolean("isLoop", true);
        MyTimerConfig config=new MyTimerConfig();
        // Indexes are list positions, and configs are never removed one by one, so an index stays
        // valid until onClean.
        config.setIndex(moduleList.size());
        config.setModuleContext(moduleContext);
        config.setStep(step);
        config.setLoop(isLoop);
        moduleList.add(config);
        // step is in seconds: step 3 posts the first tick after 3000 ms.
        handler.sendEmptyMessageDelayed(config.getIndex(), config.getStep() * 1000);
    }

    public void jsmethod_stopTimer(UZModuleContext moduleContext){
        int index=moduleContext.optInt("index",-1);
        // A missing, negative or out-of-range index cancels every timer; a valid index cancels
        // only that timer's pending tick and leaves its config in the list.
        if (index<0||index>=moduleList.size()||moduleList.size()==0) {
            handler.removeCallbacksAndMessages(null);
        }else{
            handler.removeMessages(index);
        }
        JSONObject jsonObject=new JSONObject();
        setJSONObject(jsonObject,"status",true);
        moduleContext.success(jsonObject, true);
    }

    private void setJSONObject(JSONObject jo, String key, Object value) {
        try {
            jo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyTimerConfig config = moduleList.get(msg.what);
            if (config.isLoop()) {
                // Rescheduling before the callback makes the next tick due step seconds after this
                // one.
                handler.sendEmptyMessageDelayed(msg.what, config.getStep() * 1000);
            } else {
                handler.removeMessages(msg.what);
            }
            JSONObject jsonObject=new JSONObject();
            setJSONObject(jsonObject,"status",true);
            setJSONObject(jsonObject,"index",msg.what);
            config.getModuleContext().success(jsonObject, false);
        }
    };

    @Override
    protected void onClean() {
        super.onClean();
        handler.removeCallbacksAndMessages(null);
        moduleList.clear();
    }
}
