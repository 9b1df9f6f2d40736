package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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
    
    private final JLabel panelDescriptionLabel;
    private final JLabel loginLabel;
    private final JTextField loginField;
    private final JButton submitButton;
    private final JButton cancelButton;
    
    private final JDialog dialog;

    private AccountCopyView.Listener listener;

    private boolean cancelled;
    private Account[] accounts;

    public AccountCopyDialog(Component parent)
    {
        this.resources = new Resources(AccountCopyDialog.strings[19]);
        
        this.panelDescriptionLabel = new JLabel();
        this.loginLabel = new JLabel();
        this.loginField = new JTextField(20);
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        this.dialog = UITools.createDialog(parent);

        init();
    }

    public void setVisible(AccountCopyView.Listener listener)
    {
        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }
    
    public void setUnvisible()
    {
        dialog.setVisible(false);
        dialog.dispose();
        this.listener = null;
    }
    
    public String getLogin()
    {
        return loginField.getText();
    }
    
    public void setLogin(String login)
    {
        loginField.setText(login);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public Account[] getAccounts()
    {
        return accounts;
    }

    public void setAccounts(Account[] accounts)
    {
        this.accounts = accounts;
    }

    public void showBadLoginError()
    {
        MessageDialog.showError(
                dialog,
                resources.getString(AccountCopyDialog.strings[12]),
                resources.getString(AccountCopyDialog.strings[13]));
        loginField.requestFocus();
    }
    
    public void showLoginExistsError(String login)
    {
        MessageDialog.showError(
                dialog,
                resources.getString(AccountCopyDialog.strings[17]),
                resources.getString(AccountCopyDialog.strings[18], login));
        loginField.requestFocus();
    }

    private void init()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                AccountCopyDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        
        setupStrokes();
        initI18n();
    }
    
    private void windowClosing()
    {
        cancelButtonActionPerformed();
    }

    private JComponent createContentPane()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), AccountCopyDialog.strings[10]);
        panel.add(createDataPanel(), AccountCopyDialog.strings[11]);
        panel.add(createButtonBar(), AccountCopyDialog.strings[9]);
        
        return panel;
    }
    
    private JPanel createDescriptionPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }
    
    private JPanel createDataPanel()
    {
        JPanel panel = new JPanel(new MigLayout(AccountCopyDialog.strings[16], AccountCopyDialog.strings[21], AccountCopyDialog.strings[20]));
        panel.add(loginLabel);
        panel.add(loginField);
        panel.setBorder(UITools.createDataBorder());
        
        return panel;
    }
    
    private JPanel createButtonBar()
    {
        JPanel panel = new JPanel(new MigLayout(AccountCopyDialog.strings[16], AccountCopyDialog.strings[15], ""));
        submitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AccountCopyDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, AccountCopyDialog.strings[14]);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AccountCopyDialog.this.cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        
        return panel;
    }

    private void submitButtonActionPerformed()
    {
        listener.onSubmit(this);
    }
    
    private void cancelButtonActionPerformed()
    {
        listener.onCancel(this);
    }

    private void setupStrokes()
    {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, AccountCopyDialog.strings[8], submitButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, AccountCopyDialog.strings[7], cancelButton.getAction());
    }

    private void initI18n()
    {
        dialog.setTitle(resources.getString(AccountCopyDialog.strings[2]));
        panelDescriptionLabel.setText(resources.getString(AccountCopyDialog.strings[6]));
        loginLabel.setText(resources.getString(AccountCopyDialog.strings[3]));
        submitButton.setText(resources.getString(AccountCopyDialog.strings[5]));
        submitButton.setMnemonic(resources.getChar(AccountCopyDialog.strings[4]));
        cancelButton.setText(resources.getString(AccountCopyDialog.strings[1]));
        cancelButton.setMnemonic(resources.getChar(AccountCopyDialog.strings[0]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    
    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if(0>=chars.length-1) {
            chars[0] = (char)('D' ^ (chars[0]));
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i%5) {
                case 0: (chars)[i] = (char)(chars[i] ^ 'B');
                    break;
                case 1: (chars)[i] = (char)(chars[i] ^ 'B');
                    break;
                case 2: (chars)[i] = (char)(chars[i] ^ 'g');
                    break;
                case 3: (chars)[i] = (char)(chars[i] ^ 'R');
                    break;
                default: (chars)[i] = (char)(chars[i] ^ 'D');
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings= {decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars(""))};    
}
