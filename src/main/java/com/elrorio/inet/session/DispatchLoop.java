package com.elrorio.inet.session;

class DispatchLoop implements Runnable {

    //region Fields
    final MessageDispatcher dispatcher;
    //endregion

    //region Constructors
    DispatchLoop(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
    //endregion

    //region Runnable methods
    @Override
    public void run() {
        dispatcher.runLoop();
    }
    //endregion

}
