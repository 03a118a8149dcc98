/*
 * Pairs an integer task type with a parameter map; the map passed in is stored and returned as the
 * same object, not copied.
 */
package cn.com.elrotor.vocphoto.service;

import java.util.HashMap;

/**
 * 后台任务：任务类型和参数
 */
public class Task {
	private int taskId;
	private HashMap<String, Object> taskParams;

	public Task(int taskId, HashMap<String, Object> taskParams) {
		this.taskId = taskId;
		this.taskParams = taskParams;
	}

	public int getTaskId() {
		return taskId;
	}

	public HashMap<String, Object> getTaskParams() {
		return taskParams;
	}
}
