/*
 * Runnable contract that adds completion, cancellation, error and listener access.
 */
package com.elrorio.util.task;

/**
 * Defines a task.
 */
public interface Task extends Runnable {
  boolean isDone();

  void cancel();

  boolean isCanceled();

  Throwable getError();

  TaskListener getListener();

  void setListener(TaskListener taskListener);
}
