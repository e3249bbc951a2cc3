/*
 * Serializable response pairing an int code with a boolean msg.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 验证码
 */
public class ValidatePhoneData implements Serializable {
	/**
	 * Fixed so that serialized copies still read after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1039890435342533112L;

	private int code;// 响应码
	private boolean msg;
	
	public  int getCode() {
		return code;
	}
	public  void setCode(int code) {
		this.code = code;
	}
	public  boolean getMsg() {
		return msg;
	}
	public  void setMsg(boolean msg) {
		this.msg = msg;
	}
}
