package com.elrorio.inet.buffer;

class WriterTask implements Runnable {

    final Pump owner;

     WriterTask(Pump owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Pump.runWriter(owner);
    }
}
