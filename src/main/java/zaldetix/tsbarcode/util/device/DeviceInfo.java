/*
 * Reports device facts through static methods: whether the active network is available, the Wi-Fi
 * IPv4 address as dotted text, and a manufacturer-model-release string. The network and Wi-Fi
 * lookups get system services through the context held by APP.
 */
package zaldetix.tsbarcode.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import zaldetix.tsbarcode.app.APP;

public class DeviceInfo {
	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		// Returns false when there is no application context, no ConnectivityManager, or no active
		// network.
		Context context = APP.getAppContext();
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = null;
			if (connectivity != null) {
				info = connectivity.getActiveNetworkInfo();
			}
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取WIFI的ip地址
	 * 
	 * @return
	 */
	public static String getWifiIpAddress() {
		try {
			// 判断WiFi是否开启，未开启则打开
			WifiManager wifiManager = (WifiManager) APP.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				String ip = formatIpAddress(ipAddress);
				return ip;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static String formatIpAddress(int ipAdress) {
		return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "." + ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		// The three build values are joined with hyphens, e.g. manufacturer X, model Y and release
		// 13 give "X-Y-13".
		String deviceInfo = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL + "-" + android.os.Build.VERSION.RELEASE;
		return deviceInfo;
	}

}
