package com.elrorio.inet.buffer;

class ReaderTask implements Runnable {

    final Pump owner;

     ReaderTask(Pump owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Pump.runReader(owner);
    }
}
