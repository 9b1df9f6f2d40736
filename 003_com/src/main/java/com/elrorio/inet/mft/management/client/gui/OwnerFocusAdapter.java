package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class OwnerFocusAdapter
		extends FocusAdapter
{

	final FieldFocusPanel owner;

	OwnerFocusAdapter(FieldFocusPanel fieldfocuspanel)
	{
		owner = fieldfocuspanel;
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		FieldFocusPanel.triggerTrackFocus(owner, event);
	}
}
