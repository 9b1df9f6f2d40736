package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Store;

import java.util.List;

public interface PublicKeyStore extends Store {

    List<PublicKeySummary> listPublicKeySummaries(PublicKeyType type) throws ConfigException;

    Page<PublicKeySummary> pagePublicKeySummaries(PageRequest pageRequest, PublicKeyType type) throws ConfigException;

    /**
     * Finds public key summary by name.
     *
     * @param name public key name
     * @return public key summary
     * @throws ConfigException when error occurs.
     */
    PublicKeySummary findPublicKeySummary(String name, PublicKeyType type) throws ConfigException;

    List<HostPublicKey> listHostPublicKeys(PublicKeyType type) throws ConfigException;

    HostPublicKey findHostPublicKey(String name, PublicKeyType type) throws ConfigException;

    PublicKeySummary addPublicKey(HostPublicKey publicKey, PublicKeyType type) throws ConfigException;

    void putPublicKey(String pemText, PublicKeyType type) throws ConfigException;

    void removePublicKeys(PublicKeyType type) throws ConfigException;

    void deletePublicKey(String name) throws ConfigException;

    void clear() throws ConfigException;
}
