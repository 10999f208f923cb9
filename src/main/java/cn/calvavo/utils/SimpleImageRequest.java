/*
 * Loads images with Volley and shows them: as the bitmap of an ImageView, or as the background of
 * any other view. setCacheBackImage first tries the disk folder read by IOUtils.getBitmap. On a
 * miss it downloads the image, then saves it there as a PNG named after the URL's last path
 * segment. Null or empty URLs are ignored, and failures are only printed.
 */
package cn.calvavo.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用 Volley 加载网络图片到控件上; 地址为空时不加载
 */
public class SimpleImageRequest {

    /**
     * 加载图片; ImageView 设置为图片, 其它控件设置为背景
     */
    public static void setBackImage(RequestQueue mQueue, String url, final View view) {
        // Shares load with setSrcImage, so for an ImageView both set the image bitmap.
        load(mQueue, url, view, false);
    }

    /**
     * 同 setBackImage, 另把图片存入 IOUtils.path 下的 /piao001/images (文件名为地址最后一个 "/" 之后的部分,
     * 查看大图时由 IOUtils.getBitmap 读取); 已有缓存时直接使用缓存
     */
    public static void setCacheBackImage(RequestQueue mQueue, String url, ImageView view) {
        // Checked before fileName, since substring on a null URL would throw.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A cache hit skips the network entirely.
        Bitmap bitmap = IOUtils.getBitmap(fileName(url));
        if (bitmap != null) {
            show(view, bitmap);
            return;
        }
        load(mQueue, url, view, true);
    }

    /**
     * 加载图片作为 ImageView 的前景图片(src)
     */
    public static void setSrcImage(RequestQueue mQueue, String url, ImageView view) {
        load(mQueue, url, view, false);
    }

    private static void load(RequestQueue mQueue, final String url, final View view, final boolean cache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Width and height 0 mean Volley decodes at full size, with no scaling.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                show(view, bitmap);
                if (cache) {
                    // The save runs only after a successful download, and never for a cache hit.
                    save(url, bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        mQueue.add(request);
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private static String fileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private static void save(String url, Bitmap bitmap) {
        // The same folder that IOUtils.getBitmap reads.
        File dir = new File(IOUtils.path, "/piao001/images");
        FileOutputStream fos = null;
        try {
            if (!dir.exists()) {
                // If the folder cannot be made, opening the stream throws a FileNotFoundException,
                // which the IOException handler catches.
                dir.mkdirs();
            }
            fos = new FileOutputStream(new File(dir, fileName(url)));
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, even when the write fails.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
