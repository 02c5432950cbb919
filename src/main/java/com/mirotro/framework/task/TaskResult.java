/*
 * Outcomes a task reports: success or an input/output failure.
 */
package com.mirotro.framework.task;

public enum TaskResult {
	OK, IO_ERROR
}
