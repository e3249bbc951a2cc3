/*
 * Three ways to draw a GIF while it decodes, each tagged with a fixed integer code from 0 to 2.
 */
package net.ralrivel.lib.widget.gifview;

/**
 * Gif图片绘制类型
 */
public enum GifImageType {
    /**
     * 等待解析完成再显示(解析的时候无显示)
     */
    WAIT_FINISH(0),
    /**
     * 同步解析显示(边解析边显示)
     */
    SYNC_DECODER(1),
    /**
     * 默认不显示(解析的时候显示默认资源图)
     */
    COVER(2);
    final int nativeInt;

    GifImageType(int ni) {
        nativeInt = ni;
    }
}
