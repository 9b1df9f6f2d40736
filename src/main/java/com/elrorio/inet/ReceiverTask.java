package com.elrorio.inet;

/**
 * Runnable that calls {@link MessageDispatcher2#runReceiver()}
 */
class ReceiverTask implements Runnable {
    final MessageDispatcher2 dispatcher;

    ReceiverTask(MessageDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        dispatcher.runReceiver();
    }
}
