package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.AdHocTransferStore;
import com.elrorio.inet.mft.subsystems.ArchivedMessageStore;
import com.elrorio.inet.mft.subsystems.MessageInfoSource;
import com.elrorio.inet.mft.subsystems.OftpMessageStore3;
import com.elrorio.inet.mft.subsystems.accounts.UserAccountService;
import com.elrorio.inet.mft.subsystems.as2.As2MessageStore;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

public interface DomainUsageManager
        extends Repository {

    DomainUsageSummary summarizeUsage(String domainName, long fromTime, long toTime, DomainUsage usage, DomainStatistics statistics)
            throws WrappedException;

    DomainUsage createDomainUsage(String domainName, DomainUsageManager usageManager, UserAccountService userService, MessageInfoSource messageInfoSource, Triggers triggers, DirectoryMonitorRepository directoryMonitorRepository, ArchivedMessageStore archivedMessageStore, AdHocTransferStore adHocTransferStore, As2MessageStore as2MessageStore, OftpMessageStore3 oftpMessageStore)
            throws WrappedException;

    void saveUsage(DomainUsage summary)
            throws WrappedException;

    void recordUsage(String domainName, long usageInBytes)
            throws WrappedException;

    void deleteUsage(String domainName)
            throws WrappedException;

    void clear()
            throws WrappedException;
}
