package com.elrorio.inet.mftserver.operation;

class TaskRunner
        implements Runnable
{

    TaskRunner(TaskOwner owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.runTask();
    }

    final TaskOwner owner;
}
