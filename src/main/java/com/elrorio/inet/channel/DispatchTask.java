package com.elrorio.inet.channel;

class DispatchTask implements Runnable {

    final MessageDispatcher dispatcher;

    DispatchTask(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.receiveLoop();
    }


}
