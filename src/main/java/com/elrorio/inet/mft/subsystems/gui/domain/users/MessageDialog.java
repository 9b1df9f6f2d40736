package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialog {

	private final Component parent;
	private final Localizer resources;

	public MessageDialog(Component parent) {
		this.parent = parent;
		this.resources = new Localizer(strings[2]);
	}

	public void show() {
		JOptionPane.showMessageDialog(parent,
				resources.getString(strings[1]),
				resources.getString(strings[0]),
				JOptionPane.ERROR_MESSAGE);
	}
	
	private static final String[] strings;
	
	static {
	  String tmp[] = new String[3];
	  tmp[0] = "";
	  tmp[1] = "";
	  tmp[2] = "";
	  strings = tmp;
	}
}
