package com.elrorio.util;

import java.util.Vector;

public class FifoLock
    implements Lock
{

    private boolean enabled;
    // monitor object used for waiting and notifying
    private int m[];
    private boolean held;
    // threads waiting for the lock, in arrival order
    private java.util.Vector waiters;
    public static int tally = 0;

    public void acquire()
    {
        Thread t = Thread.currentThread();
        synchronized(m)
        {
            while(true)
            {
                if(!held && waiters.size() <= 0)
                {
                    held = true;
                    return;
                }
                if(waiters.contains(t))
                {
                    if(waiters.elementAt(0).equals(t) && !held)
                    {
                        waiters.removeElement(t);
                        held = true;
                        return;
                    }
                    m.notify();
                } else
                {
                    waiters.addElement(t);
                }
                try
                {
                    m.wait();
                }
                catch(Exception e)
                {
                    System.out.println(e);
                }
            }
        }
    }

    public void release()
    {
        synchronized(m)
        {
            held = false;
            if(waiters.size() > 0)
                m.notify();
            else
                m.notifyAll();
        }
    }

    public FifoLock()
    {
        enabled = true;
        m = new int[0];
        held = false;
        waiters = new Vector();
    }
}
