package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class FtpButtonPanel extends JPanel {
	JButton firstButton;
	JButton secondButton;
	JButton thirdButton;
	JButton fourthButton;
	JButton primaryButton;
	JButton optionalButton = null;
	JButton closeButton;
	private SessionDialog frame;
	protected Activatable treeStateHandler = null;
	protected TreeSelectionListener treeSelectionListener = null;
	protected AppContext mediator = null;
	private KeyHandler2 keyHandler = null;
	private ChangeTracker busyState;
	private static final String[] encodedStrings = new String[] {
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

	public FtpButtonPanel(SessionDialog frame, AppContext mediator) {
		this.frame = frame;
		this.mediator = mediator;
		this.keyHandler = new KeyHandler2(this, null);
		this.busyState = frame.getActions();
		buildButtons();
		this.setBackground(this.mediator.getBackgroundColor());
	}

	/**
	 * Creates the buttons of this panel and adds them to it.
	 */
	private void buildButtons() {
		primaryButton = new JButton(mediator.getLocalizedText(encodedStrings[9]));
		primaryButton.setForeground(mediator.getConnectingColor());
		if (mediator.hasOptionalButton()) {
			optionalButton = new JButton(mediator.getLocalizedText(encodedStrings[7]));
			optionalButton.setForeground(mediator.getConnectingColor());
		}
		closeButton = new JButton(mediator.getLocalizedText(encodedStrings[11]));
		closeButton.setForeground(mediator.getConnectingColor());
		this.setLayout(new BorderLayout());
		if (mediator.showEditButtons()) {
			firstButton = new JButton(mediator.getLocalizedText(encodedStrings[13]));
			secondButton = new JButton(mediator.getLocalizedText(encodedStrings[8]));
			thirdButton = new JButton(mediator.getLocalizedText(encodedStrings[10]));
			fourthButton = new JButton(mediator.getLocalizedText(encodedStrings[15]));
			firstButton.setBackground(mediator.getDisconnectedColor());
			secondButton.setBackground(mediator.getDisconnectedColor());
			thirdButton.setBackground(mediator.getDisconnectedColor());
			fourthButton.setBackground(mediator.getDisconnectedColor());
			firstButton.setForeground(mediator.getConnectingColor());
			secondButton.setForeground(mediator.getConnectingColor());
			thirdButton.setForeground(mediator.getConnectingColor());
			fourthButton.setForeground(mediator.getConnectingColor());
			JPanel leftEditButtonsPanel = new JPanel(new FlowLayout());
			leftEditButtonsPanel.add(firstButton);
			leftEditButtonsPanel.add(secondButton);
			leftEditButtonsPanel.add(thirdButton);
			leftEditButtonsPanel.add(fourthButton);
			leftEditButtonsPanel.setBackground(mediator.getBackgroundColor());
			this.add(leftEditButtonsPanel, encodedStrings[12]);
			// the edit buttons stay enabled only when editing is allowed
			editButtons: {
				if (mediator.isEditingAllowed()) {
					firstButton.addActionListener(new RefreshListener(this));
					firstButton.addKeyListener(keyHandler);
					secondButton.addActionListener(new ActionForwarder(this));
					secondButton.addKeyListener(keyHandler);
					thirdButton.addActionListener(new ThirdButtonListener(this));
					thirdButton.addKeyListener(keyHandler);
					fourthButton.addActionListener(new FourthButtonListener(this));
					fourthButton.addKeyListener(keyHandler);
					this.treeSelectionListener = new TreeSelectionEnabler(this);
					this.treeStateHandler = new ButtonStateUpdater(this);
					if (!com.elrorio.inet.Message.enabled) {
						break editButtons;
					}
				}
				secondButton.setEnabled(false);
				thirdButton.setEnabled(false);
				fourthButton.setEnabled(false);
				firstButton.setEnabled(false);
			}
		}
		primaryButton.setBackground(mediator.getDisconnectedColor());
		closeButton.setBackground(mediator.getDisconnectedColor());
		if (optionalButton != null)
			optionalButton.setBackground(mediator.getDisconnectedColor());
		JPanel editButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		editButtonsPanel.add(primaryButton);
		if (optionalButton != null)
			editButtonsPanel.add(optionalButton);
		editButtonsPanel.add(closeButton);
		editButtonsPanel.setBackground(mediator.getBackgroundColor());
		this.add(editButtonsPanel, encodedStrings[14]);
		closeButton.addActionListener(new EditButtonListener(this));
		closeButton.addKeyListener(keyHandler);
		primaryButton.addActionListener(new RefreshActionListener(this));
		primaryButton.addKeyListener(keyHandler);
		if (optionalButton != null) {
			optionalButton.addActionListener(new OptionalButtonListener(this));
			optionalButton.addKeyListener(keyHandler);
		}
	}

	final void reconnectWithNotice() {
		this.busyState.setArmed(false);
		try {
			this.frame.reloadWithStatus();
			JOptionPane.showMessageDialog(this.frame, mediator.getLocalizedText(encodedStrings[1]));
			this.busyState.setDirty(false);
		} catch (Exception refreshException) {
			refreshException.printStackTrace();
			JOptionPane.showMessageDialog(this.frame, mediator.getLocalizedText(encodedStrings[0]) + " " + refreshException.getMessage());
		}
		this.busyState.setArmed(true);
	}

	final void uploadSelection() {
		this.busyState.setArmed(false);
		try {
			this.frame.getListPanel().saveChanges();
			this.frame.treePanel.updateNode(this.frame.getListPanel().getSelectedNode());
			this.busyState.setDirty(false);
		} catch (Exception putException) {
			putException.printStackTrace();
			JOptionPane.showMessageDialog(this.frame, mediator.getLocalizedText(encodedStrings[2]) + " " + putException.getMessage());
		}
		this.busyState.setArmed(true);
	}

	final void deleteSelection() {
		this.busyState.setArmed(false);
		try {
			this.frame.treePanel.removeSelected();
			this.busyState.setDirty(false);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.frame, mediator.getLocalizedText(encodedStrings[2]) + " " + e.getMessage());
		}
		this.busyState.setArmed(true);
	}

	final void moveSelection() {
		this.busyState.setArmed(false);
		try {
			TreePath selection = this.frame.treePanel.getSelectionPath();
			this.frame.refreshList();
			this.frame.reloadWithStatus();
			this.frame.treePanel.setSelectionPath(selection);
			this.busyState.setDirty(false);
		} catch (Exception putException) {
			JOptionPane.showMessageDialog(this.frame, mediator.getLocalizedText(encodedStrings[2]) + " " + putException.getMessage());
		}
		this.busyState.setArmed(true);
	}

	final void reconnectQuietly() {
		this.busyState.setArmed(false);
		try {
			this.frame.reloadWithStatus();
			this.busyState.setDirty(false);
			this.frame.closeAndStart();
		} catch (Exception cssEx) {
			cssEx.printStackTrace();
		}
		this.busyState.setArmed(true);
	}

	final void closeWindow() {
		this.frame.setVisible(false);
		this.frame.dispose();
	}

	final void refreshView() {
		this.busyState.setArmed(false);
		try {
			this.frame.reloadWithStatus();
			this.busyState.setDirty(false);
			this.frame.closeDialog();
		} catch (Exception cssEx) {
			cssEx.printStackTrace();
		}
		this.busyState.setArmed(true);
	}

	/**
	 * Checks that the settings use one of the accepted protocols and carry a
	 * host, a port and credentials.
	 */
	private boolean hasCompleteSettings(ConnectionSettings info) {
		boolean connectionInfoComplete = false;
		String protocol = info.getProtocol();
		if (protocol.equals(encodedStrings[4]) || protocol.equals(encodedStrings[6]) || protocol.equals(encodedStrings[5]) || protocol.equals(encodedStrings[3])) {
			String hostname = info.getHost();
			String port = info.getPort();
			String username = info.getUsername();
			String password = info.getPassword();
			connectionInfoComplete = info.isLoginEnabled() && hostname != null && !hostname.trim().isEmpty() && port != null && !port.trim().isEmpty() && username != null && password != null;
		}
		return connectionInfoComplete;
	}

	public SessionDialog getFrame() {
		return this.frame;
	}

	public void setOptionalButtonEnabled(boolean enabled) {
		this.optionalButton.setEnabled(enabled);
	}
	
	private static char[] decodeChars(String string) {
		char data[] = string.toCharArray();
		if (data.length < 2) {
			data[0] ^= '\035';
		}
		return data;
	}

	private static String decodeString(char data[]) {
		int length = data.length;
		for (int i = 0; length > i; i++) {
			data[i] ^= switch (i % 5) {
			case 0:
				yield 'q';
			case 1:
				yield '3';
			case 2:
				yield 7;
			case 3:
				yield '1';
			default:
				yield '\035';
			}
			;
		}
		return new String(data).intern();
	}
}
