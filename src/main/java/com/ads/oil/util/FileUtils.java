/*
 * Gathers the app's file access: fixed folders under external storage, UTF-8 text reading and
 * writing, copying and reading assets, recursive and suffix-based deletion, and resource-id
 * lookups by name. Read failures come back as sentinel values ("-1" from readFile, "" from
 * assetsRead, null from readImage), while copyAssets alone throws IOException. getImageRes and
 * readImage go through iApplication.getContext(), so they need the Application to exist first.
 */
package com.ads.oil.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件操作工具
 * All folders are absolute paths under the external storage folder "ADS".
 */
public class FileUtils {
    /**
     * 程序在外部存储上的根目录
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ADS";
    /**
     * 车型数据库和加密的桶数文件
     */
    public static final String FILE_DB_DIR = ROOT_DIR + "/db";
    /**
     * 版本说明、欢迎图片和升级缓存
     */
    public static final String FILE_VERSION_DIR = ROOT_DIR + "/version";
    /**
     * 旧版的电子秤调整文件(old.txt、new.txt)
     */
    public static final String FILE_ADJUST_DIR = ROOT_DIR + "/adjust";
    /**
     * 日志目录
     */
    public static final String FILE_LOG_CAT_DIR = ROOT_DIR + "/logcat";
    /**
     * 换油记录目录,设置里的"删除数据库"删除整个目录
     */
    public static final String FILE_AUI6200_OIL_RECORD = ROOT_DIR + "/AUI6200/record";
    /**
     * xUtils数据库(aui6200.db)目录; it sits beside the record folder, not inside it, so deleting
     * the records never deletes the open database.
     */
    public static final String FILE_AUI6200_OIL_RECORD_DB = ROOT_DIR + "/AUI6200/db";
    /**
     * 换油说明里的图片在assets中的目录
     */
    private static final String IMAGE_ASSETS_DIR = "image/";

    /**
     * 读取文本文件
     *
     * @param dir       目录
     * @param fileName  文件名
     * @param separator 连接各行的字符
     * @return 文件内容, 文件不存在或无法读取时返回"-1"
     */
    public static String readFile(String dir, String fileName, String separator) {
        File file = new File(dir, fileName);
        // A missing path and a folder of that name both give "-1", the same answer as a read error
        // below.
        if (!file.isFile()) {
            return "-1";
        }
        StringBuilder builder = new StringBuilder();
        // readLine drops the line endings. They are replaced by separator between lines but never
        // after the last one: lines "a" and "b" with separator "," give "a,b", and an empty file
        // gives "".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    builder.append(separator);
                }
                builder.append(line);
                first = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "-1";
        }
        return builder.toString();
    }

    /**
     * 写入文本文件
     *
     * @param dir         目录
     * @param fileName    文件名
     * @param content     内容
     * @param isAppend    true 追加, false 覆盖
     * @param isCreateDir 目录不存在时是否创建
     */
    public static void writeFile(String dir, String fileName, String content, boolean isAppend, boolean isCreateDir) {
        File folder = new File(dir);
        // With isCreateDir false and the folder missing, the FileOutputStream below throws, and
        // the write is only logged.
        if (isCreateDir && !folder.exists()) {
            folder.mkdirs();
        }
        // isAppend opens the stream at the end of an existing file instead of truncating it. A
        // missing file is created. Closing the writer in try-with-resources flushes the content.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), isAppend), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把assets中的文件拷贝到目录中,拷贝后关闭输入流
     *
     * @param inputStream assets文件流
     * @param dir         目标目录
     * @param fileName    目标文件名
     */
    public static void copyAssets(InputStream inputStream, String dir, String fileName) throws IOException {
        // Unlike writeFile, copyAssets always creates the target folder.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Declaring the given stream in the try closes it even when opening the output file fails,
        // so the caller must not reuse it. An existing target file is overwritten.
        try (InputStream in = inputStream;
             FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * 删除目录及其中所有文件
     *
     * @param dir 目录或文件
     * @return 是否删除成功
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, so the method also
        // deletes single files. Children go first because File.delete fails on a non-empty folder.
        // The result reflects only the final delete, which is false if any child was left behind.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * 删除目录中的一个文件
     *
     * @param dir      目录
     * @param fileName 文件名
     */
    public static void delete(String dir, String fileName) {
        File file = new File(dir, fileName);
        // Only a plain file is deleted. A folder of that name is left alone, and the outcome is
        // not reported.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录中以suffix结尾的所有文件
     *
     * @param dir    目录
     * @param suffix 后缀,如".apk"
     */
    public static void deleteFile(String dir, String suffix) {
        // listFiles is null when the folder is missing or is not a folder. Subfolders are not
        // searched.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The suffix match is case-sensitive, so ".apk" does not match "A.APK".
            if (file.isFile() && file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    /**
     * @param path 文件路径
     * @return 文件存在并且是文件
     */
    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    /**
     * 读取assets中的文本文件
     *
     * @param fileName assets中的路径,如"json/Set.json"
     * @param context  上下文
     * @return 文件内容, 读取失败时返回""
     */
    public static String assetsRead(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按名称获取drawable资源id
     *
     * @param imageName drawable的名称
     * @return 资源id, 没有时为0
     */
    public static int getImageRes(String imageName) {
        Context context = iApplication.getContext();
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * 按名称获取string资源id
     *
     * @param context 上下文
     * @param name    string的名称
     * @return 资源id, 没有时为0
     */
    public static int getStringResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 读取换油说明中的图片(assets/image/下)
     *
     * @param imageName 图片名称
     * @return 图片数据, 读取失败时返回null(图片加载显示错误图片)
     */
    public static byte[] readImage(String imageName) {
        // The name is relative to assets/image/, so "a.png" opens "image/a.png".
        try (InputStream in = iApplication.getContext().getAssets().open(IMAGE_ASSETS_DIR + imageName)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks. The caller owns and closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
