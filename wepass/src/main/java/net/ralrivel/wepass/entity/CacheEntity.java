/*
 * Describes one downloaded or downloading video for the cache: its remote source, target folder
 * and file name, total size against the size and slice count done so far, the slice list, a
 * decryption key string and a state code. Every accessor just reads or writes one field, so
 * keeping these values consistent with each other, such as downloadFileNum against tsList, is left
 * to the code that fills the entity. Subject, profession and level come through the
 * BaseGroupEntity overrides at the end.
 */
package net.ralrivel.wepass.entity;

import java.util.Date;
import java.util.List;

/**
 * One cached (downloaded) video of a course, as the cache table keeps it: where it comes from and
 * goes to, its slices and its download state; its profession, level and subject in BaseGroupEntity.
 */
public class CacheEntity extends BaseGroupEntity {

    // 封面
    private String imgUrl;
    // 缓存视频数量
    private int videoCount;
    // 下载地址
    private String downloadUrl;
    // 保存文件夹
    private String filePath;
    // 文件名
    private String fileName;
    // 文件大小
    private long fileSize;
    // 已下载的切片数
    private int downloadFileNum;
    // 正在下载的切片
    private String downloadFileName;
    // 已下载大小
    private double downloadFileFinishSize;
    // 缓存状态
    private int state;
    // 解密key
    private String aesKey;
    // 资源id
    private String resourceId;
    // 创建时间
    private Date createTime;
    // 切片
    private List<CacheTsEntity> tsList;

    /**
     * Returns the inherited code field; this class declares no setter for it.
     */
    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    /**
     * Nothing here checks this count against the size of tsList; the downloading code must keep
     * the two in step.
     */
    public int getDownloadFileNum() {
        return downloadFileNum;
    }

    public void setDownloadFileNum(int downloadFileNum) {
        this.downloadFileNum = downloadFileNum;
    }

    /**
     * VideoStudyRecordDao.findLastWatched hands this value to the watch record as its local file
     * path, so whatever is stored here is what playback of the last watched chapter receives.
     */
    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    /**
     * Held as a double while fileSize is a long, so the two differ in type whenever they are
     * compared or divided.
     */
    public double getDownloadFileFinishSize() {
        return downloadFileFinishSize;
    }

    public void setDownloadFileFinishSize(double downloadFileFinishSize) {
        this.downloadFileFinishSize = downloadFileFinishSize;
    }

    /**
     * A plain int with no constants or checks in this class; its meaning is set by the code that
     * writes it.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this entity as
     * well.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Shared by reference in both directions; the list is not copied on get or set.
     */
    public List<CacheTsEntity> getTsList() {
        return tsList;
    }

    public void setTsList(List<CacheTsEntity> tsList) {
        this.tsList = tsList;
    }

    /**
     * Back the BaseGroupEntity overrides below, each of which reads or writes one of these fields
     * unchanged.
     */
    private String subjectId;
    private String subjectName;
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;

    @Override
    public String getSubjectId() {
        return subjectId;
    }

    @Override
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String getSubjectName() {
        return subjectName;
    }

    @Override
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public String getProfessionId() {
        return professionId;
    }

    @Override
    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    @Override
    public String getProfessionName() {
        return professionName;
    }

    @Override
    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    @Override
    public String getLevelId() {
        return levelId;
    }

    @Override
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    @Override
    public String getLevelName() {
        return levelName;
    }

    @Override
    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
