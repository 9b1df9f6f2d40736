package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.gui.NullTextListener;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextListener;
import com.elrorio.inet.mft.subsystems.gui.vfs.VfsChooser;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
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

public class TemplateDialog {

    private static final Dimension DEFAULT_SIZE = new Dimension(600, 500);

    private static final String title = fromXorChars(toXorChars(""));

	private static String fromXorChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
			switch (i % 5) {
               case 0:
                   chars[i] ^= 0x7b;
                   break;
               case 1:
                   chars[i] ^= 0x11;
                   break;
               case 2:
            	   chars[i] ^= 0x04;
                   break;
               case 3:
            	   chars[i] ^= 0x78;
                   break;
               default:
            	   chars[i] ^= 0x78;
            }
        }
        return new String(chars).intern();
    }
    
    private static final int MEGABYTE = 1024 * 1024;

    private final Resources resources;

    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JCheckBox enabledCheckBox;
    private final JComboBox typeCombo;
    private final JLabel groupsLabel;
    final SelectableList<String> groupsList;
    private final JLabel quotaLabel;
    private final JTextField quotaField;
    private final JLabel limitLabel;
    private final JTextField limitField;
    private final JTextField sizeField;
    private final VirtualFileListPanel fileList;
    private final JTabbedPane tabs;
    private final JButton saveButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JDialog dialog;

    private TemplateListener closeTask;
    private TextListener sink;
    
    private static final String[] strings;

public static int revision = 0;
	
private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x78;
		return chars;
	}

    static{
                    String [] tmp = new String[35];
            	
		tmp[12] = fromXorChars(toXorChars(""));
		tmp[1] = fromXorChars(toXorChars(""));
		tmp[0] = fromXorChars(toXorChars(""));
		tmp[3] = fromXorChars(toXorChars(""));
		tmp[2] = fromXorChars(toXorChars(""));
		tmp[5] = fromXorChars(toXorChars(""));
		tmp[6] = fromXorChars(toXorChars(""));
		tmp[7] = fromXorChars(toXorChars(""));
		tmp[4] = fromXorChars(toXorChars(""));
		tmp[22] = fromXorChars(toXorChars(""));
		tmp[21] = fromXorChars(toXorChars(""));
		tmp[10] = fromXorChars(toXorChars(""));
		tmp[17] = fromXorChars(toXorChars(""));
		tmp[16] = fromXorChars(toXorChars(""));
		tmp[15] = fromXorChars(toXorChars(""));
		tmp[14] = fromXorChars(toXorChars(""));
		tmp[13] = fromXorChars(toXorChars(""));
		tmp[11] = fromXorChars(toXorChars(""));
		tmp[23] = fromXorChars(toXorChars(""));
		tmp[9] = fromXorChars(toXorChars(""));
		tmp[8] = fromXorChars(toXorChars(""));
		tmp[29] = fromXorChars(toXorChars(""));
		tmp[28] = fromXorChars(toXorChars(""));
		tmp[27] = fromXorChars(toXorChars(""));
		tmp[26] = fromXorChars(toXorChars(""));
		tmp[25] = fromXorChars(toXorChars(""));
		tmp[24] = fromXorChars(toXorChars(""));
		tmp[31] = fromXorChars(toXorChars(""));
		tmp[30] = fromXorChars(toXorChars(""));
		tmp[33] = fromXorChars(toXorChars(""));
		tmp[32] = fromXorChars(toXorChars(""));
		tmp[34] = fromXorChars(toXorChars(""));
		tmp[20] = fromXorChars(toXorChars(""));
		tmp[19] = fromXorChars(toXorChars(""));
		tmp[18] = fromXorChars(toXorChars(""));
            strings = tmp;
	} 

    public TemplateDialog() {
        int current = revision;
        resources = new Resources(strings[12]);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        pathLabel = new JLabel();
        pathField = new JTextField();
        enabledCheckBox = new JCheckBox();
        typeCombo = new JComboBox();
        groupsLabel = new JLabel();
        groupsList = new SelectableList<String>(new String[0], false);
        quotaLabel = new JLabel();
        quotaField = new JTextField();
        limitLabel = new JLabel();
        limitField = new JTextField(5);
        sizeField = new JTextField(15);
        fileList = new VirtualFileListPanel(new VfsChooser(new String[0], TextReplacements.fileTokens));
        tabs = new JTabbedPane();
        saveButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(Registry.getFrame());
        this.sink = new NullTextListener();
        init();
        // flips the shared flag once the counter has been set
        if (current != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void open(TemplateListener task) {
        Assert.notNull(task);
        closeTask = task;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void showError() {
        int current = revision;
        MessageDialog.showError(dialog, resources.getString(strings[8]), resources.getString(strings[9]));
        nameField.requestFocus();
        if (AbstractEvent.flag) {
            current++;
            revision = current;
        }
    }

    
    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public boolean isEnabledChecked() {
        return enabledCheckBox.isSelected();
    }

    public void setEnabledChecked(boolean selected) {
        enabledCheckBox.setSelected(selected);
    }

    public String getType() {
        return typeCombo.getSelectedItem().toString();
    }

    public void setType(String item) {
        typeCombo.setSelectedItem(item);
    }

    public void setTypeEnabled(boolean enabled) {
        typeCombo.setEnabled(enabled);
    }

    public void setCheckBoxEnabled(boolean enabled) {
        enabledCheckBox.setEnabled(enabled);
    }

    public String getQuotaText() {
        return quotaField.getText();
    }

    public void setQuotaText(String text) {
        quotaField.setText(text);
    }

    public String getLimitText() {
        return limitField.getText();
    }

    public void setLimitText(String text) {
        limitField.setText(text);
    }

    public String getSizeText() {
        return sizeField.getText();
    }

    public void setSizeText(String text) {
        sizeField.setText(text);
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {
    }

    public String[] getSelectedGroups() {
        String arr[] = groupsList.getSelected();
        return ArrayTools.copy(arr, new String[arr.length]);
    }

    public void setSelectedGroups(String[] groups) {
        groupsList.setSelected(groups);
    }

    public long getAgeLimit() {
        return 0;
    }

    public void setAgeLimit(long days) {
    }

    public Quota getQuota() {
        return null;
    }

    public void setQuota(Quota quota) {
    }

    public Quota getMaxQuota() {
        return null;
    }

    public void setMaxQuota(Quota quota) {
    }

    public Quota getUsedQuota() {
        return null;
    }

    public void setUsedQuota(Quota usage) {
    }

    public boolean isReadable() {
        return false;
    }

    public void setReadable(boolean readable) {
    }

    public boolean isWritable() {
        return false;
    }

    public void setWritable(boolean writable) {
    }

    public boolean isExecutable() {
        return false;
    }

    public void setExecutable(boolean executable) {
    }

    public boolean isRecursive() {
        return false;
    }

    public void setRecursive(boolean recursive) {
    }

    public boolean isHidden() {
        return false;
    }

    public void setHidden(boolean hidden) {
    }

    public VirtualFileDescriptor[] getFiles() {
        return new VirtualFileDescriptor[0];
    }

    public void setFiles(VirtualFileDescriptor[] files) {
    }

    public Integer getPriority() {
        return null;
    }

    public void setPriority(Integer priority) {
    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean locked) {
    }

    public boolean isSystem() {
        return false;
    }

    public void setSystem(boolean system) {
    }

    public boolean isDefault() {
        return false;
    }

    public void setDefault(boolean def) {
    }

    public String getOwner() {
        return null;
    }

    public void setOwner(String owner) {
    }

    public boolean isArchived() {
        return false;
    }

    public void setArchived(boolean arced) {
    }

    public boolean isCompressed() {
        return false;
    }

    public void setCompressed(boolean compressed) {
    }

    public void log(String msg) {
        sink.onText(msg);
    }

    public void reload() {
        onApply();
    }

    public void onCancel() {
        closeTask.onCancel(this);
    } 

    public void onFocusChanged(FocusEvent evt) {
        Component comp = evt.getOppositeComponent();
        this.sink = (comp instanceof JTextComponent) 
                ? new TextComponentInserter((JTextComponent) comp) 
                : new NullTextListener();
    }

    public void onSubmit() {
        closeTask.onSubmit(this);        
    }

    public void onApply() {
        closeTask.onApply(this);        
    }

    public void selectIndex(int index) {
        groupsList.onSelect(index);
    }

    public void enableType(boolean enable) {
        setTypeEnabled(enable);
    }

    private void init() {
        configureDialog();
        setTexts();
        configureList();
        addListeners();
    }

    private void configureList() {
        groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groupsList.setLayoutOrientation(JList.VERTICAL);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void addListeners() {
        dialog.addWindowListener(new TemplateWindowListener(this));
        enabledCheckBox.addItemListener(new EnabledItemListener(this));
        groupsList.addMouseListener(new GroupsMouseListener(this));
        groupsList.addKeyListener(new GroupsKeyListener(this));
        saveButton.addActionListener(new SaveActionListener(this));
        saveButton.addFocusListener(new SaveFocusListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));

        setupShortcuts();

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(quotaField);
        Registry.getClipboardMenuController().bind(limitField);
        Registry.getClipboardMenuController().bind(sizeField);
    }

    private JPanel buildContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeader(), strings[34]);
        panel.add(buildTabs(), strings[32]);
        panel.add(buildButtons(), strings[33]);
        return panel;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent buildTabs() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabs.addTab("", buildGeneralTab());
        tabs.addTab("", buildAdvancedTab());
        tabs.addTab("", fileList);
        panel.add(tabs, strings[32]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildGeneralTab() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));
        panel.add(nameLabel);
        panel.add(nameField, strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildAdvancedTab() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));
        panel.add(pathLabel);
        panel.add(pathField, strings[0]);

        panel.add(enabledCheckBox);
        panel.add(typeCombo, strings[5]);

        panel.add(groupsLabel);
        panel.add(new JScrollPane(groupsList), strings[7]);

        panel.add(new JLabel(), strings[5]);

        panel.add(quotaLabel);
        panel.add(quotaField, strings[0]);

        panel.add(limitLabel);
        panel.add(limitField, strings[6]);
        panel.add(sizeField, strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtons() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[11], ""));
        panel.add(saveButton);
        panel.add(okButton, strings[10]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void setupShortcuts() {
        UITools.setupStroke(tabs, KeyEvent.VK_ENTER, strings[31], okButton.getAction());
        UITools.setupStroke(tabs, KeyEvent.VK_ESCAPE, strings[30], cancelButton.getAction());
    }

    private void setTexts() {
        headerLabel.setText(resources.getString(strings[20]));

        tabs.setTitleAt(0, resources.getString(strings[16]));
        tabs.setTitleAt(1, resources.getString(strings[28]));
        tabs.setTitleAt(2, resources.getString(strings[26]));

        nameLabel.setText(resources.getString(strings[24]));
        pathLabel.setText(resources.getString(strings[18]));
        enabledCheckBox.setText(resources.getString(strings[23]));
        groupsLabel.setText(resources.getString(strings[19]));
        quotaLabel.setText(resources.getString(strings[14]));
        limitLabel.setText(resources.getString(strings[25]));

        dialog.setTitle(resources.getString(strings[29]));
        
        saveButton.setText(resources.getString(strings[27]));
        saveButton.setMnemonic(resources.getChar(strings[17]));
        okButton.setText(resources.getString(strings[13]));
        okButton.setMnemonic(resources.getChar(strings[22]));
        cancelButton.setText(resources.getString(strings[15]));
        cancelButton.setMnemonic(resources.getChar(strings[21]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    
}
