package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * 判断用户修改个人信息是正在请求服务能是请求成功了
 *
 */
public interface IsLoadMudifyUserInfoListener {
	/**
	 * 设置用户个人信息
	 * @param state
	 */
	public void setUserInfo(int state);
}
