package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.inet.managedtransfer.ConnectionStatistics;
import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEventListener;
import com.elrorio.inet.mft.subsystems.gui.operation.CloseConnectionTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StatisticsListener2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class SessionController
        implements DomainStatisticsEventListener,
        SessionsPanelListener,
        DisconnectDialogListener,
        StatisticsListener2,
        ConnectionStatisticsListener {

    private final SessionsPanel view;
    private final DisconnectDialog confirmDialog;
    private final GetDomainStatisticsTask statisticsDialog;
    private final CloseConnectionTask listDialog;
    private EventContext context;
    private String serviceName;
    private List<ConnectionStatistics> connections;

    public static SessionController create(Component parent, SessionsPanel view) {
        return new SessionController(
                view,
                new DisconnectDialog(parent),
                GetDomainStatisticsTask.create(parent),
                CloseConnectionTask.create(parent)
        );
    }

    public SessionController(SessionsPanel view,
                             DisconnectDialog confirmDialog,
                             GetDomainStatisticsTask statisticsDialog,
                             CloseConnectionTask listDialog) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(confirmDialog);
        this.confirmDialog = confirmDialog;
        Assert.notNull(statisticsDialog);
        this.statisticsDialog = statisticsDialog;
        Assert.notNull(listDialog);
        this.listDialog = listDialog;
    }

    @Override
    public void onDomainStatistics(DomainStatisticsEvent event) {
        if (event.getDomainName().equals(serviceName)) {
            DomainStatistics statistics = event.getStatistics();
            view.setConnections(statistics.getConnectionStatistics());
        }
    }

    public void attach(EventContext context, String service) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(service);
        this.serviceName = service;
        this.connections = new LinkedList<>();
        this.context.bind(DomainStatisticsEvent.class, this);
        view.setConnections(connections);
        view.setListener(this);
    }

    public void detach() {
        this.context.unbind(DomainStatisticsEvent.class, this);
    }

    @Override
    public void onRefreshRequested(SessionsPanel sessionsPanel) {
        statisticsDialog.execute(this, serviceName);
    }

    @Override
    public void onDisconnectRequested(SessionsPanel sessionsPanel, ConnectionStatistics connection) {
        confirmDialog.confirmDisconnect(this, connection);
    }

    @Override
    public void onStatisticsReady(GetDomainStatisticsTask task, DomainStatistics statistics) {
        new DomainStatisticsEvent(this.context, serviceName, statistics).fire();
    }

    @Override
    public void onStatisticsDone(GetDomainStatisticsTask task) {
        // ignore
    }

    @Override
    public void onDisconnectConfirmed(DisconnectDialog dialog, ConnectionStatistics connection) {
        listDialog.launch(this, serviceName, connection);
    }

    @Override
    public void onDisconnectDeclined(DisconnectDialog dialog) {
        // do nothing
    }

    @Override
    public void onStatistics(CloseConnectionTask task, ConnectionStatistics statistics) {
        connections.remove(statistics);
        view.setConnections(connections);
    }

    @Override
    public void onConnection(CloseConnectionTask task) {
        // do nothing
    }
}
