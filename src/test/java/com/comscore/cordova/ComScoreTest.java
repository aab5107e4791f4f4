/*
 * Drives the plugin through Cordova's execute with each action, catches the single result its
 * callback receives, and checks the JSON built from device facts and ids. Robolectric's settings,
 * build tags, display qualifiers and connectivity shadow fix the device state each test expects.
 * startApp runs before each test so every test gets a freshly started app and plugin.
 */
package com.comscore.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.alvefen.SECCountry.MainActivityTest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComScoreTest {
    private CordovaPlugin plugin;
    private Context context;

    @Before
    public void startApp() {
        plugin = MainActivityTest.startComScorePlugin();
        context = RuntimeEnvironment.getApplication();
    }

    /** Calls the plugin as Cordova does and waits for what reaches the callback. */
    private PluginResult call(String action) throws Exception {
        // Capacity 1 means a second result for one call makes add throw IllegalStateException, so
        // a double send fails the test.
        final BlockingQueue<PluginResult> results = new ArrayBlockingQueue<PluginResult>(1);
        // Overriding sendPluginResult keeps results here instead of passing them to a web view,
        // which is null.
        CallbackContext callbackContext = new CallbackContext("ComScore1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
        // execute must return true for every action, including an unknown one, which then reports
        // its error through the callback.
        assertTrue(plugin.execute(action, new JSONArray(), callbackContext));
        // poll gives null after 10 s with no result, and success then fails with a
        // NullPointerException on getStatus.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private JSONObject success(String action) throws Exception {
        PluginResult result = call(action);
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return new JSONObject(result.getMessage());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void getScreenSizeGivesDisplaySizes() throws Exception {
        JSONObject result = success("getScreenSize");
        assertEquals(320, result.getInt("width"));
        assertEquals(480, result.getInt("height"));
        assertTrue(result.getInt("innerHeight") <= 480);
    }

    @Test
    public void isJailBrokenReadsTestKeys() throws Exception {
        // Passes only while default build tags lack "test-keys" and the host has no file at any of
        // the su paths.
        assertFalse(success("isJailBroken").getBoolean("isRoot"));
        ShadowBuild.setTags("test-keys");
        assertTrue(success("isJailBroken").getBoolean("isRoot"));
    }

    @Test
    public void loadDeviceIdsGivesAndroidId() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject result = success("loadDeviceIds");
        assertEquals("a1b2c3", result.getString("visitorID"));
        // "11" matches commonness 1 and persistency 1, which getDeviceId gives a system
        // ANDROID_ID.
        assertEquals("11", result.getString("suffix"));
    }

    @Test
    public void loadDeviceIdsKeepsGeneratedIdWithoutAndroidId() throws Exception {
        // With no ANDROID_ID, getDeviceId makes an id and stores it in preferences, so the second
        // call returns the same value with suffix "00".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        JSONObject result = success("loadDeviceIds");
        assertEquals("00", result.getString("suffix"));
        assertEquals(result.getString("visitorID"), success("loadDeviceIds").getString("visitorID"));
        assertFalse(result.getString("crossPublisherID").isEmpty());
        // The advertising client reports limit-ad-tracking off, so alwaysSend is true, sent as a
        // string.
        assertEquals("true", result.getString("alwaysSend"));
    }

    @Test
    public void networkInfoTellsConnection() throws Exception {
        // Robolectric's default active network is a connected mobile one, which these first
        // asserts expect.
        JSONObject result = success("networkInfo");
        assertTrue(result.getBoolean("isConnected"));
        assertEquals("mobile", result.getString("connType"));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        result = success("networkInfo");
        assertFalse(result.getBoolean("isConnected"));
        assertEquals("disconnected", result.getString("connType"));
    }

    @Test
    public void getSystemInfoNamesAppAndOs() throws Exception {
        JSONObject result = success("getSystemInfo");
        assertEquals("com.alvefen.SECCountry", result.getString("packageName"));
        assertEquals("android", result.getString("os"));
    }

    @Test
    public void unknownActionErrors() throws Exception {
        // Any action name the plugin does not handle gets an error result.
        PluginResult result = call("getBatteryLevel");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // The message is the JSON encoding of a string, so the quotes belong to it.
        assertEquals("\"Does not found\"", result.getMessage());
    }
}
