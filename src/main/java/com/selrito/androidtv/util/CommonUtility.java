package com.selrito.androidtv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.ProductItemData;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具：字符串、数字、MD5、版本、登录状态、支付返回数据的读取、提示动画，以及各种对话框
 */
public class CommonUtility {

	/** 是否可以自动播放视频（启动推荐图显示时为false） */
	public static boolean isCouldPlayVideo = true;
	/** 是否首次进入主界面（启动推荐图只显示一次） */
	public static boolean isFirstEnter = true;
	/** 产品包对话框中选中的产品包序号 */
	public static int selectedOrder = 0;
	/** 选中的时长序号 */
	public static int selectedPeriod = 0;
	/** 选中的结算方式 */
	public static int alipayType = 0;
	/** 是否正在请求包年、包月的二维码 */
	public static boolean isRequestYear = false;
	public static boolean isRequestMonth = false;
	/** 取消订购的对话框 */
	public static Dialog orderCancelDialog;
	/** 当前显示的产品包 */
	public static ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();

	/**
	 * 对话框中的按钮和数据请求回调给显示它的界面
	 */
	public interface onDialogMenuAction {
		void onClick(int whichButton, Dialog dialog, String btntag);

		void onDataUpload(Dialog dialog, int uploadID);

		void showProgess();

		void dismissProgess();

		boolean isProgessShow();
	}

	/** 字符串不为null且不全是空白 */
	public static boolean strNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 转为整数：数字取整数部分，字符串按数字解读，不能解读时为0
	 */
	public static int toInteger(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (int) Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 32位小写MD5 */
	public static String generateMd5(String str) {
		try {
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"))) {
				md5.append(String.format("%02x", b & 0xff));
			}
			return md5.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 应用的版本："versionCode"（Integer）和"versionName"（String）
	 */
	public static Map<String, Object> getMapVersion(Context context) {
		Map<String, Object> version = new HashMap<String, Object>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version.put("versionCode", info.versionCode);
			version.put("versionName", info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/** 是否已用自己的账号登录（不是匿名的设备账号） */
	public static boolean checkUserIsLogin() {
		return AppContext.getsToken() != null && !AppContext.isAnon();
	}

	/**
	 * 检查密码格式（4位数字）
	 * @return 格式正确时为null，否则为错误提示
	 */
	public static String passwordValidate(String password) {
		return password != null && password.matches("\\d{4}") ? null : "请输入4位数字密码";
	}

	/**
	 * 读取支付宝二维码接口返回的数据：返回为XML，如&lt;is_success&gt;T&lt;/is_success&gt;；没有该项时为""
	 */
	public static String getAliData(String response, String key) {
		return getXmlData(response, key);
	}

	/**
	 * 读取微信二维码接口返回的数据：返回为XML，值可以包在&lt;![CDATA[...]]&gt;中；没有该项时为""
	 */
	public static String getWechatData(String response, String key) {
		return getXmlData(response, key);
	}

	private static String getXmlData(String response, String key) {
		if (response == null) {
			return "";
		}
		Matcher m = Pattern.compile("<" + key + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + key + ">", Pattern.DOTALL).matcher(response);
		return m.find() ? m.group(1).trim() : "";
	}

	/** 显示当前用户名，匿名时显示“匿名用户” */
	public static void setUserName(Context context, TextView textView) {
		if (checkUserIsLogin()) {
			textView.setText(AppContext.getInstance().getAccountData().getUserName());
		} else {
			textView.setText("匿名用户");
		}
	}

	/**
	 * 提示还有更多内容的箭头动画：向右（horizontal为true）或向下来回移动
	 */
	public static void startTipAnimation(View view, boolean horizontal) {
		float distance = 10 * view.getResources().getDisplayMetrics().density;
		TranslateAnimation animation = horizontal ? new TranslateAnimation(0, distance, 0, 0)
				: new TranslateAnimation(0, 0, 0, distance);
		animation.setDuration(600);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	// ------------------------------------------------------------------------------------------
	// 对话框（show*Dialog）：由对话框部分写在此处之后
	// ------------------------------------------------------------------------------------------

	/**
	 * 显示失败信息，按任意键关闭
	 */
	public static Dialog showAnyKeyDismissFailedDialog(Context context, String message) {
		final Dialog dialog = new AlertDialog.Builder(context).setMessage(message).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.show();
		return dialog;
	}
}
