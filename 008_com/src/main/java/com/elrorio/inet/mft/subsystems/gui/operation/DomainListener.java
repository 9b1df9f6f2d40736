package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainListener {
  
  void onDomainReady(GetDomainTask getDomainTask, DomainDescriptor domainDescriptor);

  void onDomainDone(GetDomainTask getDomainTask);

}
