package com.elrorio.inet.ssh;

import com.elrorio.util.Debug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ssh 脚本，包含多个任务并以串行方式执行
 *
 * 任务之间将保持基本的依赖关系
 */
public class SshScript implements SshListener, SshTask.Listener, Serializable {
    /** 激活任务时作为终止符覆盖值传递，{@code null} 时保留任务自身的终止符 */
    private String name;

    /** 脚本的任务列表 */
    private LinkedList<SshTask> tasks;

    /** 开始的任务数量 */
    private int startedCount;

    /** List of {@link SshScriptListener} */
    private transient List<SshScriptListener> listeners;

    /** 用于发送命令/数据的远程输出流 */
    private transient OutputStream output;

    /** 当前活动任务，{@code null} 表示脚本未活动 */
    private transient SshTask activeTask;

    /** 任务已取消/出错/超时  */
    private transient boolean aborted;

    /**
     * @param ssh Ssh 用于 SSH 连接
     * @param name 激活任务时传递的终止符覆盖值，可为 {@code null}
     */
    public SshScript(Ssh ssh, String name) {
        this.name = name;
        tasks = new LinkedList<SshTask>();
        listeners = new CopyOnWriteArrayList<SshScriptListener>();
        output = ssh.isConnected() ? ssh.getOutputStream() : null;
        ssh.addSshListener(this);
    }

    /**
     * @param ssh Ssh 用于 SSH 连接
     */
    public SshScript(Ssh ssh) {
        this(ssh, null);
    }

    /**
     * @param task SshTask 添加到脚本
     */
    public synchronized void addTask(SshTask task) {
        Debug.checkNotNull(task);
        boolean shouldStart = isComplete();
        tasks.add(task);
        if (output != null && shouldStart) {
            startNextTask();
        }
    }

    /**
     * @param name 任务的名称
     * @return SshTask（若存在），否则返回 {@code null}
     */
    public synchronized SshTask getTask(String name) {
        boolean snapshot = SshScriptEvent.enabled;
        for (SshTask task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
            if (snapshot) {
                break;
            }
        }
        return null;
    }

    /**
     * @return 若没有任务则返回 {@code true}
     */
    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    /**
     * @return 当所有任务均已开始时返回 {@code true}
     */
    public synchronized boolean isComplete() {
        return startedCount == tasks.size();
    }

    /**
     * 重置以清除开始的任务并允许再次使用
     */
    public synchronized void clear() {
        tasks.clear();
        startedCount = 0;
    }

    /**
     * @param listener 添加一个 SSH 脚本侦听器
     */
    public void addSshScriptListener(SshScriptListener listener) {
        Debug.checkNotNull(listener);
        listeners.add(listener);
    }

    /**
     * @param listener 移除一个 SSH 脚本侦听器
     */
    public void removeSshScriptListener(SshScriptListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void connected(SshConnectedEvent event) {
        Ssh ssh = (Ssh) event.getSource();
        output = ssh.getOutputStream();
        aborted = false;
        startNextTask();
    }

    @Override
    public synchronized void disconnected(SshDisconnectedEvent event) {
        output = null;
    }

    @Override
    public synchronized void dataReceived(SshDataReceivedEvent event) {
        if (activeTask != null && !aborted) {
            activeTask.onData(event.getDataChar());
        }
    }

    @Override
    public synchronized void onTaskCompleted(SshTask task) {
        if (task != activeTask || aborted) {
            return;
        }
        fireEvent(new SshTaskEndEvent(this, activeTask));
        startNextTask();
    }

    @Override
    public synchronized void onTaskCancelled(SshTask task) {
        if (task != activeTask) {
            return;
        }
        aborted = true;
        fireEvent(new SshTaskTimeoutEvent(this, activeTask));
    }

    @Override
    public synchronized void onTaskError(SshTask task, Exception err) {
        if (task != activeTask) {
            return;
        }
        aborted = true;
        fireEvent(new SshTaskFailedEvent(this, activeTask));
    }

    @Override
    public synchronized void onTaskTimeout(SshTask task) {
        if (task != activeTask) {
            return;
        }
        aborted = true;
        fireEvent(new SshTaskTimeoutEvent(this, activeTask));
    }

    /**
     * Activates the next pending task, or clears the active task when none can be started
     */
    private void startNextTask() {
        if (startedCount < tasks.size() && output != null) {
            // start next task
            activeTask = tasks.get(startedCount);
            // pick previous task response to pass into next task
            SshTask prevTask = startedCount > 0 ? tasks.get(startedCount - 1) : null;
            fireEvent(new SshTaskStartEvent(this, activeTask));
            activeTask.activate(this, output, prevTask != null ? prevTask.getResponse() : "", name);
            startedCount++;
            if (!SshScriptEvent.enabled) {
                return;
            }
        }
        activeTask = null;
    }

    private void fireEvent(SshScriptEvent event) {
        boolean snapshot = SshScriptEvent.enabled;
        for (SshScriptListener listener : listeners) {
            event.accept(listener);
            if (snapshot) {
                break;
            }
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        this.listeners = new CopyOnWriteArrayList<SshScriptListener>();
    }

    private static final long serialVersionUID = 453189999916319349L;
}
