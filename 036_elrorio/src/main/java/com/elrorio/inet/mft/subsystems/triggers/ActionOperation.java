package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionOperation implements Runnable {

	private final Listener listener;
	private final EventTask eventTask;
	private final ActionTask actionTask;
	private final long creationTime;
	private final Logger logger;
	private int interruptionCount;

	private static final String[] logMessages;
	static {
		String[] data = new String[7];
		data[0] = decode("");
		data[1] = decode("");
		data[2] = decode("");
		data[3] = decode("");
		data[4] = decode("");
		data[5] = decode("");
		data[6] = decode("");
		logMessages = data;
	}

	// Strings are stored XOR-masked with a rotating five-value key and unmasked at class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int c = 0; c < chars.length; ++c) {
			int key;
			switch (c % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 44;
					break;
			}
			chars[c] = (char) (chars[c] ^ key);
		}
		return new String(chars).intern();
	}

	public ActionOperation(Listener listener, EventTask eventTask, ActionTask actionTask) {
		Preconditions.checkNotNull(listener);
		this.listener = listener;
		Preconditions.checkNotNull(eventTask);
		this.eventTask = eventTask;
		Preconditions.checkNotNull(actionTask);
		this.actionTask = actionTask;
		creationTime = Clock.now();
		logger = Logger.getLogger(logMessages[5]);
	}

	public EventTask eventTask() {
		return eventTask;
	}

	public long triggerTaskId() {
		return actionTask.triggerTaskId();
	}

	public int plannedTransfers() {
		return actionTask.plannedTransfers();
	}

	public boolean cancelled() {
		return actionTask.cancelled();
	}

	public boolean paused() {
		return actionTask.paused();
	}

	public int priority() {
		return actionTask.priority();
	}

	public int interruptionCount() {
		return interruptionCount;
	}

	public boolean interruptible() {
		return actionTask.interruptible();
	}

	public boolean lowerPriorityThan(int priority) {
		return actionTask.lowerPriorityThan(priority);
	}

	@Override
	public void run() {
		logOperationStarted();
		try {
			init();
			actionTask.execute();
			processOperationCompleted();
		} catch (InterruptibleAction.ActionInterruptedException e) {
			processOperationInterrupted();
		} catch (Throwable e) {
			processOperationError(e);
		}
	}

	public void interrupt() {
		Preconditions.checkState(interruptible(), logMessages[4]);
		logInterruptionAttempt();
		++interruptionCount;
		actionTask.interrupt();
	}

	private void init() {
		if (interruptible() && interruptionCount > 0) {
			actionTask.reset();
		}
	}

	private void processOperationCompleted() {
		logOperationCompleted();
		listener.onOperationCompleted(this);
	}

	private void processOperationInterrupted() {
		logOperationInterrupted();
		listener.onOperationInterrupted(this);
	}

	private void processOperationError(Throwable e) {
		logOperationError(e);
		listener.onOperationError(this, e);
	}

	private void logOperationStarted() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(logMessages[6], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
		}
	}

	private void logOperationCompleted() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(logMessages[3], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
		}
	}

	private void logInterruptionAttempt() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(logMessages[2], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
		}
	}

	private void logOperationInterrupted() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(logMessages[1], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
		}
	}

	private void logOperationError(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(logMessages[0], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()), e);
		}
	}

	public static class PriorityComparator implements Comparator<ActionOperation> {

		@Override
		public int compare(ActionOperation ao1, ActionOperation ao2) {
			int priorityComparison = Integer.valueOf(ao1.priority()).compareTo(ao2.priority());
			if (priorityComparison != 0) return priorityComparison;
			return Long.valueOf(ao1.creationTime).compareTo(ao2.creationTime);
		}
	}

	public static interface Listener {
		void onOperationCompleted(ActionOperation operation);

		void onOperationInterrupted(ActionOperation operation);

		void onOperationError(ActionOperation operation, Throwable throwable);
	}
}
