package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ReloadOnItemChangeListener
    implements ItemListener
{

	ReloadOnItemChangeListener(final PropertySelectorPanel owner)
    {
    	this.owner = owner;
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        EditorFactory.refresh(owner.owner);
    }
    
    final PropertySelectorPanel owner;
}
