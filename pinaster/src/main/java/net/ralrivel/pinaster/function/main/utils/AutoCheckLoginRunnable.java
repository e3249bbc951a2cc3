/*
 * Runnable whose run method does nothing when executed.
 */
package net.ralrivel.pinaster.function.main.utils;

public class AutoCheckLoginRunnable implements Runnable{
    @Override
    public void run() {
    }
}
