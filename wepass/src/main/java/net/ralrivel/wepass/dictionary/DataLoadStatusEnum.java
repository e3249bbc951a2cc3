/*
 * Each load state carries an int from 1 to 4 and a label. parse turns a stored int back into its
 * state, and getEnumValues lists them in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 数据加载的状态枚举 （加载中、有数据、无数据、无网络）
 */
public enum  DataLoadStatusEnum implements IDictionary{
    Loading(1,"加载中"),
    HasData(2,"有数据"),
    NoData(3,"无数据"),
    NoNet(4,"无网络");

    private DataLoadStatusEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    private int value;
    private String label;

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    public static DataLoadStatusEnum parse(int value) {
        // Any value outside 1 to 4 returns null, so a status of 0 is not treated as Loading.
        DataLoadStatusEnum result = null;
        switch (value) {
            case 1:
                result = Loading;
                break;

            case 2:
                result = HasData;
                break;

            case 3:
                result = NoData;
                break;

            case 4:
                result = NoNet;
                break;

        }
        return result;
    }

    public static List<DataLoadStatusEnum> getEnumValues() {
        return Arrays.asList(values());
    }

}
