/*
 * Adds per-subject presence flags and counts for four kinds of content to the cached-group data it
 * extends: network lessons, questions, resources and live sessions. Each kind has a boolean and an
 * int that are set independently. Nothing here keeps a flag consistent with its count.
 */
package net.ralrivel.wepass.function.lesson.entity;

import net.ralrivel.wepass.entity.CacheGroupEntity;

public class CatalogSubject extends  CacheGroupEntity{
    /**
     * Package-private, so classes in the same package can read and write these flags without the
     * accessors. All start false.
     */
    boolean hasNetWork;
    boolean hasQuestion;
    boolean hasResource;
    boolean hasLive;

    /**
     * Counts start at 0 until set and are never checked against the matching flag.
     */
    int netWorkNum;
    int questionNum;
    int resourceNum;
    int liveNum;

    public boolean isHasLive() {
        return hasLive;
    }

    public void setHasLive(boolean hasLive) {
        this.hasLive = hasLive;
    }

    public boolean isHasNetWork() {
        return hasNetWork;
    }

    public void setHasNetWork(boolean hasNetWork) {
        this.hasNetWork = hasNetWork;
    }

    public boolean isHasQuestion() {
        return hasQuestion;
    }

    public void setHasQuestion(boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    public boolean isHasResource() {
        return hasResource;
    }

    public void setHasResource(boolean hasResource) {
        this.hasResource = hasResource;
    }
    

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getNetWorkNum() {
        return netWorkNum;
    }

    public void setNetWorkNum(int netWorkNum) {
        this.netWorkNum = netWorkNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getResourceNum() {
        return resourceNum;
    }

    public void setResourceNum(int resourceNum) {
        this.resourceNum = resourceNum;
    }
}
