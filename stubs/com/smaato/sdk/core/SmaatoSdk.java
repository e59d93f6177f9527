// Stand-in for the Smaato SDK's entry point: init takes the publisher id and settings and logs
// the start when the log level is INFO or more verbose.
package com.smaato.sdk.core;

import android.app.Application;

import com.smaato.sdk.core.log.LogLevel;

import standin.StandIn;

public final class SmaatoSdk {
    private SmaatoSdk() {
    }

    public static void init(Application application, Config config, String publisherId) {
        if (config.getLogLevel().compareTo(LogLevel.INFO) <= 0) {
            StandIn.log("Smaato", "init publisherId=" + publisherId + " httpsOnly=" + config.isHttpsOnly());
        }
    }
}
