/*
 * Computes MD5 digests as 32-character lowercase hex strings for a string, a string hashed
 * repeatedly, a string with a salt appended, and a file's contents. Each variant returns "" for
 * empty or missing input and when hashing fails.
 */
package com.frame.mhy.taolumodule.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 编码
 */
public class MD5 {


    // 简单MD5加密
    public static String md5(final String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes the same only
            // where that charset matches.
            byte[] bytes = messageDigest.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte into 0–255, and the padding keeps two
                // digits per byte: byte -1 gives "ff", and byte 10 gives "a", which becomes "0a".
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                result += str;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 多次MD5加密
    public static String md5(final String string, final int times) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String md5 = md5(string);
        // The loop adds times - 1 rounds, so times 3 gives md5(md5(md5(string))), and a times of 1
        // or less gives a single hash.
        for (int i = 0; i < times - 1; i++) {
            md5 = md5(md5);
        }
        return md5;
    }

    // MD5后面加上独立的字符串
    public static String md5(final String string, String salt) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest((string + salt).getBytes());
            String result = "";
            for (byte b : bytes) {
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                result += str;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 说明：获取文件的MD5值
     *
     * @param file 需要获取MD5值的文件
     * @return 文件的MD5值
     */
    public static String md5(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }

        String value = "";
        FileInputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            // The file is read in 8192-byte chunks and fed to the digest, so the file's size does
            // not bound memory use.
            byte[] buffer = new byte[8192];
            int len;

            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }

            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                value += str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A read or digest error leaves value as "".
        return value;
    }

}
