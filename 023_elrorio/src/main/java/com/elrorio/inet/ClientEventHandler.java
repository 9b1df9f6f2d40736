package com.elrorio.inet;

public class ClientEventHandler implements MessageVisitor {

    protected ClientEventHandler(Channel c) {
        owner = c;
    }

    public void visit(DataMessage m) {
        synchronized (owner.window) {
            byte d[] = m.getData();
            if (d.length > owner.window.available()) {
                owner.flushPending();
                return;
            }

            if (d.length == 0) return;

            owner.window.consume(d.length);

            owner.output.write(d);
        }
    }

    public void visit(EndOfDataMessage m) {
        owner.output.close();
    }

    public void visit(ExtendedDataMessage m) {
        owner.extendedSink.write(m.getDataTypeCode(), m.getData());
    }

    public void visit(Message m) {
        if (!(m instanceof Visitable2)) return;

        ((Visitable2)m).accept(this);
    }

    public void visit(IgnoredMessage m) {
    }

    public void visit(ChannelRequestMessage m) {
        owner.dispatch(m);
    }

    public void visit(ChannelStatusMessage m) {
        owner.dispatch(m);
    }

    public void visit(WindowAdjustMessage m) {
        owner.remoteWindow.add(m.getBytesToAdd());
    }

    public void visit(CloseMessage m) {
        owner.dispatch(m);
        owner.flushPending();
    }

    final Channel owner;
}
