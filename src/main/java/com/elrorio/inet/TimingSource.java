package com.elrorio.inet;

public interface TimingSource {

    public void setPriority (int priority);

    public long getTimeout ();

    public void setTimeout (long timeout);

    public long getStartTime ();

    public long getEndTime ();
}
