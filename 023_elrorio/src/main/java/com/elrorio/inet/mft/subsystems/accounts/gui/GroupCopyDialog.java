package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Group;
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

public class GroupCopyDialog implements GroupCopyView {

	private static final Dimension SIZE = new Dimension(480, 200);

    private final Resources resources;
    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton submitButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private Listener listener;
    private boolean cancelled;
    private Group[] groups;

    public GroupCopyDialog(Component parent) {
        boolean copyEnabled = GroupCopyViewPresenter.copyEnabled;
        resources = new Resources(resourceKeys[21]);
        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField(20);
        submitButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(parent);
        init();
        if (copyEnabled) {
            AbstractEvent.stateCounter++;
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

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        this.groups = groups;
    }

    public void showBadNameError() {
        MessageDialog.showError(dialog, 
        		resources.getString(resourceKeys[10]), 
        		resources.getString(resourceKeys[11]));
        nameField.requestFocus();
    }

    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog, 
        		resources.getString(resourceKeys[13]),
        		resources.getString(resourceKeys[12], name));
        nameField.requestFocus();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent windowevent) {
        		GroupCopyDialog.this.windowClosing();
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
        contentPane.add(createDescriptionPanel(), resourceKeys[16]);
        contentPane.add(createDataPanel(), resourceKeys[17]);
        contentPane.add(createButtonBar(), resourceKeys[18]);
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
        		resourceKeys[1], resourceKeys[0], resourceKeys[2]));
        dataPanel.add(nameLabel);
        dataPanel.add(nameField);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(
        		resourceKeys[1], resourceKeys[15], ""));
        submitButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent actionevent) {
            	GroupCopyDialog.this.submitButtonActionPerformed();
        	}
        });
        buttonBar.add(submitButton, resourceKeys[14]);
        cancelButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent actionevent) {
            	GroupCopyDialog.this.cancelButtonActionPerformed();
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
        		KeyEvent.VK_ENTER, resourceKeys[20], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
        		KeyEvent.VK_ESCAPE, resourceKeys[19], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(resourceKeys[5]));
        panelDescriptionLabel.setText(resources.getString(resourceKeys[9]));
        nameLabel.setText(resources.getString(resourceKeys[3]));
        submitButton.setText(resources.getString(resourceKeys[8]));
        submitButton.setMnemonic(resources.getChar(resourceKeys[4]));
        cancelButton.setText(resources.getString(resourceKeys[7]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[6]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

	// Decoding of XOR-obfuscated string literals
    private static char[] toXorChars(String p) {
        char[] x = p.toCharArray();
        if (x.length < 2) {
            x[0] ^= 0x2b;
        }
        return x;
    }

    private static String decode(char[] e) {
        char[] c = e;
        for (int i = 0, l = c.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 43;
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
