package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.subsystems.TradingPartnerRepository;
import com.elrorio.inet.mft.subsystems.ReverseProxyRegistry;
import com.elrorio.inet.mft.subsystems.AdviceStore;
import com.elrorio.inet.mft.subsystems.as2.As2MessageRepository;
import com.elrorio.inet.mft.subsystems.OftpMessageStore2;
import com.elrorio.util.Component;
import com.elrorio.util.ServiceException;

/**
 * {@link DomainUsage} repository.
 *
 */
public interface DomainUsageRepository extends Component {

    DomainUsageSummary createSummary(String domainName, long from, long to, DomainUsage usage, DomainStatistics stats) throws ServiceException;

    DomainUsage createUsage(
            String domainName, DomainUsageRepository usageRepository, AccountService accountService, TradingPartnerRepository partnerRepository,
            Triggers triggers, DirectoryMonitorStore monitorStore, ReverseProxyRegistry proxyRegistry,
            AdviceStore adviceStore, As2MessageRepository messageStore, OftpMessageStore2 operationAttributesStore) throws ServiceException;

    /**
     * Saves {@link DomainUsage}.
     *
     * @param usage The usage to save
     */
    void save(DomainUsage usage) throws ServiceException;

    void updateUsage(String domainName, long usedStorage) throws ServiceException;

    void remove(String domainName) throws ServiceException;

    void clear() throws ServiceException;
}
