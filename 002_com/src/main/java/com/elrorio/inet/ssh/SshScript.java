/*
 * Keeps an ordered, doubly linked list of SshTask objects run against one Ssh instance. A task is
 * started when it becomes the head, or when it is appended after a task that is already complete.
 * Starting means setting status 1, registering the task as an Ssh listener, and executing it at
 * once only if it has no start prompt; otherwise addTask leaves it unstarted. The fire methods
 * notify script listeners of task start, timeout, end and failure. The list is guarded by this
 * object's monitor; listeners are transient and recreated empty on deserialization.
 */
package com.elrorio.inet.ssh;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class SshScript
  implements Serializable
{
   /**
    * Linked through prevTask and nextTask; head null means an empty script, and tail is always the
    * last task added.
    */
   SshTask head = null;
   SshTask tail = null;
   Ssh ssh = null;

   /**
    * Transient, so registered listeners are not serialized; readObject supplies a fresh empty
    * vector.
    */
   private transient Vector           listeners = new Vector();
   private boolean                    active = false;

   /**
    * Null leaves each task's own terminator untouched; otherwise it overrides the terminator of
    * every task added.
    */
   private String terminator;

  public SshScript(Ssh ssh)
  {
    this.ssh = ssh;
  }

  public SshScript(Ssh ssh, String terminator)
  {
    this(ssh);

    this.terminator = terminator;
  }

   public boolean isEmpty()
   {
      return head == null;
   }


    public void addTask(SshTask task)
    {
        synchronized (this)
        {
            // The task is bound to this script before linking, whatever branch follows.
            task.setScript(this);

            if (terminator != null)
               task.setTerminator(terminator);


            if (this.isEmpty())
            {
                head = task;
                tail = head;

                head.setStatus(1);
                ssh.addSshListener(head);

                // A task with a start prompt is only registered as a listener here and is not
                // executed.
                if (head.getStartPrompt() == null)
                {
                    head.execute();
                }
            }
            else
            {
                // Appends after the current tail and then sets the old tail's forward link,
                // keeping both directions consistent.
                task.prevTask = tail;
                task.nextTask = null;
                tail = task;
                tail.prevTask.nextTask = tail;

                // start the new task right away if the previous one has already completed
                if (task.prevTask.isComplete())
                {
                    tail.setStatus(1);
                    ssh.addSshListener(tail);

                    if (tail.getStartPrompt() == null)
                       tail.execute();
                }
            }
        }
    }


   /**
    * Linear search from head; the first task with an equal name wins, tasks with null names are
    * skipped, and a null argument matches nothing and returns null.
    */
   public SshTask getTask(String name)
   {
      synchronized (this)
      {
         SshTask cursor = head;
         SshTask selected = null;
         while (cursor != null)
         {
            String currName = cursor.getName();

            if (currName != null && currName.equals(name))
            {
               selected = cursor;
               break;
            }

            cursor = cursor.nextTask;
         }

         // returns null if not found..

         return selected;
      }
   }


   /**
    * Only drops the list. Tasks already added as SshListeners stay registered.
    */
   public synchronized void clear()
   {
      head = null;
      tail = null;
   }


   public synchronized void addSshScriptListener(SshScriptListener listener)
   {
      listeners.addElement(listener);
   }



   public synchronized void removeSshScriptListener(SshScriptListener listener)
   {
      // removeElement drops only the first occurrence, and addSshScriptListener allows duplicates,
      // so a listener added twice needs two removals.
      if (listeners.contains(listener))
          listeners.removeElement(listener);
   }




    protected void fireTaskStart(SshTask task)
    {
        Vector        targets = new Vector();
        SshTaskStartEvent event = new SshTaskStartEvent(this, task);

        synchronized (this)
        {
            // Listeners are copied under the lock and called outside it, so a callback may add or
            // remove listeners without changing this dispatch.
            targets = (Vector) listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            SshScriptListener target = (SshScriptListener) targets.elementAt(i);
            target.taskStart(event);
        }
    }


    protected void fireTaskTimeout(SshTask task)
    {
        Vector        targets = new Vector();
        SshTaskTimeoutEvent event = new SshTaskTimeoutEvent(this, task);

        synchronized (this)
        {
            targets = (Vector) listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            SshScriptListener target = (SshScriptListener) targets.elementAt(i);
            target.taskTimeout(event);
        }
    }



    protected void fireTaskEnd(SshTask task)
    {
        Vector        targets = new Vector();
        SshTaskEndEvent event = new SshTaskEndEvent(this, task);

        synchronized (this)
        {
            targets = (Vector) listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            SshScriptListener target = (SshScriptListener) targets.elementAt(i);
            target.taskEnd(event);
        }
    }



    protected void fireTaskFailed(SshTask task, Exception e)
    {
        Vector        targets = new Vector();
        SshTaskFailedEvent event = new SshTaskFailedEvent(this, task, e);

        synchronized (this)
        {
            targets = (Vector) listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            SshScriptListener target = (SshScriptListener) targets.elementAt(i);
            target.taskFailed(event);
        }
    }



    public boolean isComplete()
    {
        synchronized (this)
        {
            // An empty script counts as complete; otherwise only the last task's state decides.
            if (tail != null)
               return tail.isComplete();
            else
               return true;
        }
    }


   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      // Without this, the transient field would be null after deserialization and the next add or
      // fire would fail.
      listeners = new Vector();
   }


}
