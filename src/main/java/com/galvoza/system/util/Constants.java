package com.galvoza.system.util;

/**
 * 类描述：手机APP应用常量信息--需要用户手动改变商家的参数值：APP_ID 、MCH_ID 、API_KEY <br>
 */
public class Constants {

	//APP_ID
	public static final String APP_ID = "YOUR_APP_ID";
	//商户号  --需要用户自己改变
	public static final String MCH_ID = "YOUR_MCH_ID";
	//API_KEY
	public static final String API_KEY = "YOUR_API_KEY";
	
	//异步通知地址  --需要用户自己改变
	public static final String NOTIFY_URL = "http://pay.shop.example/app/api/payment/wxpay/notify_url.php";

}
