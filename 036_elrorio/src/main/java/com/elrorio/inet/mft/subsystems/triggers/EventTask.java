package com.elrorio.inet.mft.subsystems.triggers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class EventTask {

	private final Queue<TriggerTask> triggerTasks;
	private TriggerTask currentTriggerTask;

	private static final String[] labels;
	static {
		String[] data = new String[2];
		data[0] = decode("");
		data[1] = decode("");
		labels = data;
	}

	// Strings are stored XOR-masked with a rotating five-value key and unmasked at class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int c = 0; c < chars.length; ++c) {
			int key;
			switch (c % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 109;
					break;
			}
			chars[c] = (char) (chars[c] ^ key);
		}
		return new String(chars).intern();
	}

	public EventTask(List<TriggerTask> triggerTasks) {
		this.triggerTasks = new LinkedList<TriggerTask>(triggerTasks);
	}

	public EventTask(TriggerTask... triggerTasks) {
		this(Arrays.asList(triggerTasks));
	}

	public void fail() {
		TriggerTask task;
		while ((task = triggerTasks.poll()) != null) {
			task.fail();
			if (TriggerTask.loopBreakFlag != 0) break;
		}
	}

	public ActionTask nextActionTask() {
		ActionTask actionTask = currentTriggerTask == null ? null : currentTriggerTask.nextActionTask();
		while (actionTask == null && !triggerTasks.isEmpty()) {
			currentTriggerTask = triggerTasks.poll();
			if (currentTriggerTask != null) {
				actionTask = currentTriggerTask.nextActionTask();
				if (TriggerTask.loopBreakFlag != 0) break;
			}
		}
		return actionTask;
	}

	@Override
	public String toString() {
		return labels[0] + triggerTasks + labels[1] + currentTriggerTask + '}';
	}
}
