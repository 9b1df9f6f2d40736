package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.AdministratorLookupException;
import com.elrorio.util.RemoteService;

import java.util.List;

public interface ServerKeyStore extends RemoteService {
    List<ServerKeySummary> listServerKeySummaries() throws AdministratorLookupException;

    ServerKeySummary getServerKeySummary(String name) throws AdministratorLookupException;

    List<String> listServerKeyNames() throws AdministratorLookupException;

    List<ServerKey> listServerKeys() throws AdministratorLookupException;

    ServerKey getServerKey(String name) throws AdministratorLookupException;

    ServerKeySummary addServerKey(ServerKey key) throws AdministratorLookupException;

    ServerKeySummary updateServerKey(ServerKey key) throws AdministratorLookupException;

    void setKeyEnabled(String name, boolean enabled) throws AdministratorLookupException;

    void removeServerKey(String name) throws AdministratorLookupException;

    void purgeServerKey(String name) throws AdministratorLookupException;

    void clear() throws AdministratorLookupException;
}
