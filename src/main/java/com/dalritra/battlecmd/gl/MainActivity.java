/*
 * Hosts the Unity game and bridges it to native Android services. Unity calls unityToNativeSDK
 * with a JSON command. The systemInfo command runs on the main thread and sends device, package
 * and asset-config values back to the NativeSDKManager object as one JSON string. The time zone is
 * sent on every call. On create and resume the activity resets the push counter shared with
 * MyFirebaseMessagingService and clears shown notifications. It also logs Google sign-in results
 * and forwards Unity Ads finish states to Unity.
 */
package com.dalritra.battlecmd.gl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends MessagingUnityPlayerActivity implements IUnityAdsListener{
    private static String [] PERMISSIONS_STORAGE =
    {
     "android.permission.READ_EXTERNAL_STORAGE",
     "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Unity","onCreate Main Activity");
        // The counter is reset before notifications are cleared, so the next push shows its own
        // title and not a count carried over from messages already seen.
        MyFirebaseMessagingService.SetNotificationId();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            try{
                notificationManager.cancelAll();
            } catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Unity","android.Manifest.permission.WRITE_EXTERNAL_STORAGE="+android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.d("Unity","requestCode="+requestCode);
    }
    public void unityToNativeSDK(final String jsonStr)
    {
        final String methodName;
        try {

            // The payload must be a JSON object with a methodName string, e.g.
            // {"methodName":"systemInfo"}. Any other top-level value fails the cast and goes to
            // the catch, so nothing is posted.
            JSONObject jo = (JSONObject) new JSONTokener(jsonStr).nextValue();
            methodName = jo.getString("methodName");
            System.out.println("unityToNativeSDK methodName = " + methodName);

            // Posting to the main looper runs the native queries on the UI thread whichever thread
            // Unity calls from. methodName is final so the runnable can capture it.
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run(){
                    if (methodName.equals("systemInfo"))
                    {
                        getNativeSystemInfo();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits after the try, so the time zone is sent on every call, even when the JSON
        // failed to parse.
        GetTimeZone();
    }

    public void GetTimeZone()
    {
        // Sends the ID of the default zone as Calendar reports it, e.g. Europe/Berlin.
        UnityPlayer.UnitySendMessage("NativeSDKManager","SetTimeZone",Calendar.getInstance().getTimeZone().getID());
    }

    public void NativeSDKtoUnity(String method, String params)
    {
        UnityPlayer.UnitySendMessage("NativeSDKManager", method,params);
    }

    /**
     * Reads a key=value text asset into a map, trims both sides and skips blank lines. Each line
     * is split on every '=' and only the first two pieces are kept, so "a = b=c" gives a -> b. A
     * missing asset returns an empty map. A later duplicate key overwrites the earlier one.
     */
    public Map<String,String> getFromAssets(String fileName)
    {
        Map<String,String> map = new HashMap<String,String>();
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName)));
            String line;
            while((line = bufReader.readLine()) != null)
            {
                if (line.trim().length()<1)
                {
                    continue;
                }
                String [] datas = line.split("=");
                map.put(datas[0].trim(),datas[1].trim());
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Collects network, device and ID values from SystemInfo, the app's versionCode as a string
     * and two logo timings from the CPConfig asset, then sends them to Unity in one message. If a
     * JSON or package lookup fails, the error is printed and nothing is sent.
     */
    private void getNativeSystemInfo()
    {
        JSONObject jb  = new JSONObject();
        try {
            jb.put("NetType",SystemInfo.getCurrentNetType(this));
            jb.put("MacAddr",SystemInfo.getMacFromWifi(this));
            jb.put("ISP",SystemInfo.getIMSI(this));
            jb.put("Model",SystemInfo.getModel());
            jb.put("OSVerison",SystemInfo.getSDKRelease());
            jb.put("UDID",SystemInfo.getAndroidID(this));

            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(),0);
            jb.put("VersionCode",String.valueOf(packageInfo.versionCode));

            Map<String,String> map = getFromAssets("CPConfig");
            // Missing keys default to "0", so Unity receives both logo fields even when CPConfig
            // is absent or unreadable.
            if (map.containsKey("logotime"))
            {
                jb.put("logotime",map.get("logotime"));
            }
            else
            {
                jb.put("logotime","0");
            }

            if (map.containsKey("logowaittime"))
            {
                jb.put("logowaittime",map.get("logowaittime"));
            }
            else
            {
                jb.put("logowaittime","0");
            }

            jb.put("CountryIso",SystemInfo.getSimCountry(this));

            NativeSDKtoUnity("GetNativeSystemInfo",jb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the reset and clear from onCreate, because returning from the background does
        // not recreate the activity.
        MyFirebaseMessagingService.SetNotificationId();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            try{
                notificationManager.cancelAll();
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The sign-in flow must be launched with this request code for onActivityResult to handle its
     * result.
     */
    private static final int RC_SIGN_IN = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.d("Unity","onActivityResult code="+resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            Log.d("Unity","RC_SIGN_IN");
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult rethrows a failed sign-in as ApiException. The account is only logged
                // and nothing is sent to Unity.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(account !=null)
                {
                    Log.d("Unity","account="+account.getDisplayName());

                }
                else
                {
                    Log.d("Unity","account=null");
                }
            } catch (ApiException apiException) {
                Log.d("Unity","exception="+apiException);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls see the launch that reused this
        // activity, e.g. one from a tapped notification, and not the first one.
        setIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    public String GetNetType() {

        String nettype = SystemInfo.getCurrentNetType(this);
        System.out.println("GetNetType   nettype = " +nettype);
        return nettype;
    }

    private void initUnityAds(String gameId)
    {
        Log.d("unity_ads","initUnityAds gameId="+gameId);
        // Passing this activity as the listener sends the onUnityAds callbacks below to it.
        UnityAds.initialize(this,gameId,this);
    }

    public void showRewardAds()
    {
        // When no ad is ready the call does nothing and Unity gets no callback.
        if (UnityAds.isReady()) {
            UnityAds.show(this,"rewardedVideo");
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Log.d("Unity","onUnityAdsReady");
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.d("Unity","onUnityAdsStart");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Log.d("Unity","onUnityAdsFinish"+finishState);
        // Unity receives the finish state as its enum ordinal in decimal text, so the Unity side
        // must match the enum's declaration order.
        UnityPlayer.UnitySendMessage("UnityAds","onUnityAdsFinish",Integer.toString(finishState.ordinal()));
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        Log.e("Unity","onUnityAdsError");
    }
}
