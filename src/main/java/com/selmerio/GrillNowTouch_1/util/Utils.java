package com.selmerio.GrillNowTouch_1.util;

import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理设备的数据
 */
public class Utils {

	/**
	 * Collects the set bit values of sum, lowest first. For example, 13 gives [1, 4, 8].
	 */
	private static List<Integer> getElement(int sum) {

		List<Integer> array = new ArrayList<Integer>();
		int numberOfBit = 32;

		for (int i = 0; i < numberOfBit; i++) {
			int offset = 1 << i;
			if ((sum & offset) > 0) {
				array.add(offset);
			}
		}
		return array;
	}

	/**
	 * byte to string.
	 *
	 * @param src
	 *            the src
	 * @return the string
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null, not "".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads each byte to two lowercase hex digits. For example, {0x0A, 0xFF} gives "0aff".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Byte to int.
	 *
	 * @param b
	 *            the b
	 * @return the int
	 */
	public static int bytesToInt(byte[] b) {
		// Big-endian and needs at least four bytes. b[0] is unmasked, so its sign carries: {FF,
		// FF, FF, FE} gives -2.
		return (b[0] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
	}

	/**
	 * One unsigned number, least significant byte first, as Bluetooth LE sends numbers. For
	 * example, {44, 1} gives 300 and {-56} gives 200.
	 */
	public static int littleEndianToInt(byte[] b) {
		int number = 0;
		for (int i = b.length - 1; i >= 0; i--) {
			number = number << 8 | (b[i] & 0xFF);
		}
		return number;
	}

	/**
	 * 华氏度->摄氏度
	 * 
	 * @param FahrenheitValue
	 *            华氏度值
	 * @return 返回摄氏度
	 */
	public static int FahrenheitToCelcius(int FahrenheitValue) {
		// Rounds half up. For example, 100 F is 37.78 C and returns 38.
		float celsius = (FahrenheitValue - 32) * 5 / 9.0F;
		BigDecimal big = new BigDecimal(celsius);
		return big.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * 摄氏度->华氏度
	 * 
	 * @param CelciusValue
	 *            摄氏度值
	 * @return 返回华氏度
	 */
	public static int CelciusToFahrenheit(int CelciusValue) {
		// fahrenheit = (celsius x 9/5) + 32
		float fahrenheit = (CelciusValue * 9 / 5f) + 32;
		BigDecimal big = new BigDecimal(fahrenheit);
		return big.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	public static int getTempValue(int unitType, int tempValue) {
		// -65535 passes through unconverted. It matches the database defaults.
		if (tempValue == Food.IllegalTemp) {
			return tempValue;
		}
		int result;
		// Unit 2 returns the value as is. Any other unit converts Celsius to Fahrenheit, so 100
		// gives 212.
		if (unitType == TempUnit.Celcius) {
			result = tempValue;
		} else {
			// 传过来的数值是摄氏度，需要转换成华氏度返回
			result = CelciusToFahrenheit(tempValue);
		}
		return result;

	}

	/**
	 * 设置温度值
	 */
	public static int setTempValue(int unitType, int tempValue) {
		if (tempValue == Food.IllegalTemp) {
			return tempValue;
		}
		int result;
		if (unitType == TempUnit.Celcius) {
			result = tempValue;
		} else {
			// 传的值是华氏度需要转换成摄氏度
			result = FahrenheitToCelcius(tempValue);
		}
		return result;

	}

}
