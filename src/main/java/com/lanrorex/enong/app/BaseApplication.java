/*
 * Process-wide application object that starts the app's services and holds shared state. onCreate
 * registers the instance statically. It then sets up the image loader, the Easemob chat SDK (in
 * the main process only), JPush, the WeChat API, the database helper and Bugly crash reporting. It
 * also starts location updates and a phone-contact read, whose results arrive later through
 * callbacks. Until those fire, or a setter runs, the location getters return null or zero and the
 * contact fields stay null and empty. As the chat event listener, it shows a notification and
 * sends a broadcast for each new message.
 */
package com.lanrorex.enong.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseNotifier;
import com.jalberel.enong.bean.BeanPhoneContact;
import com.jalberel.enong.bean.GoodInfo;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.LocationUtils;
import com.lanrorex.enong.utils.PhoneContactsUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application implements EMEventListener{
	/**
	 * Starts as an empty UserInfo rather than null; setUserInfo replaces it.
	 */
	private UserInfo account = new UserInfo();
	private LocationUtils locationUtils;
	/**
	 * getApplication returns null until onCreate assigns this.
	 */
	private static BaseApplication mApplication;
	private double mLat;
	private double mLng;
	private String provice;
	/**
	 * Static so that other classes use it directly; null until onCreate builds it.
	 */
	public static DbUtils dbHelper = null;
	private Context appContext;
	private GoodInfo goodInfo = new GoodInfo();
	public GoodInfo getGoodInfo() {
		return goodInfo;
	}
	public void setGoodInfo(GoodInfo goodInfo) {
		this.goodInfo = goodInfo;
	}
	/**
	 * The login flag lives only in this object; both isLogin overloads read it.
	 */
	private boolean isLogin = false;
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	private String address;
	private String city;
	private String country;
	/**
	 * Null and empty respectively until the asynchronous contact read reports back.
	 */
	public static List<BeanPhoneContact> phoneContacts;
	public static String phones = "";
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getApplication works for any code run from the later steps.
		mApplication = this;
		initImageLoader();
		initHX();
		initJPush();
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		dbHelper = DbUtils.getDbUtils(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		locationUtils = LocationUtils.inization(this,false);
		// The callback overwrites the coordinates and all four place fields from locationUtils
		// each time it fires.
		locationUtils.startLocate(5*60*60, 100, new LocationUtils.OnLocateCompeleteListener(){
			@Override
			public void onLocationComplete(double lat,double lng) {
				mLat = lat;
				mLng = lng;
				provice = locationUtils.getProvice();
				address = locationUtils.getAddress();
				city = locationUtils.getCity();
				country = locationUtils.getCountry();
			}
		});
		// Contacts are read asynchronously; the listener stores both the list and its joined phone
		// numbers.
		PhoneContactsUtils.getUtils().getPhoneContacts(getApplicationContext(), new PhoneContactsUtils.ReadResultListener() {
			@Override
			public void onReadResult(List<BeanPhoneContact> result) {
				Log.i("phone", "读取手机联系人结束");
				phoneContacts = result;
				phones = getPhones(result);
				Log.i("phone", phoneContacts.toString());
				Log.i("phone", phones);
			}
			@Override
			public void beforeRead() {
				Log.i("phone", "读取手机联系人开始");
			}
		});
	}
	/**
	 * Joins the numbers with commas and no trailing comma, e.g. three contacts 111, 222 and 333
	 * give 111,222,333. Both null and an empty list give an empty string.
	 */
	private String getPhones(List<BeanPhoneContact> result){
		if(result!=null){
			StringBuilder stringBuilder = new StringBuilder();
			for(int i=0;i<result.size();i++){
				if(i!=0){
					stringBuilder.append(",");
				}
				stringBuilder.append(result.get(i).getPhoneNum());
			}
			return stringBuilder.toString();
		}else{
			return "";
		}
	}
	private void initImageLoader() {
		// Six worker threads below normal priority, a weak-reference memory cache and
		// first-in-first-out task order apply to every ImageLoader use in the app, including the
		// cart image loads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.threadPoolSize(6)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Requests a garbage collection after the framework's own low-memory handling.
		System.gc();
	}
	public void setUserInfo(UserInfo userInfo) {
		this.account = userInfo;
	}
	public UserInfo getUserInfo(){
		return account;
	}
	
	/**
	 * Ignores its context and returns the same flag as isLogin().
	 */
	public boolean isLogin(Context context) {
		return isLogin;
	}
	
	public double getLat() {
		return mLat;
	}
	public double getLng() {
		return mLng;
	}
	public static BaseApplication getApplication(){
		return mApplication;
	}
	public String getProvice() {
		return provice;
	}
	
	private void initHX(){
		// 将appContext赋值给全局变量
        appContext = this;
        int pid = android.os.Process.myPid();        
        // Looks up this process's name so that the check below can tell the main process from any
        // other process running this Application.
        String processAppName = getAppName(pid);
        
        // 如果app启用了远程的service，此application:onCreate会被调用2次  
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回
        
        if (processAppName == null ||!processAppName.equalsIgnoreCase("com.lanrorex.enong")) {           
            // 则此application的onCreate 是被service 调用的，直接返回
            return;
        }
        
		//初始化环信
        
		EaseUI.getInstance().init(this);   
		EMChat.getInstance().setDebugMode(true);//在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
		EMChat.getInstance().setAutoLogin(true);
		//获取到EMChatOptions对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotificationEnable(true);
		// Registering here is what routes chat events to onEvent below.
		EMChatManager.getInstance().registerEventListener(this);
        // 初始化
        EMChat.getInstance().setAppInited();
	}
	
	/**
	 * Walks the running processes for the one with this pid and returns its name, or null if none
	 * matches. The label lookup can throw when a process name is not an installed package, and
	 * that process is skipped.
	 */
	private String getAppName(int pID) {  
        String processName = null;  
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
        List l = am.getRunningAppProcesses();  
        Iterator i = l.iterator();  
        PackageManager pm = this.getPackageManager();  
        while (i.hasNext()) {  
              ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());  
              try {  
                       if (info.pid == pID) {  
                                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));  
                                    processName = info.processName;  
                                   return processName;  
                         }  
               } catch (Exception e) {  
                 // 查不到应用信息时继续查找下一个进程
              }  
       }  
       return processName;  
  } 	
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	private void initJPush(){
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events are handled; every other event type is ignored.
		switch(event.getEvent()){
		case EventNewMessage:
			EMMessage message = (EMMessage)event.getData();	
			EaseUI easeUI = EaseUI.getInstance();
	        //设置不同的通知栏样式和点击通知栏动作
	        //注意自定义notifier非必须，如果不提供,用EaseUI默认实现
	        easeUI.getNotifier().setNotificationInfoProvider(new NotificationInfoProvider());
			// The provider is installed on each message before the notifier is told, so its texts
			// and launch intent apply to this notification.
			easeUI.getNotifier().onNewMsg(message);
			// Other components can register for this action to react to each new message.
			Intent intent = new Intent("asdd");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives every chat notification the same fixed title and text, and opens ChatActivity on the
	 * sender when tapped.
	 */
	class NotificationInfoProvider implements EaseNotifier.EaseNotificationInfoProvider{

		@Override
		public String getDisplayedText(EMMessage message) {
			
			return "您有一条新消息";
		}

		@Override
		public String getLatestText(EMMessage message, int fromUsersNum,
				int messageNum) {
			return null;
		}

		@Override
		public String getTitle(EMMessage message) {
			return "您有一条新消息";
		}

		@Override
		public int getSmallIcon(EMMessage message) {
			return 0;
		}

		@Override
		public Intent getLaunchIntent(EMMessage message) {
			EMMessage.ChatType type = message.getChatType();			
			Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
			// Opens the chat with the message's user name and marks the peer as a stranger.
			intent.putExtra("userId", message.getUserName());
			intent.putExtra("stranger", true);
			// Single chats get no chatType extra; any other chat type is marked with 2.
			if(type!=EMMessage.ChatType.Chat){
				intent.putExtra("chatType", 2);
			}
			return intent;
		}
		
	}
}
