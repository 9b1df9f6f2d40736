package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class DelayedTaskList extends ResponseTask {
	//{{{ PRIVATE CONSTANTS
	private static final long DEFAULT_DELAY = 0L;
	//}}}

	//{{{ PROTECTED INSTANCE VARIABLES
	protected final List tasks;

	protected long delay;
	//}}}

	//{{{ CONSTRUCTOR: DelayedTaskList()
	public DelayedTaskList() {
		super();
		tasks = new ArrayList();
		delay = 0L;
	}
	//}}}

	//{{{ CONSTRUCTOR: DelayedTaskList(DelayedTaskList)
	protected DelayedTaskList(DelayedTaskList copy) {
		super(copy);
		tasks = new ArrayList(copy.tasks);
		delay = copy.delay;
	}
	//}}}

	//{{{ METHOD: addTask(SubTask)
	public void addTask(SubTask task) {
		Assert.notNull(task);
		tasks.add(task);
	}
	//}}}

	//{{{ METHOD: setTask(SubTask, int)
	public void setTask(SubTask task, int index) {
		Assert.notNull(task);
		tasks.set(index, task);
	}
	//}}}

	//{{{ METHOD: removeTask(SubTask)
	public void removeTask(SubTask task) {
		tasks.remove(task);
	}
	//}}}

	//{{{ METHOD: removeTaskAt(int)
	public void removeTaskAt(int index) {
		tasks.remove(index);
	}
	//}}}

	//{{{ METHOD: clearTasks()
	public void clearTasks() {
		tasks.clear();
	}
	//}}}

	//{{{ METHOD: getDelay() : long
	public long getDelay() {
		return delay;
	}
	//}}}

	//{{{ METHOD: setDelay(long)
	public void setDelay(long delay) {
		Assert.greaterOrEqual(delay, 0L, DelayedTaskList.errorMessage);
		this.delay = delay;
	}
	//}}}

	//{{{ METHOD: runTask(SubTask)
	protected void runTask(SubTask task) {
		configure(task);

		task.run();

		if(task.getMessage() != null && task.getMessage().length() > 0)
			message = task.getMessage();

		error = task.getError();
	}
	//}}}

	//{{{ METHOD: configure(SubTask)
	protected void configure(SubTask task) {
		task.setConnection(connection);
		task.setHost(host);
		task.setReader(reader);
	}
	//}}}

	//{{{ METHOD: sleepForDelay()
	protected void sleepForDelay() {
		if(delay == DEFAULT_DELAY)
			return;

		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			// suppress
		}
	}
	//}}}

	//{{{ STATIC STRINGS
	private final static String errorMessage = DelayedTaskList.decodeString(DelayedTaskList.decodeChars(""));
	//}}}
	
	//{{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 53;
		return chars;
	}
	//}}}
	
	//{{{ STATIC METHOD: decodeString(char[]) : String
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {107, 99, 57, 23, 53}[i % 5]);
		return new String(chars).intern();
	}
	//}}}	
}
