package com.elrorio.inet.connection;

class DispatchTask implements Runnable {

//region Constructor
    DispatchTask(PacketDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

//endregion Constructor


//region Public Methods
    @Override
    public void run() {
        dispatcher.dispatchLoop();
    }

//endregion Public Methods


//region Fields
    final PacketDispatcher dispatcher;

//endregion Fields

}
