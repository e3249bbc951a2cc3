/*
 * A Runnable whose run method does nothing when executed.
 */
package net.ralrivel.wepass.function.main.utils;

public class AutoCheckLoginRunnable implements Runnable{

	@Override
	public void run() {
		// 空实现
	}
	
}
