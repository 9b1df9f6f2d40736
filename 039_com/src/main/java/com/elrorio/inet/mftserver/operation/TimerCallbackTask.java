package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class TimerCallbackTask extends TimerTask
{

    TimerCallbackTask(TimedOperation owner)
	{
		this.owner = owner;
	}

    @Override
    public void run()
	{
		owner.tick();
	}

    private final TimedOperation owner;
}
