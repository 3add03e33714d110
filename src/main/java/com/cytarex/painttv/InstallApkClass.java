/*
 * Launches the system package installer for an APK already on disk, returning an empty string on
 * success or the error text for the caller to show. It builds a view intent for the file, exposes
 * it through a content URI on Android 7.0 and later or a plain file URI before that, grants each
 * matching installer access, and then starts it from the current Unity activity.
 */
package com.cytarex.painttv;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class InstallApkClass {
	
	/**
	 * 安装APK
	 * @param apkPath apk文件的全路径
	 * @param packageName 用于拼接FileProvider授权名的包名
	 */
	public static String InstallApk(String apkPath,String packageName ) {
	    Log.d("安装apk","Android下载地址："+apkPath);

        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                return "Apk安装包不存在"+apkPath;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the given package name plus ".fileProvider", e.g.
                // "com.cytarex.painttv.fileProvider". If no provider with that authority is
                // declared, getUriForFile throws and the catch returns that error text.
                uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, packageName + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = UnityPlayer.currentActivity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every activity that can handle the intent gets read and write access, so whichever
            // installer the user picks can open the URI.
            for (ResolveInfo resolveInfo : resInfoList) {
                final String packageNameTemp = resolveInfo.activityInfo.packageName;
                UnityPlayer.currentActivity.grantUriPermission(packageNameTemp, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            UnityPlayer.currentActivity.startActivity(intent);
            return "";
        } catch (Exception e) {
            Log.e("安装异常",e.toString());
            return e.toString();
        }



	}

}
