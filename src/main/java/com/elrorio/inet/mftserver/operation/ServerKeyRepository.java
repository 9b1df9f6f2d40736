package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface ServerKeyRepository extends Repository {
	
	List<ServerKeySummary> listKeySummaries() throws WrappedException;
	
	Page<ServerKeySummary> getKeySummaryPage(PageRequest pageRequest) throws WrappedException;
	
	ServerKeySummary getKeySummary(String keyName) throws WrappedException;
	
	List<String> listKeyNames() throws WrappedException;
	
	List<ServerKey> listKeys() throws WrappedException;
	
	ServerKey getKey(String keyName) throws WrappedException;
	
	ServerKeySummary addKey(ServerKey key) throws WrappedException;
	
	ServerKeySummary updateKey(ServerKey key) throws WrappedException;
	
	void setKeyEnabled(String keyName, boolean enabled) throws WrappedException;
	
	void deleteKey(String keyName) throws WrappedException;
	
	void removeKey(String keyName) throws WrappedException;
	
	void clear() throws WrappedException;
}
