package com.elrorio.inet;

/**
 * Handles packets on behalf of a session, sending replies where needed.
 */
public class ConnectionVisitor implements PacketVisitor {
    
    final BaseSession owner;
    
    protected ConnectionVisitor(BaseSession owner) {
        this.owner = owner;
    }

    public boolean visit(LocalizedReason reason) {
        owner.close();
        return true;
    }

    public boolean visit(IgnorePacket packet) {
        return true;
    }

    public boolean visit(DebugPacket packet) {
        return true;
    }

    public boolean visit(KexInitPacket packet) {
        return false;
    }

    public boolean visit(DataChunk packet) {
        try {
            owner.send(new MessageNumberPacket(packet.getSequenceNumber()));
        } catch (Exception e) {
            // ignore
        }
        
        return true;
    }

    public boolean visit(Message message) {
        if (!(message instanceof MessageFilter)) {
            return false;
        }
        
        return ((MessageFilter) message).accept(this);
    }
}
