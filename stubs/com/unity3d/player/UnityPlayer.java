/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It keeps the
 * activity that plug-ins reach through currentActivity and hands every message meant for a
 * GameObject on as a log line with tag "Unity", for the caller that plays Unity to read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
