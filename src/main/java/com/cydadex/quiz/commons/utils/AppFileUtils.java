/*
 * Builds file paths and folders under the app's cache directory for audio, image, video and
 * profile-image subfolders named in AppConst.FilePaths, counts and lists cached images, deletes
 * those folders recursively, and writes bitmaps out as JPEG files. The path helpers only join
 * strings and never touch the disk. Only the get...DIR methods create a folder, and no method in
 * this class creates the audio folder, so a caller that writes to a built path needs its folder to
 * exist first. Each delete method removes the folder itself as well as its contents.
 */
package com.cydadex.quiz.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydadex.constant.AppConst;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppFileUtils {
    /**
     * Returns the text after the last '/', for example "a/b/c.mp3" gives "c.mp3"; with no slash
     * lastIndexOf returns -1, so the whole string comes back, and a trailing slash gives "". A
     * null url throws NullPointerException.
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    /**
     * Joins the cache directory, the audio subfolder and the given name with '/'; the argument is
     * appended as is, so a full URL would put its slashes into the path as extra subfolders, and
     * callers should pass a bare name such as the result of getFileNameFromUrl.
     */
    public static String getCacheAudioFilePath(Context ctx, String url) {
        String CACHE_PATH = ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH
                + "/" + url;
        return CACHE_PATH;
    }

    /**
     * Same join as getCacheAudioFilePath, but into the image subfolder.
     */
    public static String getImageCacheDIRFilePath(Context ctx, String url) {
        String CACHE_PATH = ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH
                + "/" + url;
        return CACHE_PATH;
    }

    /**
     * Same join, but into the folder named by IMAGE_FILE_DIR_CACHE_VIDEO_PATH.
     */
    public static String getVideoCacheDIRFilePath(Context ctx, String url) {
        String CACHE_PATH = ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH
                + "/" + url;
        return CACHE_PATH;
    }


    /**
     * Creates the folder and any missing parents; the result of mkdirs is not checked, so the
     * returned File can name a folder that does not exist. The method returns null only if
     * building the File throws.
     */
    public static File getImageCacheDIR(Context ctx) {
        File dir = null;
        try {
            dir = new File(ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Same create-if-absent pattern as getImageCacheDIR, but for the profile-image subfolder.
     */
    public static File getProfileImageDIR(Context ctx) {
        File dir = null;
        try {
            dir = new File(ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Same create-if-absent pattern, but for the video subfolder.
     */
    public static File getVideoCacheDIR(Context ctx) {
        File dir = null;
        try {
            dir = new File(ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }


    public static int getImageCount(Context context) throws FileNotFoundException {

        File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
        // A missing folder is reported as FileNotFoundException rather than as a count of 0.
        if (!dir.exists()) {
            throw new FileNotFoundException();
        }
        // Counts every entry in the folder, including any subfolders.
        return dir.listFiles().length;
    }

    /**
     * Returns null when the folder is absent or listing it fails; otherwise it returns the
     * folder's entries, which File.listFiles gives in no guaranteed order.
     */
    public static File[] getAvailableImage(Context ctx) throws FileNotFoundException {
        File listFile[] = null;
        try {
            File dir = new File(ctx.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            if (dir.exists()) {
                listFile = dir.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFile;
    }


    public static void deleteImageFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            // Removes the image folder itself, not only its files, and ignores any error;
            // getImageCacheDIR must be called again before saving new images there.
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    public static void deleteProfileImageFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    public static void deleteVideoFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    public static void deleteAudioFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }


    /**
     * Works depth first: each child is deleted before its folder, because File.delete only removes
     * an empty directory. It stops at the first child that fails and returns false, leaving the
     * remaining entries in place. A null or nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public static File bitMapToFile(Bitmap bitmap, File file) {
        //Convert bitmap to File
        try {
            //write the bitmap as JPEG into the file
            OutputStream fOut = new FileOutputStream(file);

            // Quality 100 is the highest JPEG setting; any existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same File is returned whether or not the write succeeded, so the return value cannot
        // signal a failure.
        return file;
    }
}
