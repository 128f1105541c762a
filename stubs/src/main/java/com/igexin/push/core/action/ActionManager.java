// Stand-in for the Getui push SDK's connection actions (com.igexin.push.core.action.ActionManager).
// Not the vendor's code: the stand-in has no push connection, so a refresh is only logged.
package com.igexin.push.core.action;

import com.igexin.base.util.log.Logger;
import com.igexin.push.config.SDKUrlConfig;

public class ActionManager {

    private static ActionManager instance;

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    public void refreshConnection(boolean now) {
        Logger.log("ActionManager|refresh connection to " + SDKUrlConfig.getCmAddress() + ", now = " + now);
    }
}
