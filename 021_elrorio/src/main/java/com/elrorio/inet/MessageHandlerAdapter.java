package com.elrorio.inet;

public class MessageHandlerAdapter implements MessageHandler {

    final MessageTransport owner;

    protected MessageHandlerAdapter(MessageTransport owner) {
        this.owner = owner;
    }

    public boolean handleCloseRequest(CloseMessage message) {
        owner.close();
        return true;
    }

    public boolean handleNoop(NoopMessage message) {
        return true;
    }

    public boolean handleIgnore(IgnoreMessage message) {
        return true;
    }

    public boolean handleUnknown(AlgorithmProposal message) {
        return false;
    }

    public boolean handleDataPacket(DataMessage2 message) {
        try {
            owner.send(new MessageNumberMessage(message.getSequenceNumber()));
        } catch (Exception ignored) {
        }
        return true;
    }

    public boolean dispatch(Message2 message) {
        if (!(message instanceof DispatchableMessage)) {
            return false;
        }
        DispatchableMessage post = (DispatchableMessage) message;
        return post.accept(this);
    }
}
