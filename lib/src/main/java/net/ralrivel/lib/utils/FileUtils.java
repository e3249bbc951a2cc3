package net.ralrivel.lib.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除文件或目录(含其下所有文件)
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted depth-first so each directory is empty before its own
					// delete. Their results are ignored, and the return value reflects only the
					// top-level delete.
					deleteDir(child);
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 文件是否存在: a path, or a local address (file://...)
	 */
	public static boolean isFileExisted(String path) {
		return !StringUtil.isEmpty(path) && new File(path.startsWith("file://") ? path.substring(7) : path).exists();
	}

}
