package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface PgpPublicKeyStore extends Repository {

    List<PgpKeySummary> listPgpKeySummaries() throws WrappedException;

    Page<PgpKeySummary> getPgpKeySummaryPage(PageRequest request) throws WrappedException;

    PgpKeySummary getPgpKeySummary(String name) throws WrappedException;

    List<PgpPublicKey> listPgpPublicKeys() throws WrappedException;

    PgpPublicKey getPgpPublicKey(String name) throws WrappedException;

    PgpKeySummary addPgpPublicKey(PgpPublicKey publicKey) throws WrappedException;

    PgpKeySummary updatePgpPublicKey(PgpPublicKey publicKey) throws WrappedException;

    void deletePgpPublicKey(String name) throws WrappedException;

    void revokePgpPublicKey(String name) throws WrappedException;

    void clear() throws WrappedException;
}
