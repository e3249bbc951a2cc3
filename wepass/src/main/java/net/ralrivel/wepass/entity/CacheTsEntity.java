package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One slice (ts file) of a cached video: its number, address, file name and size; the id is
 * the cached video's.
 */
public class CacheTsEntity extends BaseEntity {

    // 序号
    private int num;
    // 下载地址
    private String fileUrl;
    // 文件名
    private String fileName;
    // 文件大小
    private long fileSize;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
