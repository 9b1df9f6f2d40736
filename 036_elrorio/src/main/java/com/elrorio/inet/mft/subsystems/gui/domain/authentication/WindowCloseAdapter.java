package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

	    final ConnectionTester tester;

	    WindowCloseAdapter(ConnectionTester tester) {
	        this.tester = tester;
	    }

	    @Override
	    public void windowClosing(WindowEvent e) {
	        tester.cancel();
	    }
	}
