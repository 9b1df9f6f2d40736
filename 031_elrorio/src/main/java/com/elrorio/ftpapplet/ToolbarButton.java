package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;

public class ToolbarButton extends JButton {

	protected FtpBrowser app;

	public ToolbarButton(ActionListener l, FtpBrowser app, String title) {
		super(title);
		this.app = app;
		addActionListener(l);
		setBackground(app.getForegroundColor());
		setForeground(app.getSelectionColor());
	}

	public ToolbarButton(ActionListener l, KeyListener k, FtpBrowser app, String title) {
		this(l, app, title);
		addKeyListener(k);
	}

}
