package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.common.ClientRegistry;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEventListener;
import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainDeleteListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ResumeDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ResumeDomainTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DomainPresenter implements DomainPanelListener,
                                       ConfirmDialogListener,
                                       ServiceTaskListener,
                                       StopDomainTaskListener,
                                       PauseDomainTaskListener,
                                       ResumeDomainTaskListener,
                                       DomainStatisticsListener,
                                       DomainDeleteListener,
                                       DomainStatisticsEventListener {

    private final DomainPanel view;
    private final ConfirmDialog dialog;
    private final ServiceTask startOperation;
    private final StopDomainTask stopOperation;
    private final PauseDomainTask pauseOperation;
    private final ResumeDomainTask resumeOperation;
    private final GetDomainStatisticsTask refreshOperation;
    private final DeleteDomainTask autoStartRegistry;
    private final ClientRegistry clientRegistry;
    private EventContext eventContext;
    private String domainName;

    public DomainPresenter(DomainPanel view,
                           ConfirmDialog dialog,
                           ServiceTask startOperation,
                           StopDomainTask stopOperation,
                           PauseDomainTask pauseOperation,
                           ResumeDomainTask resumeOperation,
                           GetDomainStatisticsTask refreshOperation,
                           DeleteDomainTask autoStartRegistry,
                           ClientRegistry clientRegistry) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(startOperation);
        this.startOperation = startOperation;
        Assert.notNull(stopOperation);
        this.stopOperation = stopOperation;
        Assert.notNull(pauseOperation);
        this.pauseOperation = pauseOperation;
        Assert.notNull(resumeOperation);
        this.resumeOperation = resumeOperation;
        Assert.notNull(refreshOperation);
        this.refreshOperation = refreshOperation;
        Assert.notNull(autoStartRegistry);
        this.autoStartRegistry = autoStartRegistry;
        Assert.notNull(clientRegistry);
        this.clientRegistry = clientRegistry;
    }

    void register(EventContext eventContext, String domainName) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(domainName);
        this.domainName = domainName;

        eventContext.bind(DomainStatisticsEvent.class, this);
        view.setListener(this);
    }

    public void unregister() {
        eventContext.unbind(DomainStatisticsEvent.class, this);
    }

    public void startDomain() {
        startOperation.execute(this, domainName);
    }

    public void stopDomain() {
        stopOperation.execute(this, domainName);
    }

    public void pauseDomain() {
        pauseOperation.execute(this, domainName);
    }

    public void resumeDomain() {
        resumeOperation.execute(this, domainName);
    }

    public void refreshStatistics() {
        refreshOperation.execute(this, domainName);
    }

    public void deleteDomain() {
        dialog.confirm(this, domainName);
    }

    public void onConfirmed(ConfirmDialog confirmed, String name) {
        autoStartRegistry.execute(this, domainName);
    }

    public void onDeclined(ConfirmDialog dialog) {
    }

    public void onCompleted(ServiceTask task) {
        refreshOperation.execute(this, domainName);
    }

    public void onCancelled(ServiceTask task) {
    }

    public void onCompleted(StopDomainTask task) {
        refreshOperation.execute(this, domainName);
    }

    public void onCancelled(StopDomainTask task) {
    }

    public void onCompleted(PauseDomainTask task) {
        refreshOperation.execute(this, domainName);
    }

    public void onCancelled(PauseDomainTask task) {
    }

    public void onOpen(ResumeDomainTask task) {
        refreshOperation.execute(this, domainName);
    }

    public void onClose(ResumeDomainTask task) {
    }

    public void onStatisticsReady(GetDomainStatisticsTask task, DomainStatistics statistics) {
        showStatistics(statistics);
    }

    public void onStatisticsDone(GetDomainStatisticsTask task) {
    }

    public void onCompleted(DeleteDomainTask task) {
        clientRegistry.removeDomain(domainName);
        removeAutoStart();
    }

    public void onCancelled(DeleteDomainTask task) {
    }

    public void statisticsChanged(DomainStatisticsEvent event) {
        if (event.getDomainName().equals(domainName))
            showStatistics(event.getStatistics());
    }

    public void updateStatistics(DomainStatistics statistics) {
        showStatistics(statistics);
    }

    private void showStatistics(DomainStatistics statistics) {
        view.setState(domainState(statistics));
        view.setStartDate(statistics.getStartDate());
        view.setStopDate(statistics.getStopDate());
        view.setCurrentTransfers(statistics.getTotalSessions());
        view.setTotalSessions(statistics.getCurrentSessions());
        view.setCurrentSessions(statistics.getCurrentTransfers());
        view.setUploads(statistics.getFilesUploaded(), statistics.getBytesUploaded());
        view.setDownloads(statistics.getFilesDownloaded(), statistics.getBytesDownloaded());
        view.setUploadsQuota(statistics.getUploadsQuota(), statistics.getCurrentUploadedBytes());
        view.setDownloadsQuota(statistics.getDownloadsQuota(), statistics.getCurrentDownloadedBytes());
        view.setTransfersQuota(statistics.getTransfersQuota(), statistics.getCurrentTransferredBytes());
    }

    private void removeAutoStart() {
        ((DomainsAutoStart) Registry.get(REGISTRY_KEY)).remove(domainName);
    }

    private DomainState domainState(DomainStatistics statistics) {
        return statistics.isRunning() && statistics.isPaused()
                ? DomainState.PAUSED
                : statistics.isRunning() ? DomainState.RUNNING : DomainState.STOPPED;
    }

    private static final String REGISTRY_KEY = decodeString(decodeChars(""));

    private static char[] decodeChars(String const_str) {
        char chars[] = const_str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7a;

        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
