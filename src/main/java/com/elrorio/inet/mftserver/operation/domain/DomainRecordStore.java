package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.List;

public interface DomainRecordStore extends Provider2 {

  List<String> listNames()  throws UtilException;

  List<DomainRecord> list() throws UtilException;

  DomainRecord find(String name)  throws UtilException;

  DomainRecord add(DomainRecord domain)  throws UtilException;

  boolean exists(String name) throws UtilException;

  DomainRecord update(DomainRecord domain) throws UtilException;

  void remove(String name) throws UtilException;

  void clear() throws UtilException;

}
