package com.elrorio.inet;

/**
 * Runnable that calls {@link MessageDispatcher2#runSender()}
 */
class EventPumpTask implements Runnable {
    final MessageDispatcher2 dispatcher;

    EventPumpTask(MessageDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        dispatcher.runSender();
    }
}
