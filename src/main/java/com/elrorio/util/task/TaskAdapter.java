/*
 * Listener whose callbacks all do nothing; subclasses override only the events they need.
 */
package com.elrorio.util.task;

public class TaskAdapter implements TaskListener {
  public void onTaskStarted(Task task) {
  }

  public void onTaskProgress(Task task) {
  }

  public void onTaskDone(Task task) {
  }

  public void onTaskError(Task task) {
  }
}
