/*
 * Reads the CPU's top clock speed from kernel files: first the cpufreq maximum of cpu0, then the
 * cpu MHz line of /proc/cpuinfo, and 0 when both fail. readFirstLine and close are helpers that
 * never let an IOException out.
 */
package com.telnovel.game.media;

import com.telnovel.game.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class CYouInfos {

	private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	private static final String CPU_INFO = "/proc/cpuinfo";

	/**
	 * CPU主频(MHz): 先读cpufreq的最高频率(kHz), 读不到再找/proc/cpuinfo的"cpu MHz"行; 都读不到为0.
	 */
	public static int getCPUClock() {
		String khz = readFirstLine(new File(CPU_MAX_FREQ));
		if (khz != null) {
			try {
				// The file holds kHz, so dividing by 1000 gives MHz, truncated: "1800000" becomes
				// 1800. A non-number falls through to /proc/cpuinfo.
				return (int) (Long.parseLong(khz.trim()) / 1000);
			} catch (NumberFormatException e) {
				L.e("CYouInfos", "cpuinfo_max_freq: " + khz);
			}
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(CPU_INFO));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lowercasing lets "cpu MHz" match in any case; the first matching line with a
				// colon decides the result.
				if (line.toLowerCase().startsWith("cpu mhz")) {
					int colon = line.indexOf(':');
					if (colon >= 0) {
						// The value after the colon is parsed and truncated: "cpu MHz : 2394.454"
						// gives 2394.
						return (int) Double.parseDouble(line.substring(colon + 1).trim());
					}
				}
			}
		} catch (IOException e) {
			L.e("CYouInfos", "read " + CPU_INFO + ": " + e);
		} catch (NumberFormatException e) {
			// A bad number on that first matching line ends the search with 0; later lines are not
			// tried.
			L.e("CYouInfos", "cpu MHz: " + e);
		} finally {
			close(reader);
		}
		return 0;
	}

	private static String readFirstLine(File file) {
		// A missing or unreadable file returns null, which sends getCPUClock to its fallback.
		if (!file.canRead()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
