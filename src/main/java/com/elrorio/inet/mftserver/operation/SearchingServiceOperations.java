package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.Service;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * This interface has methods for SearchingService management
 */
public interface SearchingServiceOperations extends Service<MftServer> {
    SearchingServiceConfiguration getSearchingConfiguration();

    void setSearchingConfiguration(SearchingServiceConfiguration searchingServiceConfiguration);

    Future<?> startSearchIndexing() throws MftFailureException;

    boolean isSearchAllowed(String domainName, Account account, VirtualFile file) throws Exception;

    void notifySearchEvent(EventContext context, Account account, VirtualFile directory) throws MftFailureException;

    boolean checkSearchAccess(String query, Account account, String domainName, String path) throws Exception;

    void fireSearchEvent(SearchListener listener, EventContext context, Account account, VirtualFile directory, Set<String> types) throws MftFailureException;

    void removeSearchIndex(String domainName);
}
