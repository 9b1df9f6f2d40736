package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogSearch;

import java.util.List;

public interface AuditStore {

	List<LogSearch> listSearches(String transferName);

	LogSearch findSearch(String transferName, String name) throws AuditNotFoundException, AuditException;

	void saveSearch(String transferName, LogSearch search) throws AuditException;

	void deleteSearch(String transferName, String name) throws AuditException;

	String exportSearch(String transferName, LogSearch search) throws AuditException;

	LogWriter openWriter(String transferName, String name) throws AuditException;
}
