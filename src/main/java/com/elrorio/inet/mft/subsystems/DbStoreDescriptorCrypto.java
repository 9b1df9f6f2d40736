package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DbStoreDescriptorCrypto
  implements ServiceDescriptorProcessor
{
  public ServiceDescriptor prepareDescriptor(ServiceDescriptor paramServiceDescriptor)
  {
    DBStoreServiceDescriptor localDBStoreServiceDescriptor = new DBStoreServiceDescriptor((DBStoreServiceDescriptor)paramServiceDescriptor);
    localDBStoreServiceDescriptor.setPassword(DomainDescriptorStore.crypter.encrypt(localDBStoreServiceDescriptor.getPassword()));
    return localDBStoreServiceDescriptor;
  }
  
  public ServiceDescriptor finalizeDescriptor(ServiceDescriptor paramServiceDescriptor)
  {
    DBStoreServiceDescriptor localDBStoreServiceDescriptor = new DBStoreServiceDescriptor((DBStoreServiceDescriptor)paramServiceDescriptor);
    localDBStoreServiceDescriptor.setPassword(DomainDescriptorStore.crypter.decrypt(localDBStoreServiceDescriptor.getPassword()));
    return localDBStoreServiceDescriptor;
  }
}
