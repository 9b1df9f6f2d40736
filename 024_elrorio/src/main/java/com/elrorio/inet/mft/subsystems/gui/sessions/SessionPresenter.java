package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.transfer.ConnectionStatistics;
import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.inet.mft.management.client.gui.events.StatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.DomainStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.List;

public class SessionPresenter implements StatisticsListener,
        SessionPanelListener,
        ConfirmDisconnectListener,
        DomainStatisticsListener,
        CloseConnectionListener {

    private final SessionsPanel panel;
    private final ConfirmDisconnectDialog disconnectDialog;
    private final DomainStatisticsTask frame;
    private final CloseConnectionTask closeTask;
    private EventContext eventContext;
    private String domainName;
    private List<ConnectionStatistics> statistics;

    public SessionPresenter(SessionsPanel panel, ConfirmDisconnectDialog disconnectDialog, DomainStatisticsTask task, CloseConnectionTask closeTask) {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(disconnectDialog);
        this.disconnectDialog = disconnectDialog;
        Assert.notNull(task);
        frame = task;
        Assert.notNull(closeTask);
        this.closeTask = closeTask;
    }

    public void onStatisticsEvent(DomainStatisticsEvent event) {
        panel.setStatistics(event.getStatistics().getConnectionStatistics());
    }

    public void start(EventContext eventContext, String domainName, List<ConnectionStatistics> statistics) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(statistics);
        this.statistics = statistics;

        this.eventContext.bind(DomainStatisticsEvent.class, this);
        panel.setStatistics(statistics);
        panel.setListener(this);
    }

    public void stop() {
        this.eventContext.unbind(DomainStatisticsEvent.class, this);
    }

    public void onDisconnectAll(SessionsPanel panel) {
        frame.requestDomainStatistics(this, domainName);
    }

    public void onDisconnectSelected(SessionsPanel panel, ConnectionStatistics selectedStatistics) {
        disconnectDialog.confirmDisconnect(this, selectedStatistics);
    }

    public void completed(DomainStatisticsTask task, DomainStatistics statistics) {
        new DomainStatisticsEvent(eventContext, domainName, statistics).fire();
    }

    public void cancelled(DomainStatisticsTask task) {
    }

    public void onDisconnectConfirmed(ConfirmDisconnectDialog dialog, ConnectionStatistics statistics) {
        closeTask.begin(this, domainName, statistics);
    }

    public void onDisconnectDeclined(ConfirmDisconnectDialog dialog) {
    }

    public void onConnectionClosed(CloseConnectionTask task, ConnectionStatistics statistics) {
        this.statistics.remove(statistics);
        panel.setStatistics(this.statistics);
    }

    public void onCloseCancelled(CloseConnectionTask task) {
    }
}
