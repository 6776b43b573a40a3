// Stand-in for Firebase's Unity player activity: a plain Activity, as the Unity engine is not here.
package com.google.firebase;

import android.app.Activity;

public class MessagingUnityPlayerActivity extends Activity {
}
