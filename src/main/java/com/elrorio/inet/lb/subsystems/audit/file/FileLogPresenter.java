package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;

public interface FileLogPresenter {
   
	void attach(FileLogView view);
   
    void browse(FileLogView view);
    
    LogServiceDescriptor createDescriptor(FileLogView view) throws Exception;
    
    boolean matches(FileLogView view, LogServiceDescriptor descriptor);
    
    void populate(FileLogView view, LogServiceDescriptor descriptor);
    
    void setMaxSizeEnabled(FileLogView view, boolean selected);
}
