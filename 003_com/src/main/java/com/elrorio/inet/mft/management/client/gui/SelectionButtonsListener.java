package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener
{
    final AppPreferences appPreferences;

    SelectionButtonsListener(final AppPreferences appPreferences)
    {
        this.appPreferences = appPreferences;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        boolean enabled = (AppPreferences.getTable(appPreferences).getSelectedRow() != -1);
        AppPreferences.getEnableAction(appPreferences).setEnabled(enabled);
        AppPreferences.getDisableAction(appPreferences).setEnabled(enabled);
        AppPreferences.getRemoveAction(appPreferences).setEnabled(enabled);
        AppPreferences.getClearAction(appPreferences).setEnabled(enabled);
    }
}
