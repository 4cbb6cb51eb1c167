/*
 * Runs tasks on one shared Timer thread, so tasks run one after another.
 */
package net.symevan.common.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在后台线程中定时执行任务。
 */
public class TaskEngine {

	/**
	 * Daemon, so a pending task does not keep the JVM alive.
	 */
	private static final Timer timer = new Timer("TaskEngine", true);

	/**
	 * 在指定时间执行一次。
	 */
	public static void scheduleTask(Runnable task, Date time) {
		timer.schedule(toTimerTask(task), time);
	}

	/**
	 * 延迟delay毫秒后，每隔period毫秒执行一次。
	 */
	public static void scheduleTask(Runnable task, long delay, long period) {
		timer.schedule(toTimerTask(task), delay, period);
	}

	private static TimerTask toTimerTask(final Runnable task) {
		return new TimerTask() {
			public void run() {
				try {
					task.run();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
		};
	}
}
