/*
 * Represents one node of a lesson chapter tree. It carries play URLs, sizes, timing, progress and
 * free-access fields. Child chapters nest in childList, and a view-side TreeNode can be attached
 * but is not serialized. The getters and setters only store and return values; apart from
 * getDurationLabel they derive nothing.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

public class Chapter implements Serializable {

    /**
     * Neither hasVideo nor isFree is tied to the URL or size fields here, so callers must set each
     * one themselves.
     */
    private boolean hasVideo;
    private int learnTime;
    private int videoTime;
    private String subjectId;
    private boolean isFree;
    private boolean cached;
    /**
     * Stored as long, unlike fileSize, which is an int.
     */
    private long bqSize;
    private long hqSize;

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public long getBqSize() {
        return bqSize;
    }

    public void setBqSize(long bqSize) {
        this.bqSize = bqSize;
    }

    public long getHqSize() {
        return hqSize;
    }

    public void setHqSize(long hqSize) {
        this.hqSize = hqSize;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
    /**
     * Holds any int the caller sets; the class checks no range against videoTime or duration.
     */
    private int exitPosition;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    private int fileSize;

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getExitPosition() {
        return exitPosition;
    }

    public void setExitPosition(int exitPosition) {
        this.exitPosition = exitPosition;
    }

    public int getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(int learnCount) {
        this.learnCount = learnCount;
    }

    private int learnCount;
    private String url;
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String id;
    private String bqurl;
    private String code;
    private String duration;
    private String hqurl;
    private int loginFree;
    private int logoutFree;
    private String name;
    private String parentId;
    private String resourceId;
    /**
     * The only field with a non-default initial value. A new Chapter counts as enabled until
     * setEnable(false) is called.
     */
    private boolean enable = true;
    private int seq;
    private boolean isChecked;
    /**
     * Starts as an empty ArrayList, so a fresh instance returns a non-null list. setChildList can
     * replace it with null. The getter returns this same list, so changes made through it change
     * this chapter's children.
     */
    List<Chapter> childList = new ArrayList<>();
    /**
     * Marked transient, so serialization skips it and it is null after a Chapter is deserialized.
     * It must be reattached after deserializing. The TreeNode type also does not have to be
     * serializable.
     */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Passes the raw duration string to StringUtil.getHMS and returns that result. The stored
     * duration is not changed.
     */
    public String getDurationLabel(){
        return StringUtil.getHMS(duration);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getLoginFree() {
        return loginFree;
    }

    public void setLoginFree(int loginFree) {
        this.loginFree = loginFree;
    }

    public int getLogoutFree() {
        return logoutFree;
    }

    public void setLogoutFree(int logoutFree) {
        this.logoutFree = logoutFree;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public List<Chapter> getChildList() {
        return childList;
    }

    /**
     * Stores the caller's list by reference with no copy and no null check.
     */
    public void setChildList(List<Chapter> childList) {
        this.childList = childList;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public String getBqurl() {
        return bqurl;
    }

    public void setBqurl(String bqurl) {
        this.bqurl = bqurl;
    }

    public String getHqurl() {
        return hqurl;
    }

    public void setHqurl(String hqurl) {
        this.hqurl = hqurl;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setIsChecked, while the getter is isChecked().
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        // Prints the identity, URL, free-access and flag fields, then childList, which calls
        // toString on every child and so walks the whole subtree. treeNode also goes through its
        // own toString. hasVideo, the times, the sizes, subjectId, seq and isFree are left out.
        return "Chapter{" +
                "id='" + id + '\'' +
                ", bqurl='" + bqurl + '\'' +
                ", code='" + code + '\'' +
                ", duration='" + duration + '\'' +
                ", hqurl='" + hqurl + '\'' +
                ", loginFree='" + loginFree + '\'' +
                ", logoutFree='" + logoutFree + '\'' +
                ", name='" + name + '\'' +
                ", parentId='" + parentId + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", enable=" + enable +
                ", isChecked=" + isChecked +
                ", childList=" + childList +
                ", treeNode=" + treeNode +
                '}';
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * The setter is setIsFree, and the getter isFree() reads the isFree field.
     */
    public void setIsFree(boolean isFree){
        this.isFree = isFree;
    }
    public boolean isFree(){
        return isFree;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
