// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls: the return value of a synchronous jsmethod_*_sync method.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleResult {
    private final JSONObject data;

    public ModuleResult(JSONObject data) {
        this.data = data;
    }

    /** The object handed back to the script side. */
    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
