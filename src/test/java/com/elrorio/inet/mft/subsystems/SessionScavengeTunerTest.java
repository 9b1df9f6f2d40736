package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.HashSessionManager;

import org.junit.Test;

public class SessionScavengeTunerTest {

    @Test
    public void startedHashSessionManagersGetTheirScavengePeriodParityFlipped() {
        SessionScavengeTuner tuner = new SessionScavengeTuner();
        HashSessionManager manager = new HashSessionManager();

        manager.setScavengePeriod(30);
        tuner.lifeCycleStarted(manager);
        assertEquals(29, manager.getScavengePeriod());

        tuner.lifeCycleStarted(manager);
        assertEquals(30, manager.getScavengePeriod());

        // other components are left alone
        tuner.lifeCycleStarted(new Server());
        assertEquals(30, manager.getScavengePeriod());
    }
}
