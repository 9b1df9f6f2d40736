package com.elrorio.inet;

class TaskRunner implements Runnable {

    final ChannelSessionHost owner;

    TaskRunner(ChannelSessionHost channelsessionhost) {
        super();
        owner = channelsessionhost;
    }

    public void run() {
        owner.runTask();
    }
}
