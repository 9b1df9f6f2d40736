/*
 * Converts DB log service descriptors between their stored and in-memory forms by encrypting or
 * decrypting the password with the descriptor store's shared crypter.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DbLogDescriptorCrypto
  implements ServiceDescriptorProcessor
{
  /**
   * Builds a new descriptor from the given one and encrypts its password, so the caller's object
   * keeps its plaintext; a descriptor of another type fails the cast.
   */
  public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor)
  {
    DBLogServiceDescriptor copy = new DBLogServiceDescriptor((DBLogServiceDescriptor)descriptor);
    copy.setPassword(DomainDescriptorStore.crypter.encrypt(copy.getPassword()));
    return copy;
  }
  
  /**
   * Reverse of prepareDescriptor: decrypts the password on a new descriptor and returns it.
   */
  public ServiceDescriptor finalizeDescriptor(ServiceDescriptor descriptor)
  {
    DBLogServiceDescriptor copy = new DBLogServiceDescriptor((DBLogServiceDescriptor)descriptor);
    copy.setPassword(DomainDescriptorStore.crypter.decrypt(copy.getPassword()));
    return copy;
  }
}
