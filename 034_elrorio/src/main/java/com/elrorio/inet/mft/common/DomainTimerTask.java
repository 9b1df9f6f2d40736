package com.elrorio.inet.mft.common;

import java.util.TimerTask;

class DomainTimerTask extends TimerTask
{
    final DomainContext domain;

    DomainTimerTask(DomainContext domain)
    {
    	super();
        this.domain = domain;
    }

    public void run()
    {
        (new CurrentTimeEvent(domain)).fire();
    }
}
