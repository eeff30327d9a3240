package com.dorrobex.mytimer;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * One timer started by jsmethod_startTimer: its index (list position and message code), the
 * interval in seconds, whether it repeats, and the script callback that receives each tick.
 */
public class MyTimerConfig {
    private int index;
    private int step = 1;
    private boolean loop = true;
    private UZModuleContext moduleContext;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Interval between ticks, in seconds. */
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public UZModuleContext getModuleContext() {
        return moduleContext;
    }

    public void setModuleContext(UZModuleContext moduleContext) {
        this.moduleContext = moduleContext;
    }
}
