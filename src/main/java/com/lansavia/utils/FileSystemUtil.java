/*
 * Walks the file tree with java.io.File in three ways: it collects every non-directory entry below
 * a path, deletes a tree bottom-up, and climbs parent links until it meets a filesystem root from
 * File.listRoots. The recursive methods call themselves on each child and share no state beyond
 * the list passed down.
 */
package com.lansavia.utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件系统辅助类
 *
 */
public class FileSystemUtil {

   /**
    * 列出目录内所有的文件
    * @param path 路径
    * @return
    */
   public static List<File> listFilesRecursively(String path) {
      return listFilesRecursively(new File(path));
   }
   
   /**
    * 列出目录内所有的文件
    * @param path 路径
    * @return
    */
   public static List<File> listFilesRecursively(File path) {
      List<File> files = new LinkedList<>();
      listFilesRecursively(path, files);
      return files;
   }

   /**
    * 列出目录内所有的文件
    * @param path 路径
    * @param files 接收列表
    */
   public static void listFilesRecursively(File path, List<File> files) {
      // A missing path gives an empty list, and a plain file yields a list holding just itself.
      if (!path.exists()) {
         return;
      }
      if (path.isFile()) {
         files.add(path);
         return;
      }
      // listFiles returns null on an I/O error, and an empty directory adds nothing.
      File[] ff = path.listFiles();
      if (ff == null || ff.length <= 0) {
         return;
      }
      for (int i = 0; i < ff.length; ++i) {
         if (ff[i].isDirectory()) {
            listFilesRecursively(ff[i], files);
         }
         else {
            files.add(ff[i]);
         }
      }
   }

   public static boolean deleteRecursively(String filePath) {
      return deleteRecursively(new File(filePath));
   }
   
   public static boolean deleteRecursively(File file) {
      if (file != null && file.exists()) {
         if (file.isDirectory()) {
            // Children go first because File.delete cannot remove a non-empty directory; their
            // results are ignored, so the return value reports only whether the top entry itself
            // was removed.
            File[] children = file.listFiles();
            if (children != null) {
               for (File child : children) {
                  deleteRecursively(child);
               }
            }
         }
         return file.delete();
      }
      return false;
   }
   
   /**
    * 获取对应分区目录
    * @param file
    * @return
    */
   public static File getPartitionFile(File file) {
      File[] roots = File.listRoots();
      File parent = file;
      // The path is compared as given, without making it absolute, so a relative path never meets
      // a root and the method returns null.
      while (parent != null) {
         for (File p : roots) {
            if (parent.equals(p)) {
               return parent;
            }
         }
         parent = parent.getParentFile();
      }
      return null;
   }
}
