package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Group;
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

public class GroupCopyDialog implements GroupCopyView
{

    private static final Dimension SIZE = new Dimension(480, 200);

    private final Resources resources;
    
    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton submitButton;
    private final JButton cancelButton;
    
    private final JDialog dialog;

    private GroupCopyView.Listener listener;

    private boolean cancelled;
    private Group[] groups;

    public GroupCopyDialog(Component parent)
    {
        this.resources = new Resources(strings[0]);
        
        this.panelDescriptionLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField(20);
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        this.dialog = UITools.createDialog(parent);

        init();
    }

    public void setVisible(GroupCopyView.Listener listener)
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
    
    public String getName()
    {
        return nameField.getText();
    }
    
    public void setName(String groupName)
    {
        nameField.setText(groupName);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public Group[] getGroups()
    {
        return groups;
    }

    public void setGroups(Group[] group)
    {
        this.groups = group;
    }
    
    public void showBadNameError()
    {
        MessageDialog.showError(
                dialog,
                resources.getString(strings[3]),
                resources.getString(strings[4]));
        nameField.requestFocus();
    }
    
    public void showNameExistsError(String groupName)
    {
        MessageDialog.showError(
                dialog,
                resources.getString(strings[14]),
                resources.getString(strings[13], groupName));
        nameField.requestFocus();
    }

    private void init()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                GroupCopyDialog.this.windowClosing();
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
        panel.add(createDescriptionPanel(), strings[8]);
        panel.add(createDataPanel(), strings[10]);
        panel.add(createButtonBar(), strings[9]);
        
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
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[11], strings[12]));
        panel.add(nameLabel);
        panel.add(nameField);
        panel.setBorder(UITools.createDataBorder());
        
        return panel;
    }
    
    private JPanel createButtonBar()
    {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[7], ""));
        submitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                GroupCopyDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, strings[6]);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                GroupCopyDialog.this.cancelButtonActionPerformed();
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
        UITools.setupStroke(
                (JComponent)dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                strings[2],
                submitButton.getAction()
        );
        UITools.setupStroke(
                (JComponent)dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[1],
                cancelButton.getAction()
        );
    }

    private void initI18n()
    {
        dialog.setTitle(resources.getString(strings[20]));
        panelDescriptionLabel.setText(resources.getString(strings[15]));
        nameLabel.setText(resources.getString(strings[16]));
        submitButton.setText(resources.getString(strings[17]));
        submitButton.setMnemonic(resources.getChar(strings[19]));
        cancelButton.setText(resources.getString(strings[18]));
        cancelButton.setMnemonic(resources.getChar(strings[21]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    
    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if(0>=chars.length-1) {
            chars[0] = (char)('<' ^ (chars[0]));
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i%5) {
                case 0: (chars)[i] = (char)(chars[i] ^ 'y');
                    break;
                case 1: (chars)[i] = (char)(chars[i] ^ '\u0018');
                    break;
                case 2: (chars)[i] = (char)(chars[i] ^ 'o');
                    break;
                case 3: (chars)[i] = (char)(chars[i] ^ '~');
                    break;
                default: (chars)[i] = (char)(chars[i] ^ '<');
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings= {decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars(""))};    
}
