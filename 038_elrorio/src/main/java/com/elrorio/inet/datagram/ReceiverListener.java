package com.elrorio.inet.datagram;

import com.elrorio.inet.message.Message2;

public interface ReceiverListener {
    
    /**
     * Invoked for a received message that no registered handler took
     */ 
    public void onMessage(MessageReceiver receiver, Message2 notice);

    /**
     * Invoked when receiving fails while the receiver is not closed
     */ 
    public void onError(MessageReceiver receiver, Throwable error);
}
