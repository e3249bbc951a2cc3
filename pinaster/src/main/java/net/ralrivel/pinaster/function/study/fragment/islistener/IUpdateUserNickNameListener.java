/*
 * Callback that receives a new nickname string to apply locally.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * 本地更新用户Nickname
 *
 */
public interface IUpdateUserNickNameListener {
	public void updateUserNickName(String nickName);
}
