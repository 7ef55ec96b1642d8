/*
 * Provides file-system helpers: checking whether a directory is empty, reading a text file into
 * one string, deleting a directory tree, summing file sizes under a directory and taking the name
 * part of a path. The size total lives in a static counter that getDirLength zeroes and then lets
 * addDirLength fill by recursion, so callers go through getDirLength.
 */
package com.galnovik.wireless.wuhan.util;

import android.text.TextUtils;

import com.galnovik.wireless.wuhan.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {
    public static boolean isDirEmpty(String tofile) {
        File file = new File(tofile);

        // A missing directory is created first, so a path that did not exist reports empty and
        // exists afterwards; a path naming a plain file is not a directory and also reports empty.
        file.mkdirs();

        if (file.isDirectory()) {
            String list[] = file.list();
            if (list != null && list.length != 0)
                return false;
        }
        return true;
    }

    public static String readTxtFile(File file){
        String result = null;
        FileReader fr = null;
        BufferedReader br = null;
        try   {
            fr = new   FileReader(file);
            br = new   BufferedReader(fr);
            StringBuffer strBuff = new StringBuffer();
            String s_line = null;
            // Lines are read while the reader reports ready, logged, and joined with no separator
            // between them.
            while(br.ready()){
                s_line = br.readLine();
                if(s_line == null)
                    break;
                Debug.E("onCreate=========================s_line:%s",s_line);
                strBuff.append(s_line);
            }
            result = strBuff.toString();
            // A file with no characters yields null, as does any read failure, since result is
            // only assigned after the loop.
            result = result.length() > 0 ? result.substring(1) : null;
        }   catch   (FileNotFoundException e)   {
            e.printStackTrace();
        }   catch   (IOException e)   {
            e.printStackTrace();
        }   finally {
            try {
                if(br != null)
                    br.close();
                if(fr != null)
                    fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public static void doDeleteEmptyDir(String dir) {
        boolean success = (new File(dir)).delete();
        if (success) {
            System.out.println("Successfully deleted empty directory: " + dir);
        } else {
            System.out.println("Failed to delete empty directory: " + dir);
        }
    }

    public static boolean deleteDir(File dir) {
        // Children are deleted depth-first before the directory itself; the walk stops at the
        // first failure and returns false, leaving the remaining entries in place, while a plain
        // file skips the loop and is deleted directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Running total shared by addDirLength across recursive calls. getDirLength zeroes it before each walk.
     */
    static long   dirlength=0;
    // 递归累加目录下文件的大小
    static void   addDirLength(String   dirname)   {
        File   dir   =   new   File(dirname);
        System.out.println(dirname);
        String[]   f   =   dir.list();
        for(int   i=0;i<f.length;i++)
        {
            File   f1   =   new   File(dirname+"/"+f[i]);
            if(!f1.isDirectory())
            {
                dirlength   +=   f1.length();
            }
            else
            {
                addDirLength(dirname+"/"+f[i]);
            }
        }
    }

    // 此方法是要调用的方法
    public static long   getDirLength(String   dirname)   {
        // Zeroing here keeps totals from earlier calls out of this result; a path that is not a
        // directory returns 0.
        dirlength=0;
        File   dir   =   new   File(dirname);
        if(dir.isDirectory()) {
            addDirLength(dirname);
        }
        return dirlength;
    }

    /**
     * Returns the text after the last separator, such as "x.txt" from "dir/x.txt"; a path with no
     * separator comes back whole, and null or empty gives an empty string.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int startPosi = path.lastIndexOf(File.separator);
        if (startPosi != -1) {
            if (startPosi + 1 < path.length() - 1) {
                return path.substring(startPosi + 1);
            }
        }
        return path;
    }
}
