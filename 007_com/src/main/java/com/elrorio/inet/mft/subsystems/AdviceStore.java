package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.List;

public interface AdviceStore extends Provider2 {

    AdHocTransferAdvice getAdvice(String adviceId) throws UtilException;

    AdHocTransferAdvice getAdviceInDomain(String domain, String adviceId) throws UtilException;

    long countAdvices(String domain) throws UtilException;

    List<AdHocTransferAdvice> listAdvices(String domain) throws UtilException;

    List<AdHocTransferAdvice> listAdvicesInRange(String domain, long offset, long limit) throws UtilException;

    List<AdHocTransferAdvice> listAdvicesForSender(String domain, String sender) throws UtilException;

    List<AdHocTransferAdvice> listAdvicesByType(String domain, AdHocTransferType type) throws UtilException;

    AdHocTransferAdvice saveAdvice(String domain, AdHocTransferAdvice advice) throws UtilException;

    void removeAdvice(String adviceId) throws UtilException;

    void moveAdvice(String adviceId, String targetDomain) throws UtilException;

    void purgeDomain(String domain) throws UtilException;

    void clear() throws UtilException;
}
