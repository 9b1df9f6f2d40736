package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class AccountCopyDialog implements AccountCopyView
{

	private static final Dimension SIZE = new Dimension(480, 200);

	private final Resources resources;
	
	private final JLabel	  panelDescriptionLabel;
	private final JLabel      loginLabel;
	private final JTextField  loginField;
	private final JButton     submitButton;
	private final JButton     cancelButton;

	private final JDialog dialog;

	private AccountCopyView.Listener listener;
	
	private boolean cancelled;
	private Account[] accounts;

	public AccountCopyDialog(Component owner) {
		int counter = GroupCopyViewPresenter.checkCounter;
		resources = new Resources(STRINGS[3]);
		
		panelDescriptionLabel = new JLabel();
		
		loginLabel = new JLabel();
		loginField = new JTextField(20);
		
		submitButton = new JButton();
		cancelButton = new JButton();
		dialog = UITools.createDialog(owner);
		init();
		// updates the shared check state
		if (AbstractEvent.checkFlag) {
			counter++;
			GroupCopyViewPresenter.checkCounter = counter;
		}
	}

	@Override
	public void setVisible(AccountCopyView.Listener listener) {
		Assert.notNull(listener);

		this.listener = listener;
		dialog.setVisible(true);
	}

	@Override
	public void setUnvisible() {
		dialog.setVisible(false);
		dialog.dispose();

		listener = null;
	}

	@Override
	public String getLogin() {
		return loginField.getText();
	}

	@Override
	public void setLogin(String login) {
		this.loginField.setText(login);
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean value) {
		this.cancelled = value;
	}

	@Override
	public Account[] getAccounts() {
		return accounts;
	}

	@Override
	public void setAccounts(Account[] accounts) {
		this.accounts = accounts;
	}

	@Override
	public void showBadLoginError() {
		MessageDialog.showError(dialog, resources.getString(STRINGS[13]), resources.getString(STRINGS[14]));
		loginField.requestFocus();
	}

	@Override
	public void showLoginExistsError(String login) {
		MessageDialog.showError(dialog, resources.getString(STRINGS[18]), resources.getString(STRINGS[17], login));
		loginField.requestFocus();
	}

	private void init() {
		dialog.setContentPane(createContentPane());

		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				AccountCopyDialog.this.windowClosing();
			}
		});

		dialog.setModal(true);
		dialog.setSize(SIZE);

		dialog.setLocationRelativeTo(null);

		setupStrokes();
		initI18n();
	}

	private void windowClosing() {
		cancelButtonActionPerformed();
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(createDescriptionPanel(), STRINGS[21]);
		panel.add(createDataPanel(), STRINGS[20]);
		panel.add(createButtonBar(), STRINGS[19]);

		return panel;
	}

	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

		panel.setBackground(Color.WHITE);
		panel.add(panelDescriptionLabel);
		panel.setBorder(new ButtomEtchedBorder());

		return panel;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new MigLayout(STRINGS[2], STRINGS[1], STRINGS[0]));

		panel.add(loginLabel);
		panel.add(loginField);

		panel.setBorder(UITools.createDataBorder());

		return panel;
	}

	private JPanel createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout(STRINGS[2], STRINGS[16], ""));

		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				submitButtonActionPerformed();
			}
		});
		buttonBar.add(submitButton, STRINGS[15]);

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed();
			}
		});
		buttonBar.add(cancelButton);

		buttonBar.setBorder(UITools.createRecommendedBorder());
		return buttonBar;
	}

	private void submitButtonActionPerformed() {
		listener.onSubmit(this);
	}

	private void cancelButtonActionPerformed() {
		listener.onCancel(this);
	}

	private void setupStrokes() {
		UITools.setupStroke(
			(JComponent) dialog.getContentPane(), 
			KeyEvent.VK_ENTER, 
			STRINGS[11], 
			submitButton.getAction()
		);
		UITools.setupStroke(
			(JComponent) dialog.getContentPane(), 
			KeyEvent.VK_ESCAPE, 
			STRINGS[12], 
			cancelButton.getAction()
		);
	}

	private void initI18n() {
		dialog.setTitle(resources.getString(STRINGS[5]));
		
		panelDescriptionLabel.setText(resources.getString(STRINGS[7]));

		loginLabel.setText(resources.getString(STRINGS[4]));

		submitButton.setText(resources.getString(STRINGS[9]));
		submitButton.setMnemonic(resources.getChar(STRINGS[6]));

		cancelButton.setText(resources.getString(STRINGS[10]));
		cancelButton.setMnemonic(resources.getChar(STRINGS[8]));

		UITools.makeSameWidth(submitButton, cancelButton);
	}

	private final static String[] STRINGS = {
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars("")))
	};

	// first decoding step: flips the only char of one-char strings
	private static char[] decodeChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x61;
		}
		return chars;
	}

	// second decoding step: XORs each char with a five-char key
	private static String decodeString(char cs[]) {
		int i = 0;
		for (int length = cs.length; length > i; i++)
			cs[i] ^= switch (i % 5) {
				case 0 -> 'y';
				case 1 -> 'l';
				case 2 -> 'x';
				case 3 -> 'v';
				default -> 'a';
			};
		return new String(cs).intern();
	}	
	
}
