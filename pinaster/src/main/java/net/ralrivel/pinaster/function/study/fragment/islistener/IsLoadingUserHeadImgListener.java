/*
 * Callback with no arguments, fired while a head image upload runs.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * 正在上传用户头像
 *
 */
public interface IsLoadingUserHeadImgListener {
	public void loadingUserHeadImg();
}
