package com.elrorio.inet.ssh;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * A SshScript is created and then SshTasks are added to it to execute in order.
 *
 * @see        SshTask
 */
public class SshScript implements Serializable
{
    /**
     * Tasks form a doubly linked list from head to tail through prevTask and nextTask. A null head
     * means the script is empty.
     */
    SshTask head = null;
    SshTask tail = null;
    Ssh ssh = null;

    /**
     * transient, so listeners are not written when the script is serialized.
     */
    private transient Vector listeners = new Vector();
    private boolean active = false;
    private String terminator;


    /**
     *  Constructs an instance of SshScript.
     *
     * @param  ssh                     The Ssh instance this belongs to
     */
    public SshScript(Ssh ssh)
    {
        this.ssh = ssh;
    }


    /**
     *  Constructs an instance of SshScript whose tasks use the given
     *  command terminator.
     *
     * @param ssh         The Ssh instance this belongs to
     * @param terminator  The command terminator applied to added tasks
     */
    public SshScript(Ssh ssh, String terminator) {
    	this(ssh);
    	this.terminator = terminator;
    }


    /**
     *  Returns whether or not there are tasks set up in this script.
     *
     * @return    Returns true if there are no tasks in this object, false
     *      otherwise
     */
    public boolean isEmpty()
    {
        return (head == null);
    }


    /**
     *  Adds a SshTask to this script.
     *
     * @param  task                    The SshTask which will be executed.
     */
    public void addTask(SshTask task)
    {
    	synchronized(this) {
	    	
	        task.setScript(this);
	        // The script terminator is applied only when one was given. Otherwise the task keeps
	        // its own.
	        if (terminator != null)
	        {
	        	task.setTerminator(terminator);
	        }
	        
	        // An appended task is registered and started only if the previous tail is already
	        // complete. Otherwise it is only linked in here.
	        if (isEmpty() == false)
	        {
	            task.prevTask = tail;
	            task.nextTask = null;
	            tail = task;
	
	            tail.prevTask.nextTask = tail;
	
	            if (task.prevTask.isComplete() == true)
	            {
	                tail.setStatus(1);
	
	                // Add listener and start the task unless it waits for a start prompt.
	                ssh.addSshListener(tail);
	                // A task with a start prompt is registered as a listener but not executed
	                // here. It waits for that prompt.
	                if (tail.getStartPrompt() == null)
	                {
	                    tail.execute();
	                }
	            }
	        }
	        else
	        {
	            // The first task of an empty script is always registered with the Ssh instance.
	            head = task;
	            tail = head;
	            head.setStatus(1);
	
	            // Add listener and start the task unless it waits for a start prompt.
	            ssh.addSshListener(head);
	            if (head.getStartPrompt() == null)
	            {
	                head.execute();
	            }
	        }
    	}
    }


    /**
     *  Returns the SshTask in the script with the given name.
     *
     * @param  name                    The name of the task to get.
     * @return    The SshTask with that name, null otherwise.
     */
    public SshTask getTask(String name)
    {
    	// Linear scan from head, and the first match wins. Tasks with a null name never match, and
    	// a null name finds nothing.
    	synchronized(this) {
	    	
	        SshTask task = null;
	        String taskName = null;
	
	        SshTask tmp = head;
	
	        while (tmp != null)
	        {
	            taskName = tmp.getName();
	
	            if ((taskName != null) && taskName.equals(name))
	            {
	                task = tmp;
	                break;
	            }
	
	            tmp = tmp.nextTask;
	        }
	
	        return task;
    	}
    }


    /**
     *  Clears the script.
     */
    public void clear()
    {
        // Only the list ends are dropped. Tasks stay registered as Ssh listeners.
        synchronized(this) {
            head = null;
            tail = null;
        }
    }


    /**
     *  Adds a SshScriptListener, which receives and handles SshScriptEvents.
     *
     * @param  listener                A SshScriptListener object
     */
    synchronized public void addSshScriptListener(SshScriptListener listener)
    {
        listeners.addElement(listener);
    }


    /**
     *  Removes a SshScriptListener, so it will no longer receive and handle SshEvents.
     *
     * @param  listener                A SshScriptListener object
     */
    synchronized public void removeSshScriptListener(SshScriptListener listener)
    {
        if (listeners.contains(listener) == true)
        {
            listeners.removeElement(listener);
        }
    }


    /**
     * Notifies the listeners that a task has started.
     *
     * @param task  The task that started
     */
    protected void fireTaskStart(SshTask task)
    {
        Vector thisList = new Vector();
        SshTaskStartEvent thisEvent = new SshTaskStartEvent(this, task);
        SshScriptListener thisListener;
        int elem;

        synchronized (this) 
        {
            // The listener list is copied under the lock and events are delivered outside it.
            // Listeners may then add or remove listeners during a callback without changing this
            // round.
            thisList = (Vector) listeners.clone();
            elem = 0;
        }

        while (elem < thisList.size()) 
        {
            thisListener = (SshScriptListener) thisList.elementAt(elem);

            thisListener.taskStart(thisEvent);
            elem++;
        }
    }


    /**
     * Notifies the listeners that a task has timed out.
     *
     * @param task  The task that timed out
     */
    protected void fireTaskTimeout(SshTask task)
    {
        Vector thisList = new Vector();
        SshTaskTimeoutEvent thisEvent = new SshTaskTimeoutEvent(this, task);
        SshScriptListener thisListener;
        int elem;
        
        synchronized (this) 
        {
            // Same copy-then-deliver rule as fireTaskStart.
            thisList = (Vector) listeners.clone();
            elem = 0;
        }
        
        while (elem < thisList.size()) 
        {
            thisListener = (SshScriptListener) thisList.elementAt(elem);

            thisListener.taskTimeout(thisEvent);
            elem++;
        }
    }



    /**
     * Notifies the listeners that a task has ended.
     *
     * @param task  The task that ended
     */
    protected void fireTaskEnd(SshTask task)
    {
        Vector thisList = new Vector();
        SshTaskEndEvent thisEvent = new SshTaskEndEvent(this, task);
        SshScriptListener thisListener;
        int elem;
        
        synchronized (this) 
        {
            // Same copy-then-deliver rule as fireTaskStart.
            thisList = (Vector) listeners.clone();
            elem = 0;
        }
        
        while (elem < thisList.size()) 
        {
            thisListener = (SshScriptListener) thisList.elementAt(elem);

            thisListener.taskEnd(thisEvent);
            elem++;
        }
    }


    /**
     * Notifies the listeners that a task has failed.
     *
     * @param task       The task that failed
     * @param exception  The cause of the failure
     */
    protected void fireTaskFailed(SshTask task, Exception exception)
    {
    	Vector thisList = new Vector();
        SshTaskFailedEvent thisEvent = new SshTaskFailedEvent(this, task, exception);
        SshScriptListener thisListener;
        int elem;

        synchronized (this) 
        {
            // Same copy-then-deliver rule as fireTaskStart.
            thisList = (Vector) listeners.clone();
            elem = 0;
        }

        while (elem < thisList.size()) 
        {
            thisListener = (SshScriptListener) thisList.elementAt(elem);

            thisListener.taskFailed(thisEvent);
            elem++;
        }
    }

     /**
     * Returns the total state of the 
     * script. This simply checks
     * the most recently added SshTask to
     * see if it is finished.
     * 
     * @return true, this object has completed its processing.
     * 
     * @see  SshTask#isComplete()
     */
    public boolean isComplete()
    {
        // An empty script counts as complete. Only the tail is checked, so earlier tasks are taken
        // as done once the tail is.
        synchronized(this) {
            if (null != tail) {
                return tail.isComplete();
            }

            return true;
        }
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        listeners = new Vector();
    }


}
