/*
 * Contract for storing account transfer quotas as nested maps keyed by two strings. quotas returns
 * them, add takes a batch in the same shape, clear takes one account name, and each call can throw
 * UtilException.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.Map;

public interface AccountQuotaRepository extends Provider2 {

    Map<String, Map<String, AccountTransferQuota>> quotas() throws UtilException;

    void add(Map<String, Map<String, AccountTransferQuota>> accountTransferQuotaMap) throws UtilException;

    void clear(String account) throws UtilException;

}
