/*
 * Lets a login or auto-login pass at most once per 60 seconds. The time of the last pass is kept
 * in a static field shared by the whole process.
 */
package com.quararex.woa;

/**
 * 频率限制
 * 
 */
public class RateLimiter {

	// 上次检查的时间
	private static long lastCheckTime = 0;

	// 登录或自动登录时检查的时间间隔
	private static final long CHECK_INTERVAL = 1000 * 60;

	/**
	 * 检查两次登录时间是否达到间隔，应用要保证调一次方法要登录一次，不能隔着一次或多次连续登录
	 * 
	 * @return boolean
	 */
	public static boolean checkIntervalElapsed() {
		long current = System.currentTimeMillis();
		// The first call always passes because lastCheckTime starts at 0. A call 59,999 ms after a
		// pass returns false and leaves the time unchanged.
		if (current - lastCheckTime >= CHECK_INTERVAL) {
			lastCheckTime = current;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 重置频率限制计时器
	 */
	public static void resetTimer() {
		// Besides zeroing the timer so the next check passes, this clears the user name when an
		// account is set.
		if(StringUtil.isNotEmpty(AppInfo.getAccount())) {
			AppInfo.setAccount(AppInfo.getAccount());
			AppInfo.setUserName("");
		}
		lastCheckTime = 0;
		
	}
}
