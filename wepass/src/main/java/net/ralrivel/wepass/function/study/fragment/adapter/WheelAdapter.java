package net.ralrivel.wepass.function.study.fragment.adapter;

/**
 * 滚轮数据适配接口
 *
 */
public interface WheelAdapter {

    /**
     * 条目数量
     *
     * @return 条目数量
     */
    int getItemsCount();

    /**
     * 获取指定下标的条目
     *
     * @param index 下标
     * @return 条目文字
     */
    String getItem(int index);

    /**
     * 条目的最大长度
     *
     * @return 最大长度
     */
    int getMaximumLength();
}
