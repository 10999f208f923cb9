package cn.calvavo.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 文件、图片缓存与字符串的工具方法
 */
public class IOUtils {

    /**
     * 外部存储根目录; 图片缓存在其下的 /piao001/images
     */
    public static String path = Environment.getExternalStorageDirectory().getPath();

    /**
     * 把 "\\uXXXX" 形式的转义还原成中文, 便于打印接口返回; 没有转义时原样返回
     */
    public static String convert(String s) {
        // Copies the string one character at a time and swaps each complete escape for its
        // character.
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Checks exactly four characters from start. The caller has already confirmed they exist.
     */
    private static boolean isHex(String s, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除文件; 是目录时连同其中的内容一起删除
     */
    public static void deleteFile(File file) {
        // Children go first, because File.delete does not remove a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 从图片缓存目录读取图片, 文件名为图片地址最后一个 "/" 之后的部分; 没有缓存时返回 null
     */
    public static Bitmap getBitmap(String fileName) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which callers treat as a cache miss.
        return BitmapFactory.decodeFile(path + "/piao001/images/" + fileName);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics into dm, then returns its pixel width.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 读取以 Base64 文本保存在 SharedPreferences 中的 Java 序列化对象
     */
    public static Object spReadObject(SharedPreferences sp, String key) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(sp.getString(key, ""), Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        // The stream is closed in finally, even when readObject throws.
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}
