package com.elrorio.inet.telnet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class TelnetScript implements Serializable
{
	TelnetTask firstTask = null;
	TelnetTask lastTask = null;
	Telnet telnet = null;

	private transient Vector listeners = new Vector();

	private String terminator;

	private static final String[] strings;

	public TelnetScript(Telnet telnet) 
	{
		this.telnet = telnet;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
		in.defaultReadObject();
		listeners = new Vector();
	}

	public TelnetScript(Telnet telnet, String terminator) 
	{
		this(telnet);

		this.terminator = terminator;
	}
	
	/**
	 * 
	 * States, whether any tasks are associated with this script.
	 * 
	 * @return true if this script has no tasks associated, false otherwise. 
	 */
	public boolean isEmpty() 
	{
		return firstTask == null;
	}

	/**
	 * 
	 * Clears tasks, associated with this script.
	 * Consequent call to isEmpty method will return true. 
	 * 
	 */
	public void clear()
	{
		firstTask = null;
		lastTask = null;
	}

	/**
	 * Adds task at the end of the task queue.
	 * 
	 * @param task - task to be added.
	 */
	public void addTask(TelnetTask task) 
	{
		Message[] messages = Telnet.getMessages();
		
		synchronized(this)
		{
			task.setScript(this);
			
			if (messages!=null)
			{
				if(terminator != null) 
				{
					task.setTerminator(terminator);
				}
			}

			addition:
			{
				if (messages!=null)
				{
					if(!isEmpty()) 
					{
						task.previousTask = lastTask;
						task.nextTask = null;
						lastTask = task;
						lastTask.previousTask.nextTask = lastTask;
		
						if (messages!=null)
						{
							// the new task starts right away only when the one before it is complete
							if(task.previousTask.isComplete()) 
							{
								lastTask.setStatus(1);
			
								telnet.addTelnetListener(lastTask);
								
								if (messages!=null)
								{			
									if(lastTask.getStartPrompt() == null) 
									{
									   lastTask.execute();
									}
								}
							}
						}

						break addition;
					}
					
					firstTask = task;
					lastTask = firstTask;
					firstTask.setStatus(1);
				}
		
				telnet.addTelnetListener(firstTask);
				if (messages!=null)
				{
					if(firstTask.getStartPrompt() == null) 
					{
						firstTask.execute();
					}
				}
			}
		}
	}

	/**
	 * 
	 * Returns task, associated with this script by it's name.
	 * Task names should be assigned with <code>setName</code> method.
	 * 
	 * @param name - task name.
	 * @return a task with specified name, or null if no such name found.
	 */
	public TelnetTask getTask(String name) 
	{
		Message[] messages = Telnet.getMessages();
		
		synchronized(this)
		{
			TelnetTask task = firstTask;

			while(task != null) 
			{
				String taskName = task.getName();
				
				if (messages==null)
				{
					continue;
				}

				if(taskName != null) 
				{
					if (taskName.equals(name)) 
					{
						return task;
					} 
				}

				task = task.nextTask;
			}

			return null;
		}
	}

	
	public synchronized void addTelnetScriptListener(TelnetScriptListener listener) 
	{
        listeners.addElement(listener);
    }

	
	public synchronized void removeTelnetScriptListener(TelnetScriptListener listener) 
	{
		Message[] messages = Telnet.getMessages();
    	
    	boolean contains = listeners.contains(listener);
    	
    	if (messages!=null)
    	{
	    	if(contains)
	        {
	            listeners.removeElement(listener);
	        }
    	}
    }


	protected void fireTaskStart(TelnetTask task) 
	{
		TelnetScriptListener l;
		int i = 0;
		Vector lest = new Vector();
        
		Message[] messages = Telnet.getMessages();
		
		TelnetTaskStartEvent tev = new TelnetTaskStartEvent(this,task);
        synchronized(this) {
            lest = (Vector)listeners.clone();
        }
        while(i < lest.size()) 
        {
            l = (TelnetScriptListener)lest.elementAt(i);
            l.taskStart(tev);
            i++;
            if (messages==null)
    		{
            	break;
    		}
        }
    }

	/**
	 * Sends event that task on receiving or prompt, or data from host has timed out
	 * 
	 * @param task that has timed out
	 */
	protected void fireTaskTimeout(TelnetTask task) 
	{
		TelnetScriptListener l;
		int i = 0;
		Vector lest = new Vector();
        
		Message[] messages = Telnet.getMessages();
		
		TelnetTaskTimeoutEvent tev = new TelnetTaskTimeoutEvent(this, task);
        synchronized(this) {
            lest = (Vector)listeners.clone();
        }
        while(i < lest.size())
        {
            l = (TelnetScriptListener)lest.elementAt(i);
            l.taskTimeout(tev);
            i++;
            
            if (messages==null)
    		{
            	break;
    		}
        }
    }

	protected void fireTaskEnd(TelnetTask task) 
	{
    	telnet.debug(strings[0]);
    	
    	TelnetScriptListener l;
		int i = 0;
		Vector lest = new Vector();
        
    	Message[] messages = Telnet.getMessages();
    	
        TelnetTaskEndEvent tev = new TelnetTaskEndEvent(this, task);
        synchronized(this) 
        {
            lest = (Vector)listeners.clone();
        }
        while(i < lest.size()) 
        {
            l = (TelnetScriptListener)lest.elementAt(i);
            l.taskEnd(tev);
            i++;

            if (messages==null)
    		{
            	return;
    		}
        }
        telnet.debug(strings[1]);
    }

    protected void fireTaskFailed(TelnetTask task, Exception ex) {
        TelnetScriptListener l;
        TelnetTaskFailedEvent tev;
        Vector lest = new Vector();
        int i = 0;
        Message[] messages = Telnet.getMessages();
        tev = new TelnetTaskFailedEvent(this, task, ex);
        synchronized(this) {
            lest = (Vector)listeners.clone();
        }
        while(i < lest.size()) {
            l = (TelnetScriptListener)lest.elementAt(i);
            l.taskFailed(tev);
            i++;
            if (messages==null)
    		{
            	break;
    		}
        }
    }

    public boolean isComplete() {
    	Message[] messages = Telnet.getMessages();
    	
    	synchronized(this) 
    	{
	    	if(messages!=null)
	    	{
	    		if(lastTask == null) 
	            {
	                return true;
	            }
	    	}
    	
	    	return lastTask.isComplete();
    	}
    }

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001f';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 81;
            int pos = 0;
            while (true) {
                if (charCount <= pos) {
                    decoded[index++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            }
        }
    }
}
