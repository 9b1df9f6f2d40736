package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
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
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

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
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class TemplateDialog
{
    private static final Dimension dialogSize;
    private static final String unusedText = xorDecode(toXorChars(""));
    
    private static final int oneMegabyte = 1048576;
    public static boolean toggleFlag;

    static {
        String[] array = new String[35];
        array[0] = xorDecode(toXorChars(""));
        array[1] = xorDecode(toXorChars(""));
        array[2] = xorDecode(toXorChars(""));
        array[3] = xorDecode(toXorChars(""));
        array[4] = xorDecode(toXorChars(""));
        array[5] = xorDecode(toXorChars(""));
        array[6] = xorDecode(toXorChars(""));
        array[7] = xorDecode(toXorChars(""));
        array[8] = xorDecode(toXorChars(""));
        array[9] = xorDecode(toXorChars(""));
        array[10] = xorDecode(toXorChars(""));
        array[11] = xorDecode(toXorChars(""));
        array[12] = xorDecode(toXorChars(""));
        array[13] = xorDecode(toXorChars(""));
        array[14] = xorDecode(toXorChars(""));
        array[15] = xorDecode(toXorChars(""));
        array[16] = xorDecode(toXorChars(""));
        array[17] = xorDecode(toXorChars(""));
        array[18] = xorDecode(toXorChars(""));
        array[19] = xorDecode(toXorChars(""));
        array[20] = xorDecode(toXorChars(""));
        array[21] = xorDecode(toXorChars(""));
        array[22] = xorDecode(toXorChars(""));
        array[23] = xorDecode(toXorChars(""));
        array[24] = xorDecode(toXorChars(""));
        array[25] = xorDecode(toXorChars(""));
        array[26] = xorDecode(toXorChars(""));
        array[27] = xorDecode(toXorChars(""));
        array[28] = xorDecode(toXorChars(""));
        array[29] = xorDecode(toXorChars(""));
        array[30] = xorDecode(toXorChars(""));
        array[31] = xorDecode(toXorChars(""));
        array[32] = xorDecode(toXorChars(""));
        array[33] = xorDecode(toXorChars(""));
        array[34] = xorDecode(toXorChars(""));
        strings = array;
    	dialogSize = new Dimension(600,500);

    }

    private final Resources resources;
    private final JDialog dialog;
    private final JButton cancelButton;
    private final JButton saveButton;
    private final JButton confirmButton;
    private final JTabbedPane tabbedPane;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JTextField usernameField;
    private final JLabel usernameLabel;
    private final JCheckBox activeCheckBox;
    private final JComboBox ownerComboBox;
    private final JLabel bindedKeysLabel;
    final SelectableList<String> bindedKeysList;
    private final FileListPanel virtualFileView;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;

    private TemplatePresenterContract presenter;
    private TextSink textTarget;
    private static final String[] strings;

    public TemplateDialog()
    {
    	boolean toggle = toggleFlag;
        	
        this.resources = new Resources(strings[17]);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.activeCheckBox = new JCheckBox();
        this.ownerComboBox = new JComboBox();
        this.bindedKeysLabel = new JLabel();
        this.bindedKeysList = new SelectableList<>(new String[0], false);
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(5);
        this.phoneNumberField = new JTextField(15);
        this.virtualFileView = new FileListPanel();
        this.tabbedPane = new JTabbedPane();
        this.confirmButton = new JButton();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();
        this.dialog = UITools.createDialog(Registry.getFrame());
        this.textTarget = new NoOpTextSink();

        this.initialize();
        if (toggle)
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }

    public JDialog getDialog()
    {
        return this.dialog;
    }

    public void show(TemplatePresenterContract presenter)
    {
        Assert.notNull(presenter);

        this.presenter = presenter;
        this.dialog.setVisible(true);
    }

    public void close()
    {
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }

    public String getName()
    {
        return this.nameField.getText();
    }

    public void setName(String name)
    {
        this.nameField.setText(name);
    }

    public void showError()
    {
    	boolean toggle = toggleFlag;
        MessageDialog.showError(
                this.dialog,
                this.resources.getString(strings[15]),
                this.resources.getString(strings[16]));
        this.nameField.requestFocus();
        if (AbstractEvent.toggleFlag)
            toggleFlag = !toggle;
    }

    public String getUsername()
    {
        return this.usernameField.getText();
    }

    public void setUsername(String username)
    {
        this.usernameField.setText(username);
    }

    public boolean isActive()
    {
        return this.activeCheckBox.isSelected();
    }

    public void setActive(boolean value)
    {
        this.activeCheckBox.setSelected(value);
    }

    public String getOwner()
    {
        return this.ownerComboBox.getSelectedItem().toString();
    }

    public void setOwner(String owner)
    {
        this.ownerComboBox.setSelectedItem(owner);
    }

    public void setOwnerEnabled(boolean value)
    {
        this.ownerComboBox.setEnabled(value);
    }

    public void setActiveEnabled(boolean value)
    {
        this.activeCheckBox.setEnabled(value);
    }

    public String getEmail()
    {
        return this.emailField.getText();
    }

    public void setEmail(String email)
    {
        this.emailField.setText(email);
    }

    public String getPhoneCode()
    {
        return this.phoneCodeField.getText();
    }

    public void setPhoneCode(String code)
    {
        this.phoneCodeField.setText(code);
    }

    public String getPhoneNumber()
    {
        return this.phoneNumberField.getText();
    }

    public void setPhoneNumber(String number)
    {
        this.phoneNumberField.setText(number);
    }

    public String getNotes()
    {
        return null;
    }

    public void setNotes(String notes)
    {
    }

    public String[] getBindedKeys()
    {
        String[] keys = this.bindedKeysList.getSelectedElements();
        return ArrayTools.copy(keys, new String[keys.length]);
    }

    public void setBindedKeys(String[] keys)
    {
        this.bindedKeysList.setSelectedElements(keys);
    }

    public long getMaxSize()
    {
        return 0;
    }

    public void setMaxSize(long size)
    {
    }

    public Quota getQuota()
    {
        return null;
    }

    public void setQuota(Quota quota)
    {
    }

    public Quota getTrafficQuota()
    {
        return null;
    }

    public void setTrafficQuota(Quota quota)
    {
    }

    public Quota getDiskQuota()
    {
        return null;
    }

    public void setDiskQuota(Quota quota)
    {
    }

    public boolean isQuotaEnabled()
    {
        return false;
    }

    public void setQuotaEnabled(boolean enabled)
    {
    }

    public boolean isRecursive()
    {
        return false;
    }

    public void setRecursive(boolean value)
    {
    }

    public boolean isHidden()
    {
        return false;
    }

    public void setHidden(boolean value)
    {
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public void setReadOnly(boolean value)
    {
    }

    public boolean isEncrypted()
    {
        return false;
    }

    public void setEncrypted(boolean value)
    {
    }

    public VirtualFileDescriptor[] getFileDescriptors()
    {
        return new VirtualFileDescriptor[0];
    }

    public void setFileDescriptors(VirtualFileDescriptor[] value)
    {
    }

    public Integer getPriority()
    {
        return null;
    }

    public void setPriority(Integer priority)
    {
    }

    public boolean isSecure()
    {
        return false;
    }

    public void setSecure(boolean secure)
    {
    }

    public boolean isNotifying()
    {
        return false;
    }

    public void setNotifying(boolean value)
    {
    }

    public boolean isLogging()
    {
        return false;
    }

    public void setLogging(boolean value)
    {
    }

    public String getDescription()
    {
        return null;
    }

    public void setDescription(String description)
    {
    }

    public boolean isDeleted()
    {
        return false;
    }

    public void setDeleted(boolean value)
    {
    }

    public boolean isEnabled()
    {
        return false;
    }

    public void setEnabled(boolean value)
    {
    }

    public void pasteText(String text)
    {
        this.textTarget.insertText(text);
    }

    public void onDismiss()
    {
        this.onCancel();
    }

    public void onBrowse()
    {
        this.presenter.onBrowse(this);
    }

    // Remembers the text component that lost focus so inserted text goes there.
    public void onFocusChanged(FocusEvent event)
    {
        Component component = event.getOppositeComponent();
        this.textTarget = component instanceof JTextComponent ?
                new TextComponentInserter((JTextComponent) component) :
                new NoOpTextSink();
    }

    public void onOk()
    {
        this.presenter.onOk(this);
    }

    public void onCancel()
    {
        this.presenter.onCancel(this);
    }

    public void toggleBindedKey(int index)
    {
        this.bindedKeysList.toggleSelection(index);
    }

    public void enableOwner(boolean enable)
    {
        this.setOwnerEnabled(enable);
    }

    private void initialize()
    {
        this.configureDialog();
        this.applyTexts();
        this.configureList();
        this.registerListeners();
    }
    
    private void configureList()
    {
        this.bindedKeysList.asJList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.bindedKeysList.asJList().setLayoutOrientation(JList.VERTICAL);

    }

    private void configureDialog()
    {
        this.dialog.setContentPane(this.buildContentPane());
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.setModal(true);
        this.dialog.setSize(dialogSize);
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
    }

    private void registerListeners()
    {
    	this.dialog.addWindowListener(new TemplateDialogWindowListener(this));
        this.activeCheckBox.addItemListener(new ActiveCheckBoxListener(this));
        this.bindedKeysList.asJList().addMouseListener(new BindedKeysMouseListener(this));
        this.bindedKeysList.asJList().addKeyListener(new BindedKeysKeyListener(this));
        this.confirmButton.addActionListener(new ConfirmButtonActionListener(this));
        this.confirmButton.addFocusListener(new ConfirmButtonFocusListener(this));
        this.saveButton.addActionListener(new SaveButtonActionListener(this));
        this.cancelButton.addActionListener(new CancelButtonActionListener(this));
        this.setupShortcuts();
        Registry.getClipboardMenuController().bind(this.nameField);
        Registry.getClipboardMenuController().bind(this.usernameField);
        Registry.getClipboardMenuController().bind(this.emailField);
        Registry.getClipboardMenuController().bind(this.phoneCodeField);
        Registry.getClipboardMenuController().bind(this.phoneNumberField);
    }

    private JPanel buildContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(this.buildHeaderPanel(), strings[11]);
        contentPane.add(this.buildTabs(), strings[0]);
        contentPane.add(this.buildButtonPanel(), strings[12]);
        return contentPane;
    }

    private JPanel buildHeaderPanel()
    {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(this.headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent buildTabs()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        this.tabbedPane.addTab("", this.buildNamePanel());
        this.tabbedPane.addTab("", this.buildDetailsPanel());

        panel.add(this.tabbedPane, strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildNamePanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[6], strings[5]));

        panel.add(this.nameLabel);
        panel.add(this.nameField, strings[7]);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildDetailsPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[6], strings[5]));

        panel.add(this.usernameLabel);
        panel.add(this.usernameField, strings[7]);
        panel.add(this.activeCheckBox);

        panel.add(this.ownerComboBox, strings[8]);
        panel.add(this.bindedKeysLabel);
        panel.add(new JScrollPane(this.bindedKeysList.asJList()), strings[4]);
        panel.add(new JLabel(), strings[8]);
        panel.add(this.emailLabel);
        panel.add(this.emailField, strings[7]);
        panel.add(this.phoneLabel);
        panel.add(this.phoneCodeField, strings[3]);
        panel.add(this.phoneNumberField, strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[14], ""));
        buttonPanel.add(this.confirmButton);
        buttonPanel.add(this.saveButton, strings[13]);
        buttonPanel.add(this.cancelButton);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    private void setupShortcuts()
    {
        UITools.setupStroke(this.tabbedPane, KeyEvent.VK_ENTER, strings[10], saveButton.getAction());
        UITools.setupStroke(this.tabbedPane, KeyEvent.VK_ESCAPE, strings[9], cancelButton.getAction());
    }


    private void applyTexts()
    {
        this.headerLabel.setText(this.resources.getString(strings[22]));
        this.tabbedPane.setTitleAt(0, this.resources.getString(strings[25]));
        this.tabbedPane.setTitleAt(1, this.resources.getString(strings[20]));
        this.tabbedPane.setTitleAt(2, this.resources.getString(strings[30]));
        this.nameLabel.setText(this.resources.getString(strings[18]));
        this.usernameLabel.setText(this.resources.getString(strings[24]));
        this.activeCheckBox.setText(this.resources.getString(strings[19]));
        this.bindedKeysLabel.setText(this.resources.getString(strings[34]));
        this.emailLabel.setText(this.resources.getString(strings[26]));
        this.phoneLabel.setText(this.resources.getString(strings[29]));
        this.dialog.setTitle(this.resources.getString(strings[33]));
        this.confirmButton.setText(this.resources.getString(strings[28]));
        this.confirmButton.setMnemonic(this.resources.getChar(strings[32]));
        this.saveButton.setText(this.resources.getString(strings[21]));
        this.saveButton.setMnemonic(this.resources.getChar(strings[27]));
        this.cancelButton.setText(this.resources.getString(strings[31]));
        this.cancelButton.setMnemonic(this.resources.getChar(strings[23]));
        UITools.makeSameWidth(saveButton, cancelButton);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '9';
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 4; break;
                case 1: mask = 42; break;
                case 2: mask = 84; break;
                case 3: mask = 85; break;
                default: mask = 57; break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
