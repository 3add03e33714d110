/*
 * Bridges a Unity game to Android services. Unity calls the public methods, and results go back
 * through UnitySendMessage to the game object named in Init, so Init must run before any callback
 * can arrive. Payment results, from both the QR-code request (via mHandler) and the payment
 * activity (via onActivityResult), all go to DB_ReceivePayInfo with a leading digit that tells the
 * kinds apart. Splash and exit ad events go to ReceiveDBAdsBack as "event&kind". The other helpers
 * open URIs, save JPEGs to DCIM, use the clipboard and show toasts, reporting failures as toasts
 * or AndroidLog messages.
 */
package com.cytarex.painttv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.dangbei.dangbeipaysdknew.DangBeiPayManager;
import com.dangbei.dangbeipaysdknew.DangBeiPayQRInterface;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListener;
import com.dangbei.euthenia.ui.IAdContainer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity  {

	private String appScheme = "";
	/**
	 * Target of every SendMessage call; it stays empty until Init runs.
	 */
	private String unityGameObjectName = "";
	private static final String UnityLogMethod = "AndroidLog";
	private ClipboardManager mClipboardManager;
	/**
	 * Request code used by checkPermission; the three DB_ values below are the message codes
	 * dispatched by mHandler.
	 */
	private final int REQUEST_PERMISSION = 10;
	private final int DB_GetPayQRCodeSuccess = 100;
	private final int DB_GetPayQRCodeFailed = 101;
	private final int DB_UIPaySuccess = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		checkPermission();
	}

	private void checkPermission() {
		// Runtime permissions exist only from API 23; older versions grant manifest permissions at
		// install, so nothing is requested there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> ls = new ArrayList<String>();
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ls.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ls.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ls.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ls.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			// The request is skipped entirely when every permission is already granted.
			if (ls.size() != 0) {
				requestPermissions(ls.toArray(new String[ls.size()]), REQUEST_PERMISSION);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Counts a permission as denied when its result is missing (result array shorter than the
		// permissions array) or not granted.
		if (requestCode == REQUEST_PERMISSION) {
			Boolean ret = true;
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults.length<=i){
					ret = false;
					break;
				}
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
					ret = false;
				}

			}
		}
	}

	/**
	 * Compares case-insensitively against every installed package name. A null or empty name, an
	 * empty list or any exception all yield false, so a lookup failure looks the same as "not
	 * installed".
	 */
	public boolean CheckAppInstalled(String packageName) {
		try {
			if (packageName == null) {
				return false;
			}

			if (packageName.isEmpty()) {
				return false;
			}

			PackageManager mPackageManager = getPackageManager();
			List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
			if (packageInfos == null) {
				return false;
			}

			if (packageInfos.isEmpty()) {
				return false;
			}
			for (int i = 0; i < packageInfos.size(); i++) {
				if (packageName.equalsIgnoreCase(packageInfos.get(i).packageName)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the payment activity started in OpenPayActivity. The reply is
		// tagged "2" like a UI order, e.g. back 1 and order "A7" give "21&A7".
		if(requestCode == 0 && resultCode == RESULT_OK){
			Bundle b = data.getExtras();
			SendMessage("DB_ReceivePayInfo", "2"+b.getInt("back") +"&"+b.getString("Out_trade_no"));
		}
	}

	/**
	 * Call this before anything else, because unityGameObjectName is the receiver of every
	 * callback.
	 */
	public void Init(String appScheme, String unityGameObjectName) {
		this.appScheme = appScheme;
		this.unityGameObjectName = unityGameObjectName;
	}


	/**
	 * Accepts any URI string. If no activity can handle it, startActivity throws and the error
	 * goes to Unity's AndroidLog instead of showing the toast.
	 */
	public void OpenScheme(String scheme) {
		try {
			Uri uri = Uri.parse(scheme);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			ShowToastTip("正在打开第三方应用", false);
		} catch (Exception e) {
			UnityLog("打开第三方应用异常->" + e.toString());
		}
	}

	// 图片保存到 DCIM 文件夹
	public void SavePicture(String name, byte[] buffer) {
		// Images go to DCIM at the external storage root as name + ".jpg"; FileOutputStream
		// overwrites an existing file with the same name.
		File newDir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// 若指定文件夹不存在，创建文件夹
		if (!newDir.exists()) {
			newDir.mkdir();
		}
		String imgName = name + ".jpg";
		File file = new File(newDir, imgName);// 将要保存图片的路径和图片名称
		// The input may be any format BitmapFactory can decode; it is re-encoded as JPEG at
		// quality 100.
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		try (FileOutputStream outputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			ShowToastTip("图片路径:" + file.getAbsolutePath(), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ShowToastTip("存储图片异常", false);
		} catch (IOException e) {
			e.printStackTrace();
			ShowToastTip("存储图片异常", false);
		}

		// The media-scan broadcast asks the system to index the file so it appears in gallery
		// apps.
		getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
	}
	
	public void CopyStr(String str) {
		try {
			// The text replaces whatever is on the primary clip; "copy" is only the clip's label.
			ClipData cd = ClipData.newPlainText("copy", str);
			mClipboardManager.setPrimaryClip(cd);
			ShowToastTip("复制成功", false);
		} catch (Exception e) {
			UnityLog("复制异常->" + e.toString());
			ShowToastTip("复制失败", false);
		}
	}

	/**
	 * Returns the text of the first clip item, or null when the clip has no items or reading it
	 * throws.
	 */
	public String GetCopyStr() {
		String str = null;
		try {
			ClipData cd = mClipboardManager.getPrimaryClip();
			if (cd.getItemCount() > 0) {
				ClipData.Item item = cd.getItemAt(0);
				str = item.getText().toString();
			}
		} catch (Exception e) {
			UnityLog("获取粘贴板数据异常->" + e.toString());
		}
		return str;
	}

	/**
	 * Starts the payment activity with request code 0 so onActivityResult can route its reply.
	 * productId travels as "extra" and isContract is fixed to "0". Note that the argument order
	 * differs from GetDBPayQRInfo.
	 */
	public void OpenPayActivity(String payOrder , String PID , String priceName, String priceDesc, String priceFee, String productId, String channel){
		//启动当贝支付
		Intent dbpayintent = new Intent();
		dbpayintent.setClass(MainActivity.this, DangBeiPayActivity.class);
		dbpayintent.putExtra("PID", PID);
		dbpayintent.putExtra("Pname", priceName);
		dbpayintent.putExtra("Pprice", priceFee);
		dbpayintent.putExtra("Pdesc", priceDesc);
		dbpayintent.putExtra("Pchannel", channel);
		dbpayintent.putExtra("order", payOrder);
		dbpayintent.putExtra("extra", productId);
		dbpayintent.putExtra("isContract", "0");
		startActivityForResult(dbpayintent, 0);
	}

	/**
	 * Runs SDK results on the thread that created the activity before messaging Unity. Each case
	 * prefixes a digit so one Unity method can tell them apart: "0" for a URL, "1" for an error,
	 * "2" for an order number, e.g. error "timeout" becomes "1timeout".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)  
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DB_GetPayQRCodeSuccess:
				String url = msg.getData().getString("payUrl");
				url = "0" + url; //用于区分错误
				SendMessage("DB_ReceivePayInfo", url);
				break; 
			case DB_GetPayQRCodeFailed:
				String error = msg.getData().getString("error");
				error = "1" + error; //用于区分正确
				SendMessage("DB_ReceivePayInfo", error);
				break;
			case DB_UIPaySuccess:
				String order = msg.getData().getString("outTrandeNo");
				order = "2" + order; // 用于区分UI订单号
				SendMessage("DB_ReceivePayInfo", order);
				break;
			default:
				break;
			}
		}
	};

	public void GetDBPayQRInfo(final String payOrder , final String priceName , final String PID, final String priceDesc,final String priceFee, final String productId, final String channel, final String registerPrivateValues, final String notifyUrl, final String returnUrl, final String registerDescribes) {
		// The seventh argument is a fixed "0". Each callback packs its string into a Bundle and
		// posts it to mHandler rather than calling Unity directly.
		DangBeiPayManager.getPayQRInfo(payOrder, priceName, PID, priceDesc, priceFee, productId, "0", channel, registerPrivateValues, notifyUrl, returnUrl, registerDescribes, new DangBeiPayQRInterface() {
			@Override
			public void onCallBack(String url) {
				Message message = mHandler.obtainMessage(DB_GetPayQRCodeSuccess);
				Bundle bundle = new Bundle();
				bundle.putString("payUrl", url);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}

			@Override
			public void onCallError(final String error) {
				Message message = mHandler.obtainMessage(DB_GetPayQRCodeFailed);
				Bundle bundle = new Bundle();
				bundle.putString("error", error);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
	}


	/**
	 * Initialises the ad manager whose singleton CreateDBSplashAds and ShowExitAd use.
	 */
	public void InitDBAd(String CHANNEL, String APPID ,String SIGNKEY){
		DangbeiAdManager.init(this, CHANNEL, APPID, SIGNKEY);
	}

	public void CreateDBSplashAds(){
		IAdContainer container = DangbeiAdManager.getInstance().createSplashAdContainer(this);//  开启开屏广告
		if(container == null){
			//广告Container创建失败
			return ;
		}
		container.setTimeOut(3);//  设置开屏广告超时时间
		// Events go to Unity as "code&1", where 1 marks the splash ad: 0 fetch, 1 displaying, 2
		// failed, 3 finished, 4 closed, 5 terminated, 6 skipped. onTriggered sends nothing.
		container.setOnAdDisplayListener(new OnAdDisplayListener() {
			@Override
			public void onFetch() {
				//拉取广告信息成功、还没开始渲染
				Log.d("Dangbei","当贝广告onFetch");
				SendMessage("ReceiveDBAdsBack", "0"+"&1");
			}

			@Override
			public void onDisplaying() {
				//广告开始展示
				Log.d("Dangbei","当贝广告onDisplaying");
				SendMessage("ReceiveDBAdsBack", "1"+"&1");
			}

			@Override
			public void onFailed(Throwable throwable) {
				//发生错误或加载失败
				Log.e("Dangbei","当贝广告onFailed");
				SendMessage("ReceiveDBAdsBack", "2"+"&1");
			}

			@Override
			public void onFinished() {
				//广告正常结束
				Log.d("Dangbei","当贝广告onFinished");
				SendMessage("ReceiveDBAdsBack", "3"+"&1");
			}

			@Override
			public void onClosed() {
				//广告被关闭
				Log.d("Dangbei","当贝广告onClosed");
				SendMessage("ReceiveDBAdsBack", "4"+"&1");
			}

			@Override
			public void onTerminated() {
				//广告终止
				Log.d("Dangbei","当贝广告onTerminated");
				SendMessage("ReceiveDBAdsBack", "5"+"&1");
			}

			@Override
			public void onTriggered() {//暂未使用

			}

			@Override
			public void onSkipped() {
				//用户点击了跳过
				Log.d("Dangbei","当贝广告onSkipped");
				SendMessage("ReceiveDBAdsBack", "6"+"&1");
			}
		});

		if(container != null){
			container.open();//open广告打开。
		}


	}

	/**
	 * Returns false without showing anything when a splash or exit ad is already showing or the
	 * container cannot be created. True means only that the exit ad was opened, not that it has
	 * finished.
	 */
	public boolean ShowExitAd(){
		if(DangbeiAdManager.getInstance().isExitOrSplashShowing()){
			return false;
		}


		IAdContainer container = DangbeiAdManager.getInstance().createExitAdContainer(this);//  创建退出广告
		if(container == null){
			// 广告Container创建失败
			return false;
		}
		container.setTimeOut(3);//  设置对话框广告超时时间
		// Uses the same event codes as the splash ad but with the suffix "&2", e.g. pressing
		// cancel reports "4&2".
		container.setOnAdDisplayListener(new OnAdDisplayListener() {
			@Override
			public void onFetch() {
				//拉取广告信息成功
				Log.d("Dangbei","当贝广告onFetch");
				SendMessage("ReceiveDBAdsBack", "0"+"&2");
			}

			@Override
			public void onDisplaying() {
				//广告开始展示 or 播放
				Log.d("Dangbei","当贝广告onDisplaying");
				SendMessage("ReceiveDBAdsBack", "1"+"&2");
			}

			@Override
			public void onFailed(Throwable throwable) {
				//发生错误信息或加载失败
				Log.e("Dangbei","当贝广告onFailed");
				SendMessage("ReceiveDBAdsBack", "2"+"&2");
			}

			@Override
			public void onFinished() {
				Log.d("Dangbei","当贝广告onFinished");
				//对话框消失
				SendMessage("ReceiveDBAdsBack", "3"+"&2");
			}

			@Override
			public void onClosed() {
				Log.d("Dangbei","当贝广告onClosed");
				//点击 取消 ，回调到此处
				SendMessage("ReceiveDBAdsBack", "4"+"&2");
			}

			@Override
			public void onTerminated() {
				Log.d("Dangbei","当贝广告onTerminated");
				//对话框异常终止.
				SendMessage("ReceiveDBAdsBack", "5"+"&2");
			}

			@Override
			public void onTriggered() {//暂未使用
			}

			@Override
			public void onSkipped() {
				Log.d("Dangbei","当贝广告onSkipped");
				SendMessage("ReceiveDBAdsBack", "6"+"&2");
			}
		});
		container.open(false);//  打开退出对话框广告
		return true;
	}


	/**
	 * longTag selects LENGTH_LONG, otherwise LENGTH_SHORT; the application context is used as the
	 * toast's context.
	 */
	public void ShowToastTip(String content, boolean longTag) {
		if (longTag) {
			Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends diagnostics to the Unity method AndroidLog rather than to logcat, so they only arrive
	 * once Init has named the receiver.
	 */
	private void UnityLog(String content) {
		SendMessage(UnityLogMethod, content);
	}

	/**
	 * Delivers the string to the named method on the game object set in Init; before Init the
	 * target name is empty.
	 */
	private void SendMessage(String callbackMethod, String CallbackStr) {
		UnityPlayer.UnitySendMessage(unityGameObjectName, callbackMethod,
				CallbackStr);
	}
}
