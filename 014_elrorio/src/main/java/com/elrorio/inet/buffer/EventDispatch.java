package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.packet.Segment;

public class EventDispatch extends PendingEvent {
    final Settings connection;

    public EventDispatch(Settings connection, int channel, long timestamp, Segment segment) {
        super(channel, timestamp, segment);
        this.connection = connection;
    }

    @Override
    public void execute() {
        connection.handleEvent(this);
    }
}
