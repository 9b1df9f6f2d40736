package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DbLogDescriptorCrypto
  implements ServiceDescriptorProcessor
{
  public ServiceDescriptor prepareDescriptor(ServiceDescriptor paramServiceDescriptor)
  {
    DBLogServiceDescriptor localDBLogServiceDescriptor = new DBLogServiceDescriptor((DBLogServiceDescriptor)paramServiceDescriptor);
    localDBLogServiceDescriptor.setPassword(DomainDescriptorStore.crypter.encrypt(localDBLogServiceDescriptor.getPassword()));
    return localDBLogServiceDescriptor;
  }
  
  public ServiceDescriptor finalizeDescriptor(ServiceDescriptor paramServiceDescriptor)
  {
    DBLogServiceDescriptor localDBLogServiceDescriptor = new DBLogServiceDescriptor((DBLogServiceDescriptor)paramServiceDescriptor);
    localDBLogServiceDescriptor.setPassword(DomainDescriptorStore.crypter.decrypt(localDBLogServiceDescriptor.getPassword()));
    return localDBLogServiceDescriptor;
  }
}
