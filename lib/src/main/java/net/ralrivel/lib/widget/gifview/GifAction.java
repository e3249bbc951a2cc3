package net.ralrivel.lib.widget.gifview;

/**
 * GifAction 接口
 *
 * gif图片解析监听器
 *
 */
public interface GifAction {
    /**
     * gif图片解析结束回调接口
     * @param parseStatus 解析结果
     * @param frameIndex  帧序号
     */
    void parseOk(boolean parseStatus, int frameIndex);
}
