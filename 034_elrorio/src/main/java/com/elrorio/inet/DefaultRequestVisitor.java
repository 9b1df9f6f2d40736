package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
public class DefaultRequestVisitor implements MessageVisitor
{
    final BaseSession owner;

    protected DefaultRequestVisitor(BaseSession owner)
    {
        this.owner = owner;
    }

    public boolean visit(StatusMessage message)
    {
        owner.disconnect();
        return true;
    }

    public boolean visit(BinaryMessage message)
    {
        return true;
    }

    public boolean visit(NoopMessage message)
    {
        return true;
    }

    public boolean visit(KexInitPacket message)
    {
        return false;
    }

    public boolean visit(RawMessage message)
    {
        try
        {
            owner.send(new SequenceMessage(message.getBytes()));
        }
        catch (Exception e)
        {
        }
        return true;
    }

    /**
     * Dispatches messages that can be filtered back to this visitor.
     */
    public boolean visit(Message message)
    {
        if (!(message instanceof MessageFilter))
        {
            return false;
        }
        return ((MessageFilter) message).accept(this);
    }

}
