package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener
{
    ItemChangeListener(ExpressionTreeEditor owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e)
    {
        ExpressionTreePanel.refresh(owner.panel);
    }

    final ExpressionTreeEditor owner;
}
