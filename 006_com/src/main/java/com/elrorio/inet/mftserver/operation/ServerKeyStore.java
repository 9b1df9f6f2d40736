package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.util.List;

public interface ServerKeyStore extends Repository {
    List<ServerKeySummary> listServerKeySummaries() throws WrappedException;

    ServerKeySummary getServerKeySummary(String name) throws WrappedException;

    List<String> listServerKeyNames() throws WrappedException;

    List<ServerKey> listServerKeys() throws WrappedException;

    ServerKey getServerKey(String name) throws WrappedException;

    ServerKeySummary addServerKey(ServerKey key) throws WrappedException;

    ServerKeySummary updateServerKey(ServerKey key) throws WrappedException;

    void setKeyEnabled(String name, boolean enabled) throws WrappedException;

    void removeServerKey(String name) throws WrappedException;

    void purgeServerKey(String name) throws WrappedException;

    void clear() throws WrappedException;
}
