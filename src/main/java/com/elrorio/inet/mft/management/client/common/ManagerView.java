package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Destroyable;

import javax.swing.JComponent;

public interface ManagerView extends Destroyable {
    public String getTitle();

    public JComponent getHeaderPanel();

    public JComponent getFooterPanel();

    public JComponent getSidebar();

    public JComponent getContentPanel();

    public JComponent getToolbar();

    public JComponent getStatusBar();

    public JComponent getLoginPanel();

    public JComponent getUsersPanel();

    public JComponent getServicesPanel();

    public JComponent getLogPanel();

    public JComponent getSettingsPanel();

    public JComponent getStatisticsPanel();

    public JComponent getDialogPanel();

    public JComponent getTablePanel();

    public JComponent getFormPanel();

    public JComponent getButtonPanel();

    public JComponent getTreePanel();

    public JComponent getSearchPanel();

    public JComponent getFilterPanel();

    public JComponent getDetailPanel();

    public JComponent getSummaryPanel();

    public JComponent getHelpPanel();
}
