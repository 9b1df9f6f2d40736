package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.operation.CloseSessionCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.CloseSessionOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Checks;

import java.awt.Component;
import java.util.List;

public class StatisticsPresenter implements StatisticsCallback, CloseSessionListener, CloseSessionCallback {

    private final ConnectionStatisticsPanel statisticsPanel;
    private final CloseSessionDialog closeDialog;
    private final CloseSessionOperation sessionCloser;
    private ManagementService managementService;
    private String domainName;
    private List<ConnectionStatistics> connectionStatistics;
    private ConnectionStatistics selectedStatistics;

    public static StatisticsPresenter create(Component component, ConnectionStatisticsPanel statisticsPanel) {
        CloseSessionDialog dialog = new CloseSessionDialog(component);
        return new StatisticsPresenter(statisticsPanel, dialog, CloseSessionOperation.create(component));
    }

    public StatisticsPresenter(ConnectionStatisticsPanel statisticsPanel, CloseSessionDialog closeDialog, CloseSessionOperation sessionCloser) {
        Checks.checkNotNull(statisticsPanel);
        this.statisticsPanel = statisticsPanel;

        Checks.checkNotNull(closeDialog);
        this.closeDialog = closeDialog;

        Checks.checkNotNull(sessionCloser);
        this.sessionCloser = sessionCloser;
    }

    public void load(ManagementService managementService, String domainName, DomainStatistics statistics) {
        Checks.checkNotNull(managementService);
        this.managementService = managementService;

        Checks.checkNotNull(domainName);
        this.domainName = domainName;

        this.connectionStatistics = statistics.getConnectionStatistics();
        updateTable();

        statisticsPanel.setListener(this);
    }

    public void reset() {
        statisticsPanel.clear();
        managementService = null;
        domainName = null;
        connectionStatistics = null;
        selectedStatistics = null;
    }

    public void refresh(DomainStatistics statistics) {
        statisticsPanel.setStatistics(statistics.getConnectionStatistics());
    }

    @Override
    public void accept(ConnectionStatisticsPanel statisticsPanel, ConnectionStatistics statistics) {
        selectedStatistics = statistics;
        closeDialog.updateStatistics(selectedStatistics);
        closeDialog.show(this);
    }

    @Override
    public void onConfirm(CloseSessionDialog dialog) {
        closeDialog.close();
        sessionCloser.execute(this, managementService, domainName, selectedStatistics, closeDialog.getSessionSelector());
    }

    @Override
    public void onCancel(CloseSessionDialog dialog) {
        closeDialog.close();
    }

    @Override
    public void onSessionClosed(CloseSessionOperation sessionCloser, ConnectionStatistics statistics) {
        connectionStatistics.remove(statistics);
        updateTable();
    }

    @Override
    public void onSessionCloseFailed(CloseSessionOperation sessionCloser) {
    }

    private void updateTable() {
        statisticsPanel.setStatistics(connectionStatistics);
    }
}
