package com.elrorio.util.task;

/**
 * Defines listeners that get fired when they are notified about events happening with the task
 * they're observing.
 */
public interface TaskListener {
  void onTaskStarted(Task task);

  /**
   * Fired only when a task calls fireTaskProgress itself.
   */
  void onTaskProgress(Task task);

  void onTaskDone(Task task);

  void onTaskError(Task task);
}
