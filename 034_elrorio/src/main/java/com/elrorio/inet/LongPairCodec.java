package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongPairCodec implements MessageCodec3 {
    
    public LongPairCodec() {
        super();
    }
    public int getType() {
        return 93;
    }

    public Class[] getEventClasses() {
        return new Class[]{
            RangeEvent.class
        };
    }

    public void write(Message message, OutputStream outputstream) throws IOException {

        RangeEvent filerangeevent = (RangeEvent) message;
        UnsignedInt.writeUnsignedInt(filerangeevent.getOffset(), outputstream);
        UnsignedInt.writeUnsignedInt(filerangeevent.getLength(), outputstream);
    }

    public Message read(Session session, InputStream inputstream) throws IOException {

        long l = UnsignedInt.readUnsignedInt(inputstream);
        long l1 = UnsignedInt.readUnsignedInt(inputstream);
        return new RangeEvent(session, l, l1);
    }
}
