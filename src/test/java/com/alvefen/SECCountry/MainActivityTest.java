/*
 * Boots MainActivity under Robolectric and checks that Cordova's plugin manager holds the plugin
 * registered as "ComScore"; ComScoreTest reuses startComScorePlugin to get a live plugin for every
 * test.
 */
package com.alvefen.SECCountry;

import static org.junit.Assert.assertTrue;

import com.comscore.cordova.ComScore;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app and returns the plugin that Cordova loaded from config.xml. */
    public static CordovaPlugin startComScorePlugin() {
        // setup() drives the activity through create, start and resume, so onCreate has loaded the
        // launch URL and Cordova has set up its plugins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = activity.findViewById(100);
        return webView.getCordovaWebView().getPluginManager().getPlugin("ComScore");
    }

    @Test
    public void startsAndLoadsComScorePlugin() {
        // A plugin that was not found fails instanceof as well, so this also catches a missing
        // registration.
        assertTrue(startComScorePlugin() instanceof ComScore);
    }
}
