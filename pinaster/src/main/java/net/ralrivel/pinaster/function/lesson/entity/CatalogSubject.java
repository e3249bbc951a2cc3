/*
 * Holds a catalog subject's availability flags and item counts for four content kinds: live,
 * network, question and resource. The flags and counts are separate fields with plain accessors,
 * and nothing here keeps a flag in step with its count.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import net.ralrivel.pinaster.entity.CacheGroupEntity;

public class CatalogSubject extends CacheGroupEntity {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors. Setting liveNum to 5 leaves hasLive false unless setHasLive(true) is also called.
     */
    boolean hasLive;
    boolean hasNetWork;
    boolean hasQuestion;
    boolean hasResource;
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

    /**
     * These fields sit below the accessors that use them, which Java allows. All counts default to
     * 0 until set.
     */
    int netWorkNum;
    int questionNum;
    int resourceNum;
}
