package com.elrorio.util.gui.elements;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

class BusyIndicator$InputBlocker extends MouseAdapter implements KeyEventDispatcher {
	final BusyIndicator this$0;

	private BusyIndicator$InputBlocker(BusyIndicator busyindicator) {
		super();
		this$0 = busyindicator;
	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		e.consume();
		return true;
	}

	BusyIndicator$InputBlocker(BusyIndicator busyindicator, BusyIndicator$AccessMarker marker) {
		this(busyindicator);
	}
}
