package com.elrorio.inet;

public class SequentialTask extends AbstractTaskSequence
{
    
    public SequentialTask()
    { }

    
    public SequentialTask(SequentialTask sequentialTask)
    { super(sequentialTask); }

    
    public Object clone()
    { return new SequentialTask(this); }

    
    protected void execute()
        throws Exception
    {
        int size = items.size();
        for (int i = 0; i < size; i ++) {
            if (i > 0)
                sleepDelay();
            executeItem((Task3)items. get(i) );
        }

}
}
