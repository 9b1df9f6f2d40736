package com.elrorio.inet.datagram;

class ReceiveLoop implements Runnable {
    
    final MessageReceiver receiver;
    
    ReceiveLoop(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.runLoop();
    }
}
