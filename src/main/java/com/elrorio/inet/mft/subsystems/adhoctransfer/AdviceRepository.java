package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import java.io.IOException;
import java.util.Collection;

public interface AdviceRepository {

    AdHocTransferAdvice getById(String id) throws IOException;

    Collection<AdHocTransferAdvice> getAll() throws IOException;

    void save(AdHocTransferAdvice advice) throws IOException;

    void saveAll(Collection<AdHocTransferAdvice> advices) throws IOException;

    void delete(AdHocTransferAdvice advice) throws IOException;

}
