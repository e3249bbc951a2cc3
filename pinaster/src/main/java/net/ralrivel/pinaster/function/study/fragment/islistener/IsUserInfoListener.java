/*
 * Three callbacks with no arguments, marking the start, commit and finish of a user info edit.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * 修改个人信息时的各种状态监听
 *
 */
public interface IsUserInfoListener {
	public void startModifyUserInfo();//执行修改信息
	public void finishModifyUserInfo();//结束修改上传
	public void commitUserInfo();//上传到服务器
}
