/*
 * Provides a log call whose body is empty, so every message passed to it is discarded.
 */
package com.fennero.taskkiller;

public class DebugLog {
	public static void log(String msg) {
	}
}
