package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Destroyable;

import javax.swing.JComponent;

public interface ClientComponent
        extends Destroyable {

    String getName();

    JComponent getToolbar();

    JComponent getContentPanel();

    JComponent getFilterPanel();

    JComponent getStatusBar();

    JComponent getButtonPanel();

    JComponent getHeaderPanel();

    JComponent getTablePanel();

    JComponent getDetailsPanel();

    JComponent getSummaryPanel();

    JComponent getFormPanel();

    JComponent getActionPanel();

    JComponent getListPanel();

    JComponent getTreePanel();

    JComponent getInfoPanel();

    JComponent getChartPanel();

    JComponent getSearchPanel();

    JComponent getOptionsPanel();

    JComponent getFooterPanel();

    JComponent getLogPanel();

	JComponent getControlPanel();

}
