package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener
{

    final AccountPanel accountPanel;

    StateChangeListener(AccountPanel panel)
    {
        accountPanel = panel;
    }

    public void itemStateChanged(ItemEvent event)
    {

        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            accountPanel.fillRestrictDirFromResources();
            accountPanel.updateUrlBrandingLimit();
            accountPanel.updateDropZonesLimit();
        }
    }

}
