package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.variable.TextElement;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class TemplateDialog implements TemplateView
{
    private static final Dimension SIZE                                     = new Dimension(600, 500);
    private static final String    DATE_FORMAT_PATTERN                      = decodeString(toXorChars(""));
    private static final int       BYTES_PER_MB                             = 1024 * 1024;
    private static final String[]  strings;

    static
    {
        String[] decoded = new String[35];
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        decoded[4] = decodeString(toXorChars(""));
        decoded[5] = decodeString(toXorChars(""));
        decoded[6] = decodeString(toXorChars(""));
        decoded[7] = decodeString(toXorChars(""));
        decoded[8] = decodeString(toXorChars(""));
        decoded[9] = decodeString(toXorChars(""));
        decoded[10] = decodeString(toXorChars(""));
        decoded[11] = decodeString(toXorChars(""));
        decoded[12] = decodeString(toXorChars(""));
        decoded[13] = decodeString(toXorChars(""));
        decoded[14] = decodeString(toXorChars(""));
        decoded[15] = decodeString(toXorChars(""));
        decoded[16] = decodeString(toXorChars(""));
        decoded[17] = decodeString(toXorChars(""));
        decoded[18] = decodeString(toXorChars(""));
        decoded[19] = decodeString(toXorChars(""));
        decoded[20] = decodeString(toXorChars(""));
        decoded[21] = decodeString(toXorChars(""));
        decoded[22] = decodeString(toXorChars(""));
        decoded[23] = decodeString(toXorChars(""));
        decoded[24] = decodeString(toXorChars(""));
        decoded[25] = decodeString(toXorChars(""));
        decoded[26] = decodeString(toXorChars(""));
        decoded[27] = decodeString(toXorChars(""));
        decoded[28] = decodeString(toXorChars(""));
        decoded[29] = decodeString(toXorChars(""));
        decoded[30] = decodeString(toXorChars(""));
        decoded[31] = decodeString(toXorChars(""));
        decoded[32] = decodeString(toXorChars(""));
        decoded[33] = decodeString(toXorChars(""));
        decoded[34] = decodeString(toXorChars(""));
        strings = decoded;
    }

    private final Resources  resources    = new Resources(strings[17]);
    private final JLabel     panelDescriptionLabel                         = new JLabel();
    private final JLabel     nameLabel                                     = new JLabel();
    private final JTextField nameField                                     = new JTextField();
    private final JLabel     usernameLabel                                 = new JLabel();
    private final JTextField     usernameField                             = new JTextField();
    private final JCheckBox      ownerBox                                  = new JCheckBox();
    private final JComboBox ownerComboBox = new JComboBox();
    private final JLabel         keysLabel                                 = new JLabel();
    private final SelectableList keyList                                   = new SelectableList();
    private final JLabel         emailLabel                                = new JLabel();
    private final JTextField     emailField                                = new JTextField();
    private final JLabel         phoneLabel                                = new JLabel();
    private final JTextField     phoneCodeField                            = new JTextField(5);
    private final JTextField     phoneNumberField                          = new JTextField(15);
    private final VirtualFilesPanel filesPanel                                 = new VirtualFilesPanel(new VirtualFilesViewPresenter(new String[0], Variables.PATH_VARIABLES));
    private final JTabbedPane           tabbedPane                             = new JTabbedPane();
    private final JButton               addVariableButton                      = new JButton();
    private final JButton               submitButton                           = new JButton();
    private final JButton               cancelButton                           = new JButton();
    private final JDialog               dialog                                 = new JDialog();
    private       Listener              listener;
    private       AccountTemplate       template;
    private       boolean               cancelled;
    private       TextElement           variableField;

    public TemplateDialog()
    {
        boolean sharedFlag = TemplateDialog.sharedFlag;
        initComponents();
        if (sharedFlag)
        {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public void setVisible(Listener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void setUnvisible()
    {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public AccountTemplate getTemplate()
    {
        return template;
    }

    public void setTemplate(AccountTemplate template)
    {
        this.template = template;
    }

    public String getName()
    {
        return nameField.getText();
    }

    public void setName(String name)
    {
        nameField.setText(name);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public void showBadNameError()
    {
        MessageDialog.showError(dialog, resources.getString(strings[29]), resources.getString(strings[28]));
        nameField.requestFocus();
    }

    public String getUsername()
    {
        return usernameField.getText();
    }

    public void setUsername(String username)
    {
        usernameField.setText(username);
    }

    public boolean isOwnerSelected()
    {
        return ownerBox.isSelected();
    }

    public void setOwnerSelected(boolean ownerSelected)
    {
        ownerBox.setSelected(ownerSelected);
    }

    public String getOwner()
    {
        return ownerComboBox.getSelectedItem().toString();
    }

    public void setOwner(String owner)
    {
        ownerComboBox.setSelectedItem(owner);
    }

    public void setOwnerEnabled(boolean ownerEnabled)
    {
        ownerComboBox.setEnabled(ownerEnabled);
    }

    public void setOwnerAvailable(boolean ownerAvailable)
    {
        ownerBox.setEnabled(ownerAvailable);
    }

    public String getEmailAddress()
    {
        return emailField.getText();
    }

    public void setEmailAddress(String emailAddress)
    {
        emailField.setText(emailAddress);
    }

    public String getPhoneCode()
    {
        return phoneCodeField.getText();
    }

    public void setPhoneCode(String phoneCode)
    {
        phoneCodeField.setText(phoneCode);
    }

    public String getPhoneNumber()
    {
        return phoneNumberField.getText();
    }

    public void setPhoneNumber(String phoneNumber)
    {
        phoneNumberField.setText(phoneNumber);
    }

    public String getGroupName()
    {
        return null;
    }

    public void setGroupName(String groupName)
    {
    }

    public String[] getBindedKeys()
    {
        final Object[] selected = keyList.getSelected();
        return CollectionTools.copy(selected, new String[selected.length]);
    }

    public void setBindedKeys(String[] bindedKeys)
    {
        keyList.setSelected(bindedKeys);
    }

    public void selectKeyListElement(int index)
    {
        keyList.onSelect(index);
    }

    public long getExpirationDate()
    {
        return 0L;
    }

    public void setExpirationDate(long expirationDate)
    {
    }

    public Quota getUploadsQuota()
    {
        return null;
    }

    public void setUploadsQuota(Quota uploadsQuota)
    {
    }

    public Quota getDownloadsQuota()
    {
        return null;
    }

    public void setDownloadsQuota(Quota downloadsQuota)
    {
    }

    public Quota getTransfersQuota()
    {
        return null;
    }

    public void setTransfersQuota(Quota transfersQuota)
    {
    }

    public boolean isSecured()
    {
        return false;
    }

    public void setSecured(boolean secured)
    {
    }

    public boolean isEnabled()
    {
        return false;
    }

    public void setEnabled(boolean enabled)
    {
    }

    public boolean getPasswordChangingAllowed()
    {
        return false;
    }

    public void setPasswordChangingAllowed(boolean allowPasswordChange)
    {
    }

    public boolean isEmailFileTransferAllowed()
    {
        return false;
    }

    public void setEmailFileTransferAllowed(boolean emailFileTransferAllowed)
    {
    }

    public boolean isUsePhoneAuthentication()
    {
        return false;
    }

    public void setUsePhoneAuthentication(boolean phoneAuth)
    {
    }

    public VirtualFileDescriptor[] getPaths()
    {
        return new VirtualFileDescriptor[0];
    }

    public void setPaths(VirtualFileDescriptor[] paths)
    {
    }

    public Integer getMaxOwnedCount()
    {
        return null;
    }

    public void setMaxOwnedCount(Integer maxOwnedCount)
    {
    }

    public boolean isManageNonOwned()
    {
        return false;
    }

    public void setManageNonOwned(boolean manageNonOwned)
    {
    }

    public boolean isAllowGroupAssignment()
    {
        return false;
    }

    public void setAllowGroupAssignment(boolean allowGroupAssignment)
    {
    }

    public boolean isAllowResourceMapping()
    {
        return false;
    }

    public void setAllowResourceMapping(boolean allowResourceMapping)
    {
    }

    public String getRestrictDir()
    {
        return null;
    }

    public void setRestrictDir(String restrictDir)
    {
    }

    public boolean isShareQuotas()
    {
        return false;
    }

    public void setShareQuotas(boolean shareQuotas)
    {
    }

    public boolean isAllowSetPhoneAuth()
    {
        return false;
    }

    public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth)
    {
    }

    public void addVariable(String variable)
    {
        if (variableField != null)
        {
            variableField.insertText(variable);
        }
    }

    private void windowClosing()
    {
        cancelButtonActionPerformed();
    }

    private void addVariableButtonActionPerformed()
    {
        listener.onAddVariable(this);
    }

    private void addVariableButtonFocusGained(FocusEvent e)
    {
        final Component component = e.getOppositeComponent();
        variableField = component instanceof JTextComponent ? new JTextComponentElement((JTextComponent) component) : null;
    }

    private void submitButtonActionPerformed()
    {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed()
    {
        listener.onCancel(this);
    }

    private void initComponents()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                TemplateDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initComponentsI18n();
    }

    private JPanel createContentPane()
    {
        final JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[30]);
        contentPane.add(createDataPanel(), strings[32]);
        contentPane.add(createButtonBar(), strings[31]);
        return contentPane;
    }

    private JPanel createDescriptionPanel()
    {
        final JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private JComponent createDataPanel()
    {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab("", createTemplatePanel());
        tabbedPane.addTab("", createInfoPanel());
        tabbedPane.addTab("", filesPanel);
        dataPanel.add(tabbedPane, strings[32]);
        dataPanel.setBorder(UITools.createRecommendedBorder());
        return dataPanel;
    }

    private JComponent createTemplatePanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[21], strings[22]));
        panel.add(nameLabel);
        panel.add(nameField, strings[25]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createInfoPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[21], strings[22]));
        panel.add(usernameLabel);
        panel.add(usernameField, strings[25]);
        ownerBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                ownerBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        panel.add(ownerBox);
        panel.add(ownerComboBox, strings[27]);
        panel.add(keysLabel);
        keyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        keyList.setLayoutOrientation(JList.VERTICAL);
        keyList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    keyListElementChanged(keyList.locationToIndex(e.getPoint()));
                }
            }
        });
        keyList.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                keyListElementChanged(keyList.getSelectedIndex());
            }
        });
        panel.add(new JScrollPane(keyList), strings[24]);
        panel.add(new JLabel(), strings[27]);
        panel.add(emailLabel);
        panel.add(emailField, strings[25]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[26]);
        panel.add(phoneNumberField, strings[20]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void keyListElementChanged(int elementIndex)
    {
        listener.onKeyListElementChanged(this, elementIndex);
    }

    private void ownerBoxItemStateChanged(boolean selected)
    {
        listener.onOwnerSelected(this, selected);
    }

    private JPanel createButtonBar()
    {
        final JPanel buttonPanel = new JPanel(new MigLayout(strings[23], strings[34], ""));
        addVariableButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TemplateDialog.this.addVariableButtonActionPerformed();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                TemplateDialog.this.addVariableButtonFocusGained(e);
            }
        });
        buttonPanel.add(addVariableButton);
        submitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TemplateDialog.this.submitButtonActionPerformed();
            }
        });
        buttonPanel.add(submitButton, strings[33]);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TemplateDialog.this.cancelButtonActionPerformed();
            }
        });
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    private void setupStrokes()
    {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER, strings[19], submitButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE, strings[18], cancelButton.getAction());
    }

    private void initComponentsI18n()
    {
        panelDescriptionLabel.setText(resources.getString(strings[4]));
        tabbedPane.setTitleAt(0, resources.getString(strings[15]));
        tabbedPane.setTitleAt(1, resources.getString(strings[1]));
        tabbedPane.setTitleAt(2, resources.getString(strings[11]));
        nameLabel.setText(resources.getString(strings[5]));
        usernameLabel.setText(resources.getString(strings[14]));
        ownerBox.setText(resources.getString(strings[16]));
        keysLabel.setText(resources.getString(strings[6]));
        emailLabel.setText(resources.getString(strings[3]));
        phoneLabel.setText(resources.getString(strings[10]));
        dialog.setTitle(resources.getString(strings[9]));
        addVariableButton.setText(resources.getString(strings[0]));
        addVariableButton.setMnemonic(resources.getChar(strings[7]));
        submitButton.setText(resources.getString(strings[2]));
        submitButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[8]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    public static boolean sharedFlag = false;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
