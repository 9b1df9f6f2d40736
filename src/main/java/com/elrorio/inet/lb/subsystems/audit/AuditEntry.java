package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;

public interface AuditEntry {

   String getName();

   boolean matches(LogServiceDescriptor descriptor);

   void activate(LogServiceDescriptor descriptor);

   LogServiceDescriptor createDescriptor() throws Exception;
}
