/*
 * Hosts web pages in one WebView, loading the URL from the launching intent after copying the
 * app's session cookie into the WebView's cookie store. Link clicks are intercepted: some URLs
 * open the chat screen, the photo picker or the login screen, and all others load in place. A page
 * counter decides whether a back press walks history or starts the double-press exit. A picked
 * photo is uploaded through UploadUtil, whose completion callback posts to a handler that shows
 * the result and reloads on success.
 */
package com.brimelin.schoolteacher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.util.UploadUtil;
import com.brimelin.schoolteacher.view.MyProgressDialog;
import com.brimelin.schoolteacher.view.TipDialog;

import io.rong.app.activity.MainActivity;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class HomeAtivity extends Activity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
	
	/**
	 * Assigned in onCreate, so getInstance returns the most recently created activity.
	 */
	private static HomeAtivity instance;
	/**
	 * Set when the user-info URL launches the photo picker, so repeated clicks on that link open
	 * only one picker; reset to false in onCreate.
	 */
	public static boolean selecting = false;
	
	/**
	 * Request code for the picker; onActivityResult uploads only for RESULT_OK with this code.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_KARTU = 10;
	private MyProgressDialog dialog;
	/**
	 * True during the two seconds after a first back press at the top page; the delayed message
	 * from exit clears it through mHandler.
	 */
	private static boolean isExit = false;
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	private WebView web = null;
	private String picPath = null;
	private String murl;
	/**
	 * In-place navigations since the last top-level page; for example noticemain sets 0, two
	 * further links make 2, so two back presses go back in history and the third starts exit.
	 */
	private int page;
	/**
	 * Set only by bottomUrl; once the next page reaches full progress, that screen is finished and
	 * this is cleared.
	 */
	private MainActivity mainActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		instance = this;
		page = 0;
		selecting = false;
		mainActivity = null;
		dialog = new MyProgressDialog(this, getResources().getString(
				R.string.loading_data));
		// Stays visible until onProgressChanged reports 100.
		dialog.show();
		// initView must run before initData, which ends by loading the URL into web.
		initView();
		initData();
		setViewListener();
	}
	
	public void tiptuisong(String tit,String id,String type){
    	
    	new TipDialog(this,tit,id,type).show();
    	
    }
	/**  
	   * 取得单例  
	   */  
	   public static HomeAtivity getInstance(){
	       return instance;       
	   } 
	

	private void initData() {
		Intent it = this.getIntent();
		murl = it.getStringExtra("murl");
		// createInstance must be called before CookieSyncManager.getInstance is used for sync
		// below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = Constant.appCookie;
		// Without an app cookie, the WebView's existing cookies are left untouched.
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue();
			// Clears old cookies so only the current session cookie is sent to hostUrl.
			cookieManager.removeAllCookie();
			cookieManager.setCookie(Constant.hostUrl, cookieString);
			CookieSyncManager.getInstance().sync();
		}
		makeNewStroy();
	}

	private void initView() {
		web = (WebView) findViewById(R.id.webContainer);
	}

	private void setViewListener() {
	}
	
	private void dimissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void makeNewStroy() {
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				//判断页面加载过程
			if (progress == 100) {
				// 网页页面加载完毕，关闭ProcessDialog
				dimissDialog();
				System.out.println("===================加载OK!!!!");
				if(mainActivity != null){	//如果是从底部导航界面点击进入的，当加载完毕后进行销毁该页面
					// Delay of 300 ms before finishing the navigation screen; the null check is
					// repeated because the field may be cleared before it runs.
					new Handler().postDelayed(new Runnable(){  
						public void run() {  
							if(mainActivity != null){
							mainActivity.finish();
							mainActivity = null;
							}
						 }  
						 }, 300);  
				}
			}
			}
		};
		web.setWebChromeClient(wvcc);
		web.setWebViewClient(new WebViewClient() {
			 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Stays true for the chat, picker and login URLs, so the WebView does not load
				// them itself.
				boolean flag = true;
				System.out.println("===========================url:" + url);
				if(url.endsWith("/teacher/to-im") || url.endsWith("/parent/to-im")){
					Intent it = new Intent(HomeAtivity.this, MainActivity.class);
					HomeAtivity.this.startActivity(it);
				}else if(url.equals(Constant.hostUrl + "app/user/info")){
					if(selecting == false){
						selecting = true;
						Intent it1 = new Intent(HomeAtivity.this,
								SelectPicActivity.class);
						startActivityForResult(it1, TO_SELECT_PHOTO);
					}
				}else if(url.endsWith("/login.jsp")){
					Intent intent = new Intent(HomeAtivity.this, LoginActivity.class);
					HomeAtivity.this.startActivity(intent);
					HomeAtivity.this.finish();
				}else{
					murl = url;
					// Top-level pages reset the counter, so back from them goes straight to exit;
					// any other page adds one.
					if((Constant.hostUrl + "app/teacher/noticemain").equals(murl) 
							|| (Constant.hostUrl + "app/teacher/manager").equals(murl) 
							|| (Constant.hostUrl + "app/teacher/zone").equals(murl)){
						page = 0;
					}else{
						page ++;
					}
					view.loadUrl(url);
					flag = super.shouldOverrideUrlLoading(view, url);	
				}
				
				return flag;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

		});
		final WebSettings webSettings = web.getSettings();
		webSettings.setDomStorageEnabled(true);
		try {
			loadStory(murl);
		} catch (IndexOutOfBoundsException e) {
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 400001) {
			String newPass = data.getStringExtra("newPass");
		} else if (resultCode == 400002) {
			String userName = data.getStringExtra("userName");
		} else if (resultCode == 400003) {
			String email = data.getStringExtra("email");
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			// 获取图片路径
			picPath = data.getStringExtra("photo_path");
			// A null path shows an error toast instead of uploading.
			if (picPath != null) {
					toUploadFile();
			} else {
				Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Replaces the dialog with a new one that onUploadDone dismisses.
	 */
	private void toUploadFile() {
		dialog = new MyProgressDialog(this, getResources().getString(
				R.string.loading_data));
		dialog.show();
		
		String fileKey = "user/upload";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// Registers this activity, so UploadUtil reports through initUpload, onUploadProcess and
		// onUploadDone.
		uploadUtil.setOnUploadProcessListener(this);
		String requestURL = Constant.hostUrl + "app/user/upload";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "uploadfile");
		uploadUtil.uploadFile(picPath, fileKey, requestURL, params);
	}
	
	/**
	 * Called on the instance from getInstance by the bottom navigation screen; resets page because
	 * these are top-level pages.
	 */
	public void bottomUrl(String murl, MainActivity ma){
		//底部导航栏界面跳转
		mainActivity = ma;
		this.murl = murl;
		page = 0;
		loadStory(murl);
		
	}
	
	public void loadStory(String murl) {
		web.loadUrl(murl);
	}
	

	@Override
	public void onDestroy() { 
		if (web != null) {
			// Child views are removed before destroy, and web is nulled so later calls cannot
			// reach the destroyed view.
			web.removeAllViews();
			web.destroy();
		}
		web = null;
		murl = null;
		super.onDestroy();

	}   


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed here: it goes back while page is above zero and history exists,
		// otherwise it calls exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(page > 0){
				if(web.canGoBack()){
					page --;
					web.goBack();
				}else{
					exit();
				}
			}else{
				exit();
			}
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	//连按两次才退出

		private void exit() {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				// Second press within the window: the RongIM connection is dropped before the
				// process is killed.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().disconnect(true);//断掉融云服务器
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
				System.exit(0);
			}
		}



	@Override
	public void initUpload(int fileSize) {
		
	}



	@Override
	public void onUploadDone(int responseCode, String result) {
		dismiss();
		if(result != null){
			// Expects a result shaped like success:<json>; the limit of 2 keeps colons inside the
			// JSON, so success:{"status":0} splits into success and {"status":0}.
			String[] messageSpl = result.split(":", 2);
			// A null result or any other prefix only dismisses the dialog, with no message shown.
			if("success".equals(messageSpl[0])){
				try {
					JSONObject jsonObject = new JSONObject(messageSpl[1]);
					int ret = jsonObject.getInt("status");
					// Status 0 sends what 0, which makes the handler reload the page; any other
					// status or bad JSON sends -1, which only shows the message.
					if(ret == 0) {
						alertStr = "上传成功！";
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(-1);
						alertStr = "上传失败！";
					}
				} catch (JSONException e) {
					alertStr = "上传失败！";
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
				
			}
		}
	}

	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	private String alertStr = "";
	/**
	 * Created with the activity, so handleMessage runs on the main thread, where the toast and the
	 * reload are done.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(HomeAtivity.this, alertStr, Toast.LENGTH_LONG).show();
			if(msg.what == 0)
				web.reload();
		};
	};

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
}
