/*
 * Builds a device identifier of the form "imei|mac|serial" from three sources. Each part passes
 * through normalizeId, which replaces an empty, "null" or "unknown" value with the type name and
 * random hex. The MAC is looked up in this order: the wlan0 network interface (apps targeting API
 * 23+), a cat of /sys/class/net/wlan0/address, the eth0 sysfs file, then WifiManager. The IMEI
 * part comes from the public static imei field, which this class never assigns.
 */
package com.prilania.cysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

public class UniqueID {

	/**
	 * Empty by default, so getImei returns "imei_" plus random hex until other code sets this
	 * field.
	 */
	public static String imei = "";

	private enum UniqueIdType {
		IMEI, MAC, SN
	};

	public static String getWlanMacAddress() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface iface = interfaces.nextElement();
			// Only the interface named wlan0 counts; other interfaces and empty hardware addresses
			// are skipped, and "" is returned if none qualifies.
			if (!"wlan0".equals(iface.getName())) continue;
			byte[] macAddress = iface.getHardwareAddress();
			if (macAddress == null || macAddress.length == 0)
				continue;

			StringBuilder macAddressStr = new StringBuilder();
			for (byte b : macAddress) {
				// Each byte becomes two uppercase hex digits and a colon; the last colon is then
				// dropped and the result lowercased, e.g. byte 0xA4 contributes "a4".
				macAddressStr.append(String.format("%02X:", b));
			}
			if (macAddressStr.length() > 0)
				macAddressStr.deleteCharAt(macAddressStr.length() - 1);
			return macAddressStr.toString().toLowerCase();
		}

		return "";
	}

	public static String getImei(Context context) {
		return normalizeId(imei,UniqueIdType.IMEI);
	}

	public static String getMacAddress(Context context) {

		// The interface lookup is used only for apps targeting API 23 or higher; other apps start
		// with the sysfs read.
		if(context.getApplicationInfo().targetSdkVersion >= 23){
			try{
				String mac = getWlanMacAddress();

				if (StringUtils.isNotEmpty(mac))
				{
					return normalizeId(mac,UniqueIdType.MAC);
				}
			} catch (SocketException socketException) {
				Logger.logError("","================获取（NetworkInterface）mac地址出现异常=="+socketException.getMessage());
			}
		}

		String mac = "";
		Process p = null;
		LineNumberReader input = null;
		try {
			// Runs cat as a child process and keeps only the first line, trimmed; the finally
			// block closes the reader and destroys the process whether or not reading worked.
			p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					mac = line.trim();
					break;
				}
			}
			Logger.logInfo("","================获取(/sys/class/net/wlan0/address)的mac地址=="+mac);
		} catch (Exception e) {
			Logger.logError("","================获取（/sys/class/net/wlan0/address）mac地址出现异常=="+e.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			if (p != null) {
				p.destroy();
			}
		}

		if (!StringUtils.isNotEmpty(mac)){

			try {
				// Uppercased and cut to 17 characters, the length of "XX:XX:XX:XX:XX:XX"; a
				// shorter file makes substring throw, which is caught and leaves mac empty.
				String eth0Address = readFileText("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
				mac = eth0Address;
				Logger.logInfo("","================获取(/sys/class/net/eth0/address)的mac地址=="+mac);
			} catch (Exception e) {
				Logger.logError("","================获取(/sys/class/net/eth0/address)mac地址出现异常=="+e.getMessage());
			}
		}

		if (!StringUtils.isNotEmpty(mac))
		{
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// A nonempty value is returned right away, lowercased; otherwise mac stays empty and
			// the final normalizeId call turns it into a random "mac_" id.
			String macAddress = wifiMan.getConnectionInfo().getMacAddress();

			Logger.logInfo("","================获取(WifiManager)的mac地址=="+macAddress);
			if (StringUtils.isNotEmpty(macAddress)){

				return macAddress.toLowerCase();
			}
		}

		Logger.logInfo("","================获取的mac地址=="+mac);
		return normalizeId(mac,UniqueIdType.MAC);
	}

	@SuppressLint("NewApi")
	private static String getSerialNumber() {
		String serialNumber = "";
		// API 9 and later read Build.SERIAL; older devices read the ro.serialno system property by
		// reflection, where any failure leaves "".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			serialNumber = Build.SERIAL;
		} else {
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialNumber = (String) get.invoke(c, "ro.serialno");
			} catch (Exception ignored) {
			}
		}
		return normalizeId(serialNumber,UniqueIdType.SN);
	}

	public static String readFileText(String fileName) throws Exception {
		FileReader fileReader = new FileReader(fileName);
		String text = readAll(fileReader);
		fileReader.close();

		return text;
	}

	public static String readAll(Reader rd) throws Exception {
		StringBuilder sb = new StringBuilder();

		char[] buf = new char[4096];
		int size = 0;

		// Reads until read returns -1; closing the reader is left to the caller.
		while ((size = rd.read(buf)) >= 0) {
			sb.append(buf, 0, size);
        }

		return sb.toString();
	}

	@SuppressLint("TrulyRandom")
	private static String normalizeId(String id,UniqueIdType idType) {
		// Example: an empty MAC becomes "MAC_" plus a random 64-bit number in hex, lowercased to
		// "mac_..."; toString(16) drops leading zeros, so the length varies. Nothing is stored, so
		// each call draws a new value.
		if (("".equals(id) || "null".equalsIgnoreCase(id) || "unknown".equalsIgnoreCase(id))) {
			id = idType.name() + "_" + new BigInteger(64, new SecureRandom()).toString(16);
		}
		return id.toLowerCase();
	}

	public static String getDeviceUniqueId(Context context) {
		// Nothing is cached: each call repeats the MAC lookup and draws new random values for
		// missing parts, so two calls can return different ids.
		return getImei(context) + "|" + getMacAddress(context) + "|" + getSerialNumber();
	}
}
