package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.AdviceStore;
import com.elrorio.inet.mft.subsystems.ReverseProxyRegistry;
import com.elrorio.inet.mft.subsystems.TradingPartnerRepository;
import com.elrorio.inet.mft.subsystems.OftpMessageStore2;
import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.mft.subsystems.as2.As2MessageRepository;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.Time.days;

@ApplicationMarker
public class DomainUsage {
    public static final int SAVE_MINUTES = 59;

    private final String domainName;
    private final DomainUsageRepository usages;
    private final AccountService accounts;
    private final TradingPartnerRepository tradingPartners;
    private final Triggers triggers;
    private final DirectoryMonitorStore directoryMonitors;
    private final AdviceStore adHocTransfers;
    private final ReverseProxyRegistry reverseProxies;
    private final As2MessageRepository as2Messages;
    private final OftpMessageStore2 oftpMessages;

    private final AtomicLong userSuccessfulLogins;
    private final AtomicLong userFailedLogins;

    private final AtomicLong fileUploadCount;
    private final AtomicLong failedUploads;
    private final AtomicLong fileUploadBytes;

    private final AtomicLong fileDownloadCount;
    private final AtomicLong failedDownloads;
    private final AtomicLong fileDownloadBytes;


    private final AtomicLong triggerSuccessfulExecutions;
    private final AtomicLong triggerFailedExecutions;

    private Snapshot snapshot;

    public DomainUsage(String domainName, DomainUsageRepository usages, AccountService accounts, TradingPartnerRepository tradingPartners, Triggers triggers, DirectoryMonitorStore directoryMonitors, AdviceStore adHocTransfers, ReverseProxyRegistry reverseProxies, As2MessageRepository as2MessageRepository, OftpMessageStore2 oftpMessageStore2, Snapshot snapshot) {
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(usages);
        this.usages = usages;
        assertNotNull(accounts);
        this.accounts = accounts;
        assertNotNull(tradingPartners);
        this.tradingPartners = tradingPartners;
        assertNotNull(triggers);
        this.triggers = triggers;
        assertNotNull(directoryMonitors);
        this.directoryMonitors = directoryMonitors;
        assertNotNull(adHocTransfers);
        this.adHocTransfers = adHocTransfers;
        assertNotNull(reverseProxies);
        this.reverseProxies = reverseProxies;
        assertNotNull(as2MessageRepository);
        this.as2Messages = as2MessageRepository;
        assertNotNull(oftpMessageStore2);
        this.oftpMessages = oftpMessageStore2;
        this.userSuccessfulLogins = new AtomicLong(0);
        this.userFailedLogins = new AtomicLong(0);
        this.fileUploadCount = new AtomicLong(0);
        this.failedUploads = new AtomicLong(0);
        this.fileUploadBytes = new AtomicLong(0);
        this.fileDownloadCount = new AtomicLong(0);
        this.failedDownloads = new AtomicLong(0);
        this.fileDownloadBytes = new AtomicLong(0);
        this.triggerSuccessfulExecutions = new AtomicLong(0);
        this.triggerFailedExecutions = new AtomicLong(0);
        this.snapshot = new Snapshot(snapshot);
    }

    public Snapshot snapshot() {
        return new Snapshot(snapshot);
    }

    public Snapshot currentSnapshot() throws Exception {
        Snapshot temp = new Snapshot(snapshot);
        temp.userCount = accounts.countAccounts(domainName);
        temp.userFailedLogins += userFailedLogins.get();
        temp.userSuccessfulLogins += userSuccessfulLogins.get();
        temp.fileUploadCount += fileUploadCount.get();
        temp.fileUploadBytes += fileUploadBytes.get();
        temp.fileDownloadCount += fileDownloadCount.get();
        temp.fileDownloadBytes += fileDownloadBytes.get();
        temp.failedUploads += failedUploads.get();
        temp.failedDownloads += failedDownloads.get();
        temp.tradingPartnersCount = tradingPartners.countPartners(domainName);
        List<Trigger> triggerList = triggers.triggersOf(domainName);
        temp.triggersCount = triggerList.size();
        temp.triggerSuccessfulExecutions += triggerSuccessfulExecutions.get();
        temp.triggerFailedExecutions += triggerFailedExecutions.get();
        temp.triggerActionsCount = triggerActionsCount(triggerList);
        temp.directoryMonitorCount = directoryMonitors.countMonitors(domainName);
        long start = temp.date;
        long end = start + days(1).toMillis();
        List<AdHocTransferAdvice> advices = adHocTransfers.listAdvicesInRange(domainName, start, end);
        temp.adHocTransfersCount = advices.size();
        temp.adHocTransfersFileCount = adHocTransferFiles(advices);
        temp.networkStorageCount = reverseProxies.countProxies(domainName);
        temp.as2InboundMessageCount = as2Messages.countMessages(domainName, MessageDirection.INCOMING, start, end);
        temp.as2OutboundMessageCount = as2Messages.countMessages(domainName, MessageDirection.OUTGOING, start, end);
        temp.oftpInboundMessageCount = oftpMessages.countMessages(domainName, com.elrorio.inet.mft.subsystems.MessageDirection.INCOMING, start, end);
        temp.oftpOutboundMessageCount = oftpMessages.countMessages(domainName, com.elrorio.inet.mft.subsystems.MessageDirection.OUTGOING, start, end);
        return temp;
    }

    public void minuteTick() {
        try {
            if (timeToSave()) {
                long today = Clock2.midnightToday();
                if (snapshot.date == today) {
                    updateSnapshot();
                } else {
                    snapshot = Snapshot.nextDaySnapshot(snapshot);
                    updateSnapshot();
                }
                usages.save(this);
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }

    public DomainUsageSummary summaryFor(long from, long to, DomainStatistics domainStatistics) throws Exception {
        return usages.createSummary(domainName, from, to, this, domainStatistics);
    }

    public void userLoginSuccessful() {
        userSuccessfulLogins.incrementAndGet();
    }

    public void userLoginFailed() {
        userFailedLogins.incrementAndGet();
    }

    public void fileUploadSuccessful(long bytes) {
        fileUploadCount.incrementAndGet();
        fileUploadBytes.addAndGet(bytes);
    }

    public void fileUploadFailed() {
        failedUploads.incrementAndGet();
    }

    public void fileDownloadSuccessful(long bytes) {
        fileDownloadCount.incrementAndGet();
        fileDownloadBytes.addAndGet(bytes);
    }

    public void fileDownloadFailed() {
        failedDownloads.incrementAndGet();
    }

    public void triggerExecutionSuccessful() {
        triggerSuccessfulExecutions.incrementAndGet();
    }

    public void triggerExecutionFailed() {
        triggerFailedExecutions.incrementAndGet();
    }

    private boolean timeToSave() {
        return true;
    }

    private void updateSnapshot() throws Exception {
        snapshot.userCount = accounts.countAccounts(domainName);
        snapshot.userFailedLogins += userFailedLogins.getAndSet(0);
        snapshot.userSuccessfulLogins += userSuccessfulLogins.getAndSet(0);
        snapshot.fileUploadCount += fileUploadCount.getAndSet(0);
        snapshot.fileUploadBytes += fileUploadBytes.getAndSet(0);
        snapshot.fileDownloadCount += fileDownloadCount.getAndSet(0);
        snapshot.fileDownloadBytes += fileDownloadBytes.getAndSet(0);
        snapshot.failedUploads += failedUploads.getAndSet(0);
        snapshot.failedDownloads += failedDownloads.getAndSet(0);
        snapshot.tradingPartnersCount = tradingPartners.countPartners(domainName);
        List<Trigger> triggerList = triggers.triggersOf(domainName);
        snapshot.triggersCount = triggerList.size();
        snapshot.triggerSuccessfulExecutions += triggerSuccessfulExecutions.getAndSet(0);
        snapshot.triggerFailedExecutions += triggerFailedExecutions.getAndSet(0);
        snapshot.triggerActionsCount = triggerActionsCount(triggerList);
        snapshot.directoryMonitorCount = directoryMonitors.countMonitors(domainName);

        long start = snapshot.date;
        long end = start + days(1).toMillis();
        List<AdHocTransferAdvice> advices = adHocTransfers.listAdvicesInRange(domainName, start, end);
        snapshot.adHocTransfersCount = advices.size();
        snapshot.adHocTransfersFileCount = adHocTransferFiles(advices);
        snapshot.networkStorageCount = reverseProxies.countProxies(domainName);
        snapshot.as2InboundMessageCount = as2Messages.countMessages(domainName, MessageDirection.INCOMING, start, end);
        snapshot.as2OutboundMessageCount = as2Messages.countMessages(domainName, MessageDirection.OUTGOING, start, end);
        snapshot.oftpInboundMessageCount = oftpMessages.countMessages(domainName, com.elrorio.inet.mft.subsystems.MessageDirection.INCOMING, start, end);
        snapshot.oftpOutboundMessageCount = oftpMessages.countMessages(domainName, com.elrorio.inet.mft.subsystems.MessageDirection.OUTGOING, start, end);
    }

    private long triggerActionsCount(List<Trigger> triggers) {
        AtomicLong counter = new AtomicLong(0);
        triggers.forEach(trigger -> countActions(trigger, counter));
        return counter.get();
    }

    private void countActions(Trigger trigger, AtomicLong counter) {
        Arrays.stream(trigger.getOnStartActions()).forEach(actionContext -> countActions(actionContext, counter));
        Arrays.stream(trigger.getOnFinishActions()).forEach(actionContext -> countActions(actionContext, counter));
        Arrays.stream(trigger.getOnSuccessActions()).forEach(actionContext -> countActions(actionContext, counter));
        Arrays.stream(trigger.getOnFailureActions()).forEach(actionContext -> countActions(actionContext, counter));
    }

    private void countActions(ActionContext actionContext, AtomicLong counter) {
        counter.incrementAndGet();
        Arrays.stream(actionContext.getOnSuccessActions()).forEach(context -> countActions(context, counter));
        Arrays.stream(actionContext.getOnFailureActions()).forEach(context -> countActions(context, counter));
    }

    private long adHocTransferFiles(List<AdHocTransferAdvice> advices) {
        long sum = 0;
        for (AdHocTransferAdvice ahtp : advices) {
            sum = sum + ahtp.getItems().size();
        }
        return sum;
    }

    @ApplicationMarker
    public static class Snapshot {
        public String applicationId;
        public String domainName;
        public long date;
        public long userCount;
        public long userSuccessfulLogins;
        public long userFailedLogins;
        public long fileUploadCount;
        public long failedUploads;
        public long fileUploadBytes;
        public long fileDownloadCount;
        public long failedDownloads;
        public long fileDownloadBytes;
        public long tradingPartnersCount;
        public long triggersCount;
        public long triggerSuccessfulExecutions;
        public long triggerFailedExecutions;
        public long triggerActionsCount;
        public long directoryMonitorCount;
        public long adHocTransfersCount;
        public long adHocTransfersFileCount;
        public long networkStorageCount;
        public long as2InboundMessageCount;
        public long as2OutboundMessageCount;
        public long oftpInboundMessageCount;
        public long oftpOutboundMessageCount;


        public Snapshot(String applicationId, String domainName, long date, long userCount, long userSuccessfulLogins,
                        long userFailedLogins, long fileUploadCount, long failedUploads, long fileUploadBytes,
                        long fileDownloadCount, long failedDownloads, long fileDownloadBytes, long tradingPartnersCount,
                        long triggersCount, long triggerActionsCount, long triggerSuccessfulExecutions,
                        long triggerFailedExecutions, long directoryMonitorCount, long adHocTransfersCount,
                        long adHocTransfersFileCount, long networkStorageCount, long as2InboundMessageCount,
                        long as2OutboundMessageCount, long oftpInboundMessageCount, long oftpOutboundMessageCount) {
            this.applicationId = applicationId;
            this.domainName = domainName;
            this.date = date;
            this.userCount = userCount;
            this.userSuccessfulLogins = userSuccessfulLogins;
            this.userFailedLogins = userFailedLogins;
            this.fileUploadCount = fileUploadCount;
            this.failedUploads = failedUploads;
            this.fileUploadBytes = fileUploadBytes;
            this.fileDownloadCount = fileDownloadCount;
            this.failedDownloads = failedDownloads;
            this.fileDownloadBytes = fileDownloadBytes;
            this.tradingPartnersCount = tradingPartnersCount;
            this.triggersCount = triggersCount;
            this.triggerActionsCount = triggerActionsCount;
            this.triggerSuccessfulExecutions = triggerSuccessfulExecutions;
            this.triggerFailedExecutions = triggerFailedExecutions;
            this.directoryMonitorCount = directoryMonitorCount;
            this.adHocTransfersCount = adHocTransfersCount;
            this.adHocTransfersFileCount = adHocTransfersFileCount;
            this.networkStorageCount = networkStorageCount;
            this.as2InboundMessageCount = as2InboundMessageCount;
            this.as2OutboundMessageCount = as2OutboundMessageCount;
            this.oftpInboundMessageCount = oftpInboundMessageCount;
            this.oftpOutboundMessageCount = oftpOutboundMessageCount;
        }

        public Snapshot(Snapshot other) {
            this(other.applicationId, other.domainName, other.date, other.userCount, other.userSuccessfulLogins,
                    other.userFailedLogins, other.fileUploadCount, other.failedUploads, other.fileUploadBytes,
                    other.fileDownloadCount, other.failedDownloads, other.fileDownloadBytes, other.tradingPartnersCount,
                    other.triggersCount, other.triggerActionsCount, other.triggerSuccessfulExecutions,
                    other.triggerFailedExecutions, other.directoryMonitorCount, other.adHocTransfersCount,
                    other.adHocTransfersFileCount, other.networkStorageCount, other.as2InboundMessageCount,
                    other.as2OutboundMessageCount, other.oftpInboundMessageCount, other.oftpOutboundMessageCount);
        }

        public static Snapshot nextDaySnapshot(Snapshot lastSaved) {
            return new Snapshot(lastSaved.applicationId, lastSaved.domainName, Clock2.midnightToday(), 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        public Snapshot() {
        }
    }
}
