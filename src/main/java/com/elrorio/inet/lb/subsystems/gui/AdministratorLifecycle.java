package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Administrator;

public interface AdministratorLifecycle {

    public void start() throws Exception;

    public void stop() throws Exception;

    public void restart() throws Exception;

    public void onServerStarted();

    public void onServerStopped();

    public void onAdministratorAdded(Administrator source);

    public void onAdministratorRemoved(Administrator source);

}
