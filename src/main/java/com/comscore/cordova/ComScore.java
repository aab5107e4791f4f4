/*
 * Exposes device and environment details to the Cordova JavaScript side. execute hands the action
 * name to a thread-pool task, which calls one of five handlers. Each handler reads values from
 * CommonUtils or IdHelperAndroid, puts them into a JSONObject and answers through the
 * CallbackContext. execute returns true for every action, so an unknown name shows up only as an
 * error callback.
 */
package com.comscore.cordova;

import android.graphics.Point;

import com.comscore.android.CommonUtils;
import com.comscore.android.ConnectivityType;
import com.comscore.android.id.CrossPublisherId;
import com.comscore.android.id.DeviceId;
import com.comscore.android.id.IdHelperAndroid;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComScore extends CordovaPlugin {

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
  }

  @Override
  public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
    // The work runs on a pool thread, so the caller gets its result later through callbackContext,
    // never through the return value of execute.
    this.cordova.getThreadPool().execute(new Runnable() {
      public void run() {
        if(action.equals("getScreenSize")) {
          getScreenSize(callbackContext);
        } else if (action.equals("isJailBroken")) {
          isJailBroken(callbackContext);
        } else if (action.equals("loadDeviceIds")) {
          loadDeviceIds(callbackContext);
        } else if (action.equals("networkInfo")) {
          networkInfo(callbackContext);
        } else if (action.equals("getSystemInfo")) {
          getSystemInfo(callbackContext);
        } else
        {
          // An unknown action is reported only by this error message, since execute still returns
          // true below.
          callbackContext.error("Does not found");
        }
      }
    });
    return true;
  }

  private void loadDeviceIds(final CallbackContext callbackContext){
    // The device id is read on the pool thread already running this handler. The advertising id is
    // then read on a second pool task, and the callback fires from that inner task.
    final DeviceId deviceId = IdHelperAndroid.getDeviceId(this.cordova.getActivity());
    this.cordova.getThreadPool().execute(new Runnable() {
      public void run() {
        CrossPublisherId crossPublisherData = IdHelperAndroid.getAdvertisingDeviceId(ComScore.this.cordova.getActivity());
        JSONObject result = new JSONObject();
        try {
          if (deviceId != null)
          {
            result.put("visitorID", deviceId.getId());
            // suffix joins the string forms of commonness and persistency with no separator, so
            // the values 1 and 2 would give "12".
            result.put("suffix", "" + deviceId.getCommonness() + deviceId.getPersistency());
          }

          // The cross-publisher keys are added only for a non-null, non-empty id. If deviceId is
          // also null, success is still called, with an empty object.
          if (crossPublisherData != null && crossPublisherData.crossPublisherId != null && !crossPublisherData.crossPublisherId.equals(""))
          {
            result.put("crossPublisherID", crossPublisherData.crossPublisherId);
            // alwaysSend is sent as the string "true" or "false", not as a JSON boolean.
            result.put("alwaysSend", (crossPublisherData.alwaysSend ? "true" : "false"));
          }
          callbackContext.success(result);
        } catch (JSONException e) {
          callbackContext.error("loadDeviceIds error");
        }
      }
    });
  }

  private void getScreenSize(final CallbackContext callbackContext){
    Point displaySize = CommonUtils.getDisplaySize(this.cordova.getActivity());
    Point applicationSize = CommonUtils.getApplicationSize(this.cordova.getActivity());
    JSONObject result = new JSONObject();
    try {
      // width and height hold the full display size, while innerWidth and innerHeight hold the
      // application area from getApplicationSize.
      result.put("width", displaySize.x);
      result.put("height", displaySize.y);
      result.put("innerWidth",    applicationSize.x);
      result.put("innerHeight",  applicationSize.y);
      callbackContext.success(result);
    } catch (JSONException e) {
      callbackContext.error("getScreenSize error");
    }
  }

  private void networkInfo(final CallbackContext callbackContext){
    ConnectivityType connectivityType = CommonUtils.getConnectivityType(this.cordova.getActivity());
    String connType = connectivityType.getLabelValue();
    // Every connectivity type other than DISCONNECTED counts as connected.
    boolean isConnected = true;
    if(connectivityType == ConnectivityType.DISCONNECTED)
      isConnected = false;

    JSONObject result = new JSONObject();
    try {
      result.put("isConnected", isConnected);
      result.put("connType", connType);
      callbackContext.success(result);
    } catch (JSONException e) {
      callbackContext.error("networkInfo error");
    }
  }

  private void isJailBroken(final CallbackContext callbackContext){
    boolean isRoot = CommonUtils.isDeviceRooted();
    try {
      JSONObject result = new JSONObject();
      // The reply key is isRoot, even though the action is named isJailBroken.
      result.put("isRoot", isRoot);
      callbackContext.success(result);
    } catch (JSONException e) {
      callbackContext.error("isJailBroken error");
    }
  }

  private void getSystemInfo(final CallbackContext callbackContext){
    String lang = CommonUtils.getLanguage();
    String packageName = CommonUtils.getPackageName(this.cordova.getActivity());
    String arch = CommonUtils.getDeviceArchitecture();
    String model = CommonUtils.getDeviceModel();
    String systemVersion = CommonUtils.getOsVersion();
    String platformName = CommonUtils.getOsName();

    try {
      JSONObject result = new JSONObject();
      // With Android's JSONObject, putting a null value removes the key, so a getter that returns
      // null leaves its key out of the reply.
      result.put("lang", lang);
      result.put("packageName", packageName);
      result.put("arch", arch);
      result.put("model", model);
      result.put("systemVersion", systemVersion);
      result.put("os", platformName);
      callbackContext.success(result);
    } catch (JSONException e) {
      callbackContext.error("getSystemInfo error");
    }
  }
}
