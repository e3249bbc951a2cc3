/*
 * Serializable holder for a list of CheckVerfyCode items, reached only through its getter and
 * setter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 验证码entity
 */
public class CheckVerfyListCode implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * Starts null; the setter stores the given list reference as is.
	 */
	private List<CheckVerfyCode> CheckVerfyCodes;

	public List<CheckVerfyCode> getCheckVerfyCodes() {
		return CheckVerfyCodes;
	}

	public void setCheckVerfyCodes(List<CheckVerfyCode> checkVerfyCodes) {
		CheckVerfyCodes = checkVerfyCodes;
	}

}
