package com.mivorio.dev283687.app268631;

/**
 * Formats a play position in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
final class TimeFormatter {

	static String formatTime(int millis) {
		// Seconds are truncated: 3725999 ms gives 1:02:05, and 65000 ms gives 1:05.
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		String rest = (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
		return hours > 0 ? hours + (minutes < 10 ? ":0" : ":") + minutes + rest : minutes + rest;
	}
}
