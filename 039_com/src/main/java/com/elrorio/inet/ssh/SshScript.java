package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a sequence of SshTasks over an Ssh connection.
 */
public class SshScript implements SshListener, SshTask.Listener, Serializable {
  
  private static final long serialVersionUID = 453189999916319349L;
  private String name;
  private LinkedList<SshTask> tasks;
  private int taskIndex;
  private transient List<SshScriptListener> listeners;
  private transient OutputStream outputStream;
  private transient SshTask currentTask;
  private transient boolean failed;

  /**
   * Constructs an SshScript.
   *
   * @param ssh the Ssh connection the script runs on.
   * @param name the name passed to each activated task.
   */
  public SshScript(Ssh ssh, String name) {
    this.name = name;
    tasks = new LinkedList<>();
    listeners = new CopyOnWriteArrayList<>();
    outputStream = ssh.isConnected() ? ssh.getOutputStream() : null;
    ssh.addSshListener(this);
  }

  /**
   * Constructs an SshScript.
   *
   * @param ssh the Ssh connection the script runs on.
   */
  public SshScript(Ssh ssh) {
    this(ssh, null);
  }

  /**
   * Adds an SshTask to the end of the SshScript.
   *
   * @param t the SshTask to be added.
   */
  public synchronized void addTask(SshTask t) {
    Parameters.assertNotNull(t);
    boolean complete = isComplete();
    tasks.add(t);
    if (hasOutputStream() && complete) {
      startNextTask();
    }
  }

  /**
   * Returns the SshTask with the specified name.
   *
   * @param name the name of the SshTask to return.
   */
  public synchronized SshTask getTask(String name) {
    Parameters[] flags = SshScriptEvent.getFlags();
    for (Iterator<SshTask> i = tasks.iterator(); i.hasNext(); ) {
      SshTask t = i.next();
      if (t.getName().equals(name)) {
        return t;
      }
      if (flags != null) {
        break;
      }
    }
    return null;
  }

  /**
   * Returns true if the SshScript is empty.
   *
   * @return true if the SshScript is empty.
   */
  public synchronized boolean isEmpty() {
    return tasks.isEmpty();
  }

  /**
   * Returns true if all of the SshTasks have been completed.
   *
   * @return true if all of the SshTasks have been completed.
   */
  public synchronized boolean isComplete() {
    return !hasMoreTasks() && (currentTask == null || currentTask.isComplete());
  }

  /**
   * Removes all of the SshTasks from the SshScript.
   */
  public synchronized void clear() {
    tasks.clear();
    taskIndex = 0;
  }

  /**
   * Adds an SshScriptListener to the SshScript.
   *
   * @param l the SshScriptListener to be added.
   */
  public void addSshScriptListener(SshScriptListener l) {
    Parameters.assertNotNull(l);
    listeners.add(l);
  }

  /**
   * Removes an SshScriptListener from the SshScript.
   *
   * @param l the SshScriptListener to be removed.
   */
  public void removeSshScriptListener(SshScriptListener l) {
    listeners.remove(l);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void connected(SshConnectedEvent e) {
    outputStream = ((Ssh) e.getSource()).getOutputStream();
    failed = false;
    startNextTask();
  }

  @Override
  public synchronized void disconnected(SshDisconnectedEvent e) {
    outputStream = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void dataReceived(SshDataReceivedEvent e) {
    if (currentTask == null || failed) {
      return;
    }
    currentTask.onData(e.getDataChar());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void onTaskCompleted(SshTask t) {
    if (t == currentTask && !failed) {
      fireEvent(new SshTaskEndEvent(this, currentTask));
      startNextTask();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void onTaskCancelled(SshTask t) {
    if (t != currentTask) {
      return;
    }
    failed = true;
    fireEvent(new SshTaskFailedEvent(this, currentTask));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void onTaskError(SshTask t, Exception e) {
    if (t != currentTask) {
      return;
    }
    failed = true;
    fireEvent(new SshTaskFailedEvent(this, currentTask));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void onTaskTimeout(SshTask t) {
    if (t != currentTask) {
      return;
    }
    failed = true;
    fireEvent(new SshTaskTimeoutEvent(this, currentTask));
  }

  private void startNextTask() {
    Parameters[] flags = SshScriptEvent.getFlags();
    if (hasMoreTasks() && hasOutputStream()) {
      SshTask previousTask = currentTask;
      currentTask = tasks.get(taskIndex++);
      fireEvent(new SshTaskStartEvent(this, currentTask));
      currentTask.activate(this, outputStream, (previousTask != null) ? previousTask.getResponse() : "", name);
      if (flags == null) {
        return;
      }
    }
    currentTask = null;
  }

  private boolean hasOutputStream() {
    return outputStream != null;
  }

  private boolean hasMoreTasks() {
    return taskIndex < tasks.size();
  }

  private void fireEvent(SshScriptEvent e) {
    Parameters[] flags = SshScriptEvent.getFlags();
    for (Iterator<SshScriptListener> i = listeners.iterator(); i.hasNext(); ) {
      e.accept(i.next());
      if (flags != null) {
        break;
      }
    }
  }

  /**
   * Recreates the transient listener list after deserialization.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    in.defaultReadObject();
    listeners = new CopyOnWriteArrayList<>();

  }
}
