package com.elrorio.inet;

public class TimedTask extends ScheduledSegment
{
    final AbstractConnection owner;

    public TimedTask(AbstractConnection owner, int channelId, long key, BinaryPacket packet)
    {
        super(channelId, key, packet);
        this.owner = owner;
    }

    public void execute()
    {
        owner.onAcknowledged(this);
    }
}
