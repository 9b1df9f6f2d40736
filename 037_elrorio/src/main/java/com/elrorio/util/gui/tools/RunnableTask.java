package com.elrorio.util.gui.tools;

class RunnableTask implements Runnable {
    final TaskOwner owner;

    RunnableTask(TaskOwner our) {
        this.owner = our;
    }

    @Override
	public void run() {
        owner.delegate.execute();
    }
}
