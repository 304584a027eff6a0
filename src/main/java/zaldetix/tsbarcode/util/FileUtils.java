/*
 * Splits a path string at its last File.separator into a parent part, which keeps the separator,
 * and a name part. For example, "/a/b/c.txt" gives "/a/b/" and "c.txt", while "c.txt" gives "" and
 * "c.txt".
 */
package zaldetix.tsbarcode.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/**
	 * Read once, when the class is loaded.
	 */
	public static final String externalStorageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 获得父路径（包含最后一个分隔符）.
	 * 
	 * @param path
	 * @return String 父路径，如果path为空白则返回""
	 */
	public static String getParentPath(String path) {
		if (isBlank(path)) {
			return "";
		}
		// 保留最后一个分隔符
		int p = path.lastIndexOf(File.separator);
		String result = (p == -1 ? "" : path.substring(0, p + 1));
		return result;
	}

	/**
	 * 获得文件名.
	 * 
	 * @param path
	 * @return String 文件名，如果path为空白则返回""
	 */
	public static String getFileName(String path) {
		if (isBlank(path)) {
			return "";
		}

		// 跳过最后一个分隔符
		int lastPos = path.lastIndexOf(File.separator);
		String result = (lastPos == -1 ? path : path.substring(lastPos + 1));
		return result;
	}

	private static boolean isBlank(String str) {
		int strLen;
		// Null, empty and all-whitespace strings all count as blank.
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The cast is unchecked, so a type mismatch only surfaces as a ClassCastException where the
	 * caller assigns the result.
	 */
	public static <T> T unsafeCast(Object a) {
		return (T) a;
	}
}
