/*
 * Static helpers that turn a byte array or a file's contents into lowercase hex text, two
 * characters per byte, and parse such text back into bytes. None of them throws for null input:
 * the converters return null and FileToHex does nothing.
 */
package cn.calvavo.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 字节处理类
 */
public class HexUtils {
	/**
	 * Byte转换为Hex
	 * 
	 * @param src
	 *            需要转换的Byte
	 * @return 对应的字符串
	 */
	public static String bytesToHex(byte[] src) {
		// 防止传递null
		if (src == null)
			return null;
		int len = src.length;
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// 保证高位补零
			if ((src[i] & 0xFF) < 16) {
				stringBuilder.append("0" + Integer.toHexString(src[i] & 0xFF));
			} else {
				stringBuilder.append(Integer.toHexString(src[i] & 0xFF));
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * 将 Hex转换为Byte[]
	 * 
	 * @param str
	 *            需要转换的String
	 * @return 对应的二进制数
	 */
	public static byte[] hexToBytes(String str) {
		byte[] ret = null;
		// 防止传递null
		if (str == null || str.length() < 2)
			return null;
		// Odd-length input drops the last character, so "abc" yields one byte; a non-hex pair
		// makes parseInt throw NumberFormatException.
		int len = str.length() / 2;
		ret = new byte[len];
		for (int i = 0; i < len; i++) {
			// Pairs above "7f" wrap into negative bytes, for example "ff" parses to 255 and is
			// stored as -1.
			ret[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2),
					16);
		}
		return ret;
	}

	/**
	 * 根据文件获取String
	 * 
	 * @param filename
	 *            文件名
	 * @param target
	 *            接收上一个方法中读到的String
	 */
	public static void FileToHex(String filename, StringBuilder target) {
		if (filename == null || target == null) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(filename);
			// 以每4K的格式去读取文件
			byte[] buf = new byte[1024 * 4];
			int len = 0;
			// read returns -1 at end of file, and only the first len bytes of buf are valid on
			// each pass.
			while ((len = in.read(buf)) != -1) {
				for (int i = 0; i < len; i++) {
					// 保证高位补零
					if ((buf[i] & 0xFF) < 16) {
						target.append("0" + Integer.toHexString(buf[i] & 0xFF));
					} else {
						target.append(Integer.toHexString(buf[i] & 0xFF));
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// If opening failed, in is still null and the exception from close is caught and
			// ignored; target keeps whatever was appended before an error.
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
