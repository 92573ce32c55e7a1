/*
 * Small file helpers: write a string to a file, read a file back as one string, download a URL to
 * a path, and read a Java-serialized object from the app's private files directory. The read and
 * write helpers report failure as false or null rather than by throwing. The download is reactive:
 * GeneralObservable supplies the response body, a map step streams it to disk, and a subscriber on
 * the Android main thread only logs the outcome.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.model.observable.GeneralObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FileUtil {

    private static final String tag = FileUtil.class.getSimpleName();


    /**
     * 在指定文件中 写入指定字符串
     *
     * @param file    写入的文件
     * @param content 写入的内容
     * @return 写入成功则返回true，否则返回false
     */
    public static boolean writeStringToFile(File file, String content) {
        boolean isSuccess = false;
        // FileWriter replaces any existing contents, so the file ends up holding exactly content;
        // a null file or content is logged and gives false.
        if (null != file && null != content) {
            try {
                try (FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.write(content);
                    fileWriter.flush();
                }
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(tag, "writeStringToFile", "invalid argument");
        }
        return isSuccess;
    }


    /**
     * 读取指定文件中的字符串内容
     *
     * @param file 要读取的文件
     * @return 读取成功则返回读取到的字符串，否则返回null
     */
    public static String readStringInFile(File file) {
        String content = null;

        if (null == file) {
            LogUtil.e(tag, "writeStringToFile", "file is null");
        } else {
            // readLine strips line terminators and the lines are joined with no separator, so a
            // file holding "a\nb" comes back as "ab".
            StringBuffer sb = new StringBuffer();
            String line;
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                while (null != (line = reader.readLine())) {
                    sb.append(line);
                }
                // Returns from inside the try, so the null in content is only reached when file is
                // null or reading throws.
                return sb.toString();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return content;
    }


    /**
     * 下载文件到指定路径
     *
     * @param url      下载地址
     * @param filePath 目标文件路径
     */
    public static void downloadFile(String url, final String filePath) {
        // The caller gets no result; success or failure is only written to the log by the
        // subscriber below.
        GeneralObservable.getResponseBody(url)
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody responseBody) {
                        File file = new File(filePath);

                        // An existing file is deleted before writing, so a failed download can
                        // leave the path without the old copy.
                        if (file.exists()) {
                            file.delete();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                             InputStream inputStream = responseBody.byteStream()) {

                            int byteread;
                            byte[] tempbytes = new byte[2048];// 分多次读取大文件
                            // Copies in 2048-byte chunks so a large body is never held in memory
                            // at once; only byteread bytes of each chunk are written, because the
                            // last read is usually short.
                            while ((byteread = inputStream.read(tempbytes)) != -1) {
                                fileOutputStream.write(tempbytes, 0, byteread);
                            }
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            // Wrapping the error in a RuntimeException lets it leave the map
                            // function and reach onError below.
                            throw new RuntimeException(e);
                        }

                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "download file failed , e -> " + e.getMessage());
                    }

                    @Override
                    public void onNext(File file) {
                        if (null == file) {
                            LogUtil.e(tag, "download file failed , file is null ");
                            return;
                        }
                        LogUtil.i(tag, "download file success");
                    }
                });

    }


    /**
     * 从config文件中获取序列化的对象
     *
     * @param ctx
     * @param fileName 读取位置
     * @return 返回序列化的对象, 包括ArrayList也是序列化的对象
     */
    public static Object unSerializableFromFile(Context ctx, String fileName) {
        Object obj = null;
        if (null == ctx) {
            return null;
        } else {
            // fileName is resolved against getFilesDir, the same directory openFileInput reads, so
            // the existence check applies to the file opened next.
            File config = new File(ctx.getFilesDir(), fileName);
            if (!config.exists()) {
                return null;
            }
            try (FileInputStream in = ctx.openFileInput(fileName);
                 ObjectInputStream ois = new ObjectInputStream(in)) {
                // Any failure, including an unknown class or a corrupt stream, yields null; the
                // caller must cast the result to the type that was written.
                obj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }
        }
        return obj;

    }
}
