/*
 * Callback telling the implementer to load the user's head image.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

public interface IsLoadingUserHeadImgListener {

	void loadingUserHeadImg();

}
