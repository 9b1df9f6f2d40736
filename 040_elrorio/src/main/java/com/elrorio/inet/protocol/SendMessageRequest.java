package com.elrorio.inet.protocol;

import com.elrorio.util.events.Listener;

public class SendMessageRequest extends AbstractSessionRequest {
    private final Message message;

    public SendMessageRequest(Session context, Message message) {
        super(context);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public SendMessageRequest fire() throws Exception {
        dispatch();
        throwIfUnhandled();
        return this;
    }

    @Override
    protected void accept(Listener listener) {
        ((Handler)listener).handle(this);
    }

    public interface Handler extends Listener {
        void handle(SendMessageRequest request);
    }
}
