/*
 * Holds one TS piece of a cached video: its id, source url, a number, its size and file name, set
 * and read through plain accessors.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * One TS piece of a cached video: a row of the cache_ts table.
 */
public class CacheTsEntity implements Serializable {

    private String id;
    private String fileUrl;
    /**
     * The piece number; this class neither orders pieces by it nor checks it.
     */
    private int num;
    /**
     * Stored as long, so values above Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
