package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface ServerKeyStore extends Repository {

    List<ServerKeySummary> listSummaries() throws WrappedException;

    ServerKeySummary getSummary(String keyName) throws WrappedException;

    List<String> listKeyNames() throws WrappedException;

    List<ServerKey> listKeys() throws WrappedException;

    ServerKey getKey(String keyName) throws WrappedException;

    ServerKeySummary getSummary(ServerKey key) throws WrappedException;

    ServerKeySummary getSummaryOfKey(ServerKey key) throws WrappedException;

    void setEnabled(String keyName, boolean enabled) throws WrappedException;

    void remove(String keyName) throws WrappedException;

    void clear() throws WrappedException;
}
