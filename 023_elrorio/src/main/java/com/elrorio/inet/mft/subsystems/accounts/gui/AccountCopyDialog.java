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

public class AccountCopyDialog implements AccountCopyView {

	private static final Dimension SIZE = new Dimension(480, 200);

    private final Resources resources;
    private final JLabel panelDescriptionLabel;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final JButton submitButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private Listener listener;
    private boolean cancelled;
    private Account[] accounts;

    public AccountCopyDialog(Component parent) {
        boolean copyEnabled = GroupCopyViewPresenter.copyEnabled;
        resources = new Resources(resourceKeys[3]);
        panelDescriptionLabel = new JLabel();
        loginLabel = new JLabel();
        loginField = new JTextField(20);
        submitButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(parent);
        init();
        if (AbstractEvent.stateCounter != 0) {
            GroupCopyViewPresenter.copyEnabled = !copyEnabled;
        }
    }

    public void setVisible(Listener l) {
        Assert.notNull(l);
        listener = l;
        dialog.setVisible(true);
    }

    public void setUnvisible() {
        dialog.setVisible(false);
        dialog.dispose();
        listener = null;
    }

    public String getLogin() {
        return loginField.getText();
    }

    public void setLogin(String login) {
        loginField.setText(login);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {
        this.accounts = accounts;
    }

    public void showBadLoginError() {
        MessageDialog.showError(dialog, 
        		resources.getString(resourceKeys[15]), 
        		resources.getString(resourceKeys[16]));
        loginField.requestFocus();
    }

    public void showLoginExistsError(String login) {
        MessageDialog.showError(dialog, 
        		resources.getString(resourceKeys[17]), 
        		resources.getString(resourceKeys[18], login));
        loginField.requestFocus();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent windowevent) {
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
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), resourceKeys[19]);
        contentPane.add(createDataPanel(), resourceKeys[20]);
        contentPane.add(createButtonBar(), resourceKeys[21]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
    	JPanel descriptionPanel = new JPanel(new FlowLayout(
    			FlowLayout.LEFT, 12, 12));
    	descriptionPanel.setBackground(Color.WHITE);
    	descriptionPanel.add(panelDescriptionLabel);
    	descriptionPanel.setBorder(new ButtomEtchedBorder());
    	return descriptionPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(
        		resourceKeys[0], resourceKeys[2], resourceKeys[1]));
        dataPanel.add(loginLabel);
        dataPanel.add(loginField);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(
        		resourceKeys[0], resourceKeys[5], ""));
        submitButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent actionevent) {
        		AccountCopyDialog.this.submitButtonActionPerformed();
        	}
        });
        buttonBar.add(submitButton, resourceKeys[4]);
        cancelButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent actionevent) {
        		AccountCopyDialog.this.cancelButtonActionPerformed();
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
        UITools.setupStroke((JComponent) dialog.getContentPane(),
        		KeyEvent.VK_ENTER, 
        		resourceKeys[14], 
        		submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
        		KeyEvent.VK_ESCAPE, 
        		resourceKeys[13], 
        		cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(resourceKeys[10]));
        panelDescriptionLabel.setText(resources.getString(resourceKeys[6]));
        loginLabel.setText(resources.getString(resourceKeys[7]));
        submitButton.setText(resources.getString(resourceKeys[8]));
        submitButton.setMnemonic(resources.getChar(resourceKeys[12]));
        cancelButton.setText(resources.getString(resourceKeys[9]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[11]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

	// Decoding of XOR-obfuscated string literals
    private static char[] toXorChars(String p) {
        char[] x = p.toCharArray();
        if (x.length < 2) {
            x[0] ^= 0x42;
        }
        return x;
    }

    private static String decode(char[] e) {
        char[] c = e;
        for (int i = 0, l = c.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 66;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

	private static final String[] resourceKeys = {
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")),
    	decode(toXorChars("")), 
    };
}
