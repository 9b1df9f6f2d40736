package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface AdministratorManager extends Repository {

  List<com.elrorio.inet.mft.Administrator> listAdministrators() throws WrappedException;
    
  boolean exists(String user) throws WrappedException;
    
  boolean isValidLogin(String username, String password) throws WrappedException;
    
  Administrator getAdministrator(String user) throws WrappedException;
  
  com.elrorio.inet.mft.Administrator findAdministrator(String user) throws WrappedException;
    
  PlaceholderOperation addAdministrator(Administrator admin) throws WrappedException;
    
  PlaceholderOperation updateAdministrator(Administrator admin) throws WrappedException;

  void setQuota(String remoteAddress, long quota) throws WrappedException;
    
  void deleteAdministrator(String user) throws WrappedException;
    
  void clear() throws WrappedException;
    
}
