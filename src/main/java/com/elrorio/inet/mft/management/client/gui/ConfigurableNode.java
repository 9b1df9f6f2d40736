package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JComponent;

public interface ConfigurableNode {

	Object getValue();
	
	void setValue(Object value);
	
	JComponent getComponent();
}
