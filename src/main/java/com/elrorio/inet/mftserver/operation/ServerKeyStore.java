package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface ServerKeyStore extends Repository {

  List<ServerKeySummary> listServerKeySummaries() throws ProcessingException;

  ServerKeySummary getServerKeySummary(String alias) throws ProcessingException;

  List<String> listServerKeyNames() throws ProcessingException;

  List<ServerKey> listServerKeys() throws ProcessingException;

  ServerKey getServerKey(String alias) throws ProcessingException;

  ServerKeySummary addServerKey(ServerKey certificate) throws ProcessingException;

  ServerKeySummary updateServerKey(ServerKey certificate) throws ProcessingException;

  void setServerKeyEnabled(String alias, boolean enabled) throws ProcessingException;

  void removeServerKey(String alias) throws ProcessingException;

  void exportServerKey(String alias) throws ProcessingException;

  void clear() throws ProcessingException;
}
