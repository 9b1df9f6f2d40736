/*
 * Collection of DomainComponent entries built from DomainDescriptor values, addressed both by
 * index and by domain name; adding or replacing returns the resulting component and may throw.
 */
package com.elrorio.inet.mft.management.client.common;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainModel {

  DomainComponent[] getDomains();
  DomainComponent addDomain(DomainDescriptor domainDescriptor) throws Throwable;
  DomainComponent setDomain(int i, DomainDescriptor domainDescriptor) throws Throwable;
  void removeDomain(String name);
  boolean containsDomain(String name);
  int getDomainCount();
  int indexOf(String domainName);
  void clearDomains();

}
