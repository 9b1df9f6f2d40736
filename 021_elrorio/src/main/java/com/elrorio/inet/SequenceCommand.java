package com.elrorio.inet;

public class SequenceCommand extends AbstractTaskSequence
{

    public SequenceCommand()
    {
    }

    public SequenceCommand(SequenceCommand command)
    {
        super(command);

    }

    public Object clone()
    {
        return new SequenceCommand(this);

    }

    // Runs the items in turn and stops after the first one that leaves no error.
    protected void execute() throws Exception
    {
        for (int i = 0, size = items.size(); i < size; i++)
        {
            if (i > 0)
            {
                lastError = null;
                sleepDelay();
            }

            final Task3 item = (Task3)items.get(i);
            executeItem(item);
            if (lastError == null)
                return;
        }

    }
}
