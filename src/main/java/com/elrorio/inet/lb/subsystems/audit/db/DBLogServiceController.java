package com.elrorio.inet.lb.subsystems.audit.db;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;

public interface DBLogServiceController {
    public void bindView(DBLogServiceView view);

    public void testConnection(DBLogServiceView view);

    public LogServiceDescriptor saveDescriptor(DBLogServiceView view)
            throws Exception;

    public boolean isSupported(DBLogServiceView view, LogServiceDescriptor descriptor);

    public void loadDescriptor(DBLogServiceView view, LogServiceDescriptor descriptor);
}
