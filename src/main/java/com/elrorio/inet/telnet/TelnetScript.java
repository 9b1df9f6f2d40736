package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 *
 * Runs a sequence of TelnetTask objects, one after another, over a Telnet session.
 *
 */
public class TelnetScript implements Serializable {
	
	//Doubly Linked List construct of the tasks that have been added
	//Head and tail pointers provided
	TelnetTask head = null;
	/**
	 * tail is the last task added; isComplete looks only at tail.
	 */
	TelnetTask tail = null;
	
	//Instance of the Telnet session used for the Script
	Telnet telnet = null;
	
	/**
	 * TelnetScript Listeners
	 */
	private transient Vector listeners = new Vector();
	/**
	 * When set, this replaces the terminator of every task as it is added.
	 */
	private String terminator;
	
	public TelnetScript(Telnet telnet){
		this.telnet = telnet;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new Vector();
	}
	
	public TelnetScript(Telnet telnet, String terminator){
		this(telnet);
		this.terminator = terminator;
	}
		
	public boolean isEmpty() {
		if (head == null)
			return true;
		return false;
	}
	
	//Add a task to the end of a list
	public void addTask(TelnetTask task){
		// A new task starts only when the script is empty or the previous task has completed;
		// otherwise it is only linked in.
		synchronized(this){
			
			//Set the script field of the task
			task.setScript(this);
			
			if (terminator != null) {
				task.setTerminator(terminator);
			}
			
			//Non-empty List Operation
			if (isEmpty() == false){
				task.prevTask = tail;
				task.nextTask = null;
				tail = task;
				tail.prevTask.nextTask = tail;
				
				//If the Previous task completed, then start this one
				if (task.prevTask.isComplete() == true){
					tail.setStatus(1);
					telnet.addTelnetListener(tail);
					if(tail.getStartPrompt() == null) {
						// A task without a start prompt executes at once.
						tail.execute();
					}
				}
			}
			else  {
				head = task;
				tail = head;
				head.setStatus(1);
				// Here the task is registered as a listener before execute runs, the same
				// order as in the other branch.
				telnet.addTelnetListener(head);
				if(head.getStartPrompt() == null) {
					head.execute();
				}
			}
		}
	}
	
	/**
	 * Returns the first task whose name equals name, or null if none matches; tasks with a null
	 * name are skipped.
	 */
	public TelnetTask getTask(String name) {
		synchronized(this) {
			TelnetTask task = null;
			TelnetTask tmp = head;
			
			while (tmp != null) {
				String taskName = tmp.getName();
				
				if ((taskName!=null) && taskName.equals(name)) {
					task = tmp;
					break;
				}
				
				tmp = tmp.nextTask;
			}
			
			return task;
		}
	}
	/**
	 * Add a listener for callbacks on the actions of the TelnetScript.
	 *
	 * @param    listener the listener to receive callback events
	 */
	public synchronized void addTelnetScriptListener(TelnetScriptListener listener) {
		listeners.addElement(listener);
	}
	   
	/**
	 * Remove a listener for callbacks on the actions of the TelnetScript.
	 *
	 * @param    listener the listener to receive callback events
	 */
	public synchronized void removeTelnetScriptListener(TelnetScriptListener listener) {
		if(listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}
	
	/**
	 * Sends task start event to all registered listeners
	 */
	protected void fireTaskStart(TelnetTask task) {
		// The listener snapshot is taken under the lock and callbacks run outside it.
		Vector thisList = new Vector();
		TelnetTaskStartEvent thisEvent = new TelnetTaskStartEvent(this, task);
		
		synchronized (this) {
			thisList =(Vector)listeners.clone();
		}
		
		for (int i = 0; i < thisList.size(); i++) {
			((TelnetScriptListener)thisList.elementAt(i)).taskStart(thisEvent);
		}
	}

	/**
	 * Sends task timeout event to all registered listeners
	 */
	protected void fireTaskTimeout(TelnetTask task) {
		Vector thisList = new Vector();
		TelnetTaskTimeoutEvent thisEvent = new TelnetTaskTimeoutEvent(this, task);
		
		synchronized (this) {
			thisList = (Vector)listeners.clone();
		}
		
		for (int i = 0; i < thisList.size(); i++) {
			((TelnetScriptListener)thisList.elementAt(i)).taskTimeout(thisEvent);
		}
	}
	
	/**
	 * Sends task end event to all registered listeners
	 */
	protected void fireTaskEnd(TelnetTask task) {
		Vector thisList = new Vector();
		TelnetTaskEndEvent thisEvent = new TelnetTaskEndEvent(this, task);
		
		synchronized (this) {
			thisList = (Vector)listeners.clone();
		}
		
		for (int i = 0; i < thisList.size(); i++) {
			((TelnetScriptListener)thisList.elementAt(i)).taskEnd(thisEvent);
		}
	}
	
	/**
	 * Sends task failed event to all registered listeners
	 */
	protected void fireTaskFailed(TelnetTask task, Exception exception) {
		Vector thisList = new Vector();
		TelnetTaskFailedEvent thisEvent = new TelnetTaskFailedEvent(this, task, exception);
		
		synchronized (this) {
			thisList = (Vector)listeners.clone();
		}
		
		for (int i = 0; i < thisList.size(); i++) {
			((TelnetScriptListener)thisList.elementAt(i)).taskFailed(thisEvent);
		}

	}
		
	//Check to see if the Queue of tasks is finished!
	public boolean isComplete(){
		synchronized(this){
			// A script with no tasks counts as complete.
			if (tail != null){
				return tail.isComplete();
			}
			else
				return true;
		}
	}
	
}
