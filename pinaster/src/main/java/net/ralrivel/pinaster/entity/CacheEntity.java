/*
 * Holds one cached video: its place in the level, profession, subject type, term and subject
 * hierarchy, its download source and on-disk file, progress counters, a state number, an image
 * url, a key and its list of TS pieces. Its getters and setters only copy values; nothing is
 * checked or derived. VideoStudyRecordDao looks a CacheEntity up by a chapter id and uses its
 * downloadFileName as the local file path of the last watched video. It is Serializable, and Java
 * serialization leaves out the transient checked flag.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一个缓存的课次视频: a row of the cache table, with its TS pieces.
 */
public class CacheEntity implements Serializable {

    /**
     * Key of the cache row; VideoStudyRecordDao calls the cache lookup with a chapter id, so a
     * watch record finds its cache entry by that value.
     */
    private String id;
    private String name;
    /**
     * The level, profession, subject type, term and subject fields come in id and name pairs;
     * CacheGroupEntity carries the same ten fields for a group of these entries.
     */
    private String levelId;
    private String levelName;
    private String professionId;
    private String professionName;
    private String subjectTypeId;
    private String subjectTypeName;
    private String termId;
    private String termName;
    private String subjectId;
    private String subjectName;
    private int videoCount;
    private String downloadUrl;
    private String filePath;
    private String fileName;
    /**
     * Stored as long, so values above Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private int downloadFileNum;
    /**
     * VideoStudyRecordDao copies this value into a watch record as its local file path, so
     * playback of a cached video depends on it.
     */
    private String downloadFileName;
    private double downloadFileFinishSize;
    /**
     * A plain int with no constants in this class; nothing here checks its range.
     */
    private int state;
    private String imgUrl;
    /**
     * Kept as a string next to the pieces; this class neither checks nor uses it.
     */
    private String aesKey;
    private Date createTime;
    /**
     * Has no initializer, so it is null until setTsList is called; callers must check for null
     * before walking the pieces.
     */
    private List<CacheTsEntity> tsList;
    /**
     * Has a getter but no setter in this class.
     */
    private String code;
    /** Selected in a list for deleting; not stored. */
    private transient boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getSubjectTypeId() {
        return subjectTypeId;
    }

    public void setSubjectTypeId(String subjectTypeId) {
        this.subjectTypeId = subjectTypeId;
    }

    public String getSubjectTypeName() {
        return subjectTypeName;
    }

    public void setSubjectTypeName(String subjectTypeName) {
        this.subjectTypeName = subjectTypeName;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public int getDownloadFileNum() {
        return downloadFileNum;
    }

    public void setDownloadFileNum(int downloadFileNum) {
        this.downloadFileNum = downloadFileNum;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public double getDownloadFileFinishSize() {
        return downloadFileFinishSize;
    }

    public void setDownloadFileFinishSize(double downloadFileFinishSize) {
        this.downloadFileFinishSize = downloadFileFinishSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<CacheTsEntity> getTsList() {
        // Returns the held list itself, so changes made through it change this entity.
        return tsList;
    }

    public void setTsList(List<CacheTsEntity> tsList) {
        // Keeps the caller's list reference, not a copy.
        this.tsList = tsList;
    }

    public String getCode() {
        return code;
    }

    /**
     * Because the field is transient, an entity restored by Java deserialization reads false here
     * until it is set again.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
