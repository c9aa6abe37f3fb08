/*
 * Three callbacks, each given an Abortable task and an argument array; MultiTaskScheduler
 * implements them by only tracing.
 */
package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.util.Abortable;

public interface Listener {
	public void preProcess(Abortable task, Object[] args);
	public void postProcess(Abortable task, Object[] args);
	public void exceptionProcess(Abortable task, Object[] args);
}
