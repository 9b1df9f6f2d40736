package com.elrorio.inet.connection;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class <code>Sequence2</code> is a linked-list around the <code>Step</code> model. 
 * A Sequence contains one or more Steps
 * that are kickedoff and managed in turn.
 */
public class Sequence2 implements Serializable
{
    // instance members
    Step head = null, tail = null;
    ClientConnection channel = null;
    private transient Vector listeners = new Vector();
    private boolean finished = false;
    private String stepLabel;

    public Sequence2(ClientConnection chan)
    {
        channel = chan;
    }


    public Sequence2(ClientConnection channel, String stepLabel)
    {
        this(channel);
        this.stepLabel = stepLabel;
    }


    public boolean isEmpty()
    {
        return head == null;
    }


    /**
     * Adds a <code>Step</code> to the sequence.
     * 
     * @param s The <code>Step</code> to add.
     */
    public void addStep(Step s)
    {
        synchronized (this)
        {
            s.setSequence(this);
            if (stepLabel != null)
            {
                s.setLineSeparator(stepLabel);
            }
            if (isEmpty())
            {
                head = s;
                tail = head;
                head.setState(Step.EXPECTING);
                channel.addListener(head);
                // if no expect text, send the step
                if (head.getExpectText() == null)
                {
                    head.send();
                }
            }
            else // not empty
            {
                s.previous = tail;  // link
                s.next = null;
                tail = s;
                tail.previous.next = tail;

                if (s.previous.isDone())    // previous done (no longer listening)
                {
                    tail.setState(Step.EXPECTING);
                    channel.addListener(tail);
                    // if no expect text, send the step
                    if (tail.getExpectText() == null)
                    {
                        tail.send();
                    }
                }
            }
        }
    }


    /**
     * Retrieves a <code>Step</code> by its associated label.
     * 
     * @param label The Step attached <code>label</code>.
     * @return The associated <code>Step</code>.
     */
    public Step findStepByLabel(String label)
    {
        synchronized (this)
        {
            Step result = null, tmp = head;
            String tmpLab;
            while (tmp != null)
            {
                tmpLab = tmp.getLabel();
                if ((tmpLab != null) && tmpLab.equals(label))
                {
                    result = tmp;
                    break;
                }
                tmp = tmp.next;
            }
            return result;
        }
    }


    /**
     * Clears the sequence.
     */
    public void clear()
    {
        head = null;
        tail = null;
    }


    /**
     * Adds a sequence monitor listener.
     * 
     * @param listener The sequence monitor to add.
     */
    public synchronized void addListener(SequenceListener listener)
    {
        listeners.addElement(listener);
    }


    /**
     * Removes a sequence monitor listener.
     * 
     * @param listener The sequence monitor to remove.
     */
    public synchronized void removeListener(SequenceListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.removeElement(listener);
        }
    }


    protected void fireStepStarted(Step step)
    {
        Vector clone;
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }
        StepStartedEvent sse = new StepStartedEvent(this, step);
        for (int i = 0; i < clone.size(); i++)
        {
            ((SequenceListener) (clone.elementAt(i))).onStepStarted(sse);
        }
    }


    protected void fireStepFinished(Step step)
    {
        Vector clone;
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }
        ConnectionEvent se = new ConnectionEvent(this, step);
        for (int i = 0; i < clone.size(); i++)
        {
            ((SequenceListener) (clone.elementAt(i))).onStepFinished(se);
        }
    }


    protected void fireStepWaiting(Step step)
    {
        Vector clone;
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }
        StepWaitingEvent swe = new StepWaitingEvent(this, step);
        for (int i = 0; i < clone.size(); i++)
        {
            ((SequenceListener) (clone.elementAt(i))).onStepWaiting(swe);
        }
    }


    protected void fireStepError(Step step, Exception err)
    {
        Vector clone;
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }
        StepErrorEvent see = new StepErrorEvent(this, step, err);
        for (int i = 0; i < clone.size(); i++)
        {
            ((SequenceListener) (clone.elementAt(i))).onStepError(see);
        }
    }


    /**
     * Checks if the parent sequence can be finalized.
     * 
     * @return True if the sequence has been terminated or is empty, false otherwise.
     */
    public boolean isDone()
    {
        synchronized (this)
        {
            return (tail != null) ? tail.isDone() : true;
        }
    }

}
