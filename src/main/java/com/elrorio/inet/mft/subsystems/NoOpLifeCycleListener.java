package com.elrorio.inet.mft.subsystems;

import org.mortbay.component.LifeCycle;

class NoOpLifeCycleListener implements LifeCycle.Listener {
    NoOpLifeCycleListener() {
    }

    public void lifeCycleStarting(LifeCycle event) {

    }

    public void lifeCycleStarted(LifeCycle event) {

    }

    public void lifeCycleFailure(LifeCycle event, Throwable cause) {

    }

    public void lifeCycleStopping(LifeCycle event) {

    }

    public void lifeCycleStopped(LifeCycle event) {

    }
}
