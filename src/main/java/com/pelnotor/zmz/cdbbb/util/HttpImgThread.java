/*
 * Caches remote images in a directory and shows them in an ImageView. setImg uses the cached file
 * when it decodes, and otherwise starts a thread running this Runnable. The Runnable downloads the
 * bytes, writes them under the same name and posts the bitmap through the handler. The handler
 * must belong to the UI thread, since the view is touched only inside the posted Runnable.
 */
package com.pelnotor.zmz.cdbbb.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one image, caches it as dir/localName and shows it on the UI thread.
 */
public class HttpImgThread implements Runnable {
    private Handler handler;
    private ImageView imageView;
    private String url;
    private String localName;
    private File dir;

    public HttpImgThread(Handler handler, ImageView imageView, String url, String localName, File dir) {
        this.handler = handler;
        this.imageView = imageView;
        this.url = url;
        this.localName = localName;
        this.dir = dir;
    }

    @Override
    public void run() {
        // The call is synchronous, so run must execute off the UI thread.
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx reply leaves both the cache and the view unchanged.
            if (!response.isSuccessful()) {
                return;
            }
            byte[] bytes = response.body().bytes();
            // Overwrites any existing file of that name, so a corrupt cache entry gets replaced.
            FileOutputStream fos = new FileOutputStream(new File(dir, localName));
            fos.write(bytes);
            fos.close();
            // A body that is not a valid image decodes to null. That null is still posted and
            // clears the view, while the bytes stay cached, so the next setImg downloads again.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (IOException e) {
            // Failures are only printed, and the view keeps whatever it showed.
            e.printStackTrace();
        }
    }

    // Shows <imgDirectoryUrl><subDir>/<imgName>, from the files dir when cached there.
    public static void setImg(String imgName, Activity activity, ImageView view, Handler handler,
                              String imgDirectoryUrl, String subDir) {
        // The cache key is imgName alone, so the same name under two subDir values shares one
        // cached file.
        File file = new File(activity.getFilesDir(), imgName);
        // A missing or undecodable file falls through to a fresh download.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // Example: imgDirectoryUrl "X/img/", subDir "gift" and name "a.png" give
            // "X/img/gift/a.png".
            String url = imgDirectoryUrl + subDir + "/" + imgName;
            new Thread(new HttpImgThread(handler, view, url, imgName, activity.getFilesDir())).start();
        }
    }
}
