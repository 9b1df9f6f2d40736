package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class TelnetScript implements Serializable {
    TelnetTask firstTask = null, lastTask = null;
    Telnet telnet = null;
    private transient Vector listeners = new Vector();

    private boolean running = false;

    public TelnetScript(Telnet telnet) {
        this.telnet = telnet;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
    }

    public boolean isEmpty() {
        return firstTask == null;
    }

    public void addTask(TelnetTask task) {
        task.setScript(this);

        if (!isEmpty()) {
            task.prevTask = lastTask;
            task.nextTask = null;
            lastTask = task;
            lastTask.prevTask.nextTask = lastTask;
            // the new task starts right away only if the one before it is done
            if (lastTask.prevTask.isComplete()) {
                lastTask.setStatus(1);
                telnet.addTelnetListener(lastTask);
                if (lastTask.getStartPrompt() == null) {
                    lastTask.execute();
                }
            }
            return;
        }
        firstTask = task;
        lastTask = firstTask;
        firstTask.setStatus(1);
        telnet.addTelnetListener(firstTask);
    }

    public TelnetTask getTask(String taskName) {
        TelnetTask current = firstTask;
        TelnetTask ret = null;

        while (current != null) {
            String name = current.getName();
            if (name != null &&
                name.equals(taskName)) {
                ret = current;
                break;
            }
            current = current.nextTask;
        }
        return ret;
    }

    public synchronized void addTelnetScriptListener
            (TelnetScriptListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeTelnetScriptListener
            (TelnetScriptListener listener) {
        if (!Telnet.bypass &&
            listeners.contains(listener)) {
            listeners.removeElement(listener);
        }
    }

    protected void fireTaskStart(TelnetTask task) {
        Vector l = new Vector();
        TelnetTaskStartEvent ev = new TelnetTaskStartEvent(this, task);
        synchronized (this) {
            l = (Vector) listeners.clone();
        }
        int count = 0;

        while (count < l.size()) {
            ((TelnetScriptListener)
                    l.elementAt(count)).taskStart(ev);
            ++count;
        }
    }

    protected void fireTaskEnd(TelnetTask task) {
        Vector l = new Vector();
        TelnetTaskEndEvent ev = new TelnetTaskEndEvent(this, task);
        synchronized (this) {
            l = (Vector) listeners.clone();
        }
        int count = 0;

        while (count < l.size()) {
            ((TelnetScriptListener)
                 l.elementAt(count)).taskEnd(ev);
            ++count;
        }
    }

    protected void fireTaskFailed(TelnetTask task, Exception e) {
        Vector l = new Vector();
        TelnetTaskFailedEvent ev = new TelnetTaskFailedEvent(this, task, e);
        synchronized (this) {
            l = (Vector) listeners.clone();
        }
        int count = 0;

        while (count < l.size()) {
            ((TelnetScriptListener)
                 l.elementAt(count)).taskFailed(ev);
            ++count;
        }
    }

    public boolean isComplete() {
        TelnetTask task = lastTask;

        if (task == null) {
            return true;
        }
        return lastTask.isComplete();
    }
}
