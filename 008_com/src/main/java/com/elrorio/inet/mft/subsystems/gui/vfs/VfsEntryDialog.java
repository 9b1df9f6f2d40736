package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ClipboardTarget;
import com.elrorio.inet.mft.subsystems.gui.ComponentInsertTarget;
import com.elrorio.inet.mft.subsystems.gui.TextComponentClipboardTarget;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class VfsEntryDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(500, 530);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JRadioButton defaultRadio;
    private final JTextField valueField;
    private final JButton browseButton;
    private final JRadioButton altRadio;
    private final JComboBox itemCombo;
    private final JCheckBox recursiveCheck;
    private final JCheckBox hiddenCheck;
    private final JCheckBox overwriteCheck;
    private final JButton overwriteButton;
    private final JCheckBox renameCheck;
    private final JButton renameButton;
    private final JCheckBox flatCheck;
    private final JCheckBox followLinksCheck;
    private final JButton removeButton;
    private final JButton replaceButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private VfsEntryDialogListener listener;
    private ClipboardTarget clipboardTarget;
    boolean overwriteEnabled;
    boolean renameEnabled;
    // Resource keys and layout constraints, stored encoded
    private static final String[] encodedStrings = {decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    public VfsEntryDialog(Component parent) {
        boolean interrupted = VfsFileListPanel.interrupted;
        this.resources = new Resources(encodedStrings[5]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.pathLabel = new JLabel();
        this.pathField = new JTextField();
        this.defaultRadio = new JRadioButton();
        this.valueField = new JTextField();
        this.browseButton = new JButton();
        this.altRadio = new JRadioButton();
        this.itemCombo = new JComboBox();
        this.recursiveCheck = new JCheckBox();
        this.hiddenCheck = new JCheckBox();
        this.overwriteCheck = new JCheckBox();
        this.overwriteButton = new JButton();
        this.renameCheck = new JCheckBox();
        this.renameButton = new JButton();
        this.flatCheck = new JCheckBox();
        this.followLinksCheck = new JCheckBox();
        this.removeButton = new JButton();
        this.replaceButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.clipboardTarget = new ComponentInsertTarget();
        initialize();
        if (AbstractEvent.counter != 0) {
            VfsFileListPanel.interrupted = !interrupted;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void open(VfsEntryDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path != null && path.length() > 0
            ? path
            : VirtualPaths.separator());
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void setUseDefault(boolean value) {
        defaultRadio.setSelected(value);
    }

    public boolean isUseDefault() {
        return defaultRadio.isSelected();
    }

    public void setItems(String... items) {
        itemCombo.removeAllItems();
        for (String item : items) {
            itemCombo.addItem(item);
            if (VfsFileListPanel.interrupted) {
                break;
            }
        }
        setFieldsEnabled(defaultRadio.isSelected());
        boolean enabled = itemCombo.getItemCount() > 0;
        altRadio.setEnabled(enabled);
        setItemsEnabled(enabled && altRadio.isSelected());
    }

    public String getSelectedItem() {
        return itemCombo.getSelectedItem().toString();
    }

    public void setSelectedItem(String selectedItem) {
        itemCombo.setSelectedItem(selectedItem);
    }

    public void setAltSelected(boolean value) {
        altRadio.setSelected(value);
    }

    public boolean isAltSelected() {
        return altRadio.isSelected();
    }

    public boolean isRecursive() {
        return recursiveCheck.isSelected();
    }

    public void setRecursive(boolean value) {
        recursiveCheck.setSelected(value);
    }

    public boolean isHidden() {
        return hiddenCheck.isSelected();
    }

    public void setHidden(boolean value) {
        hiddenCheck.setSelected(value);
    }

    public boolean isFollowLinks() {
        return followLinksCheck.isSelected();
    }

    public void setFollowLinks(boolean value) {
        followLinksCheck.setSelected(value);
    }

    public boolean isFlat() {
        return flatCheck.isSelected();
    }

    public void setFlat(boolean value) {
        flatCheck.setSelected(value);
    }

    public boolean isOverwrite() {
        return overwriteCheck.isSelected();
    }

    public void setOverwrite(boolean value) {
        overwriteCheck.setSelected(value);
    }

    public void setOverwriteEnabled(boolean enabled) {
        this.overwriteEnabled = enabled;
        overwriteCheck.setEnabled(enabled);
        overwriteButton.setEnabled(enabled);
    }

    public boolean isRename() {
        return renameCheck.isSelected();
    }

    public void setRename(boolean value) {
        renameCheck.setSelected(value);
    }

    public void setRenameEnabled(boolean enabled) {
        this.renameEnabled = enabled;
        renameCheck.setEnabled(enabled);
        renameButton.setEnabled(enabled);
    }

    public void setFocusedText(String text) {
        clipboardTarget.insertText(text);
    }

    public void reset() {
        pathField.setText(VirtualPaths.separator());
        valueField.setText("");
        defaultRadio.setSelected(true);
        altRadio.setSelected(false);
        recursiveCheck.setSelected(true);
        hiddenCheck.setSelected(true);
        overwriteCheck.setSelected(false);
        renameCheck.setSelected(false);
        followLinksCheck.setSelected(false);
        flatCheck.setSelected(false);
    }

    protected void setItemsEnabled(boolean enabled) {
        itemCombo.setEnabled(enabled);
    }

    protected void setFieldsEnabled(boolean enabled) {
        valueField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        recursiveCheck.setEnabled(enabled);
        hiddenCheck.setEnabled(enabled);
        overwriteCheck.setEnabled(enabled && overwriteEnabled);
        renameCheck.setEnabled(enabled && renameEnabled);
    }

    protected void onAdd() {
        listener.add(this);
    }

    protected void onApply() {
        listener.apply(this);
    }

    protected void onReplace() {
        listener.replace(this);
    }

    protected void onSkip() {
        listener.skip(this);
    }

    protected void onRenameAll() {
        listener.renameAll(this);
    }

    protected void onRemove() {
        listener.remove(this);
    }

    protected void onOverwriteAll() {
        listener.overwriteAll(this);
    }

    protected void onFocusChanged(FocusEvent e) {
        Component component = e.getOppositeComponent();
        clipboardTarget = component instanceof JTextComponent
            ? new TextComponentClipboardTarget((JTextComponent) component)
            : new ComponentInsertTarget();
    }

    private void initialize() {
        configureDialog();
        configureLabels();
        configureInitialState();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void configureLabels() {
        dialog.setTitle(resources.getString(encodedStrings[22]));
        headerLabel.setText(resources.getString(encodedStrings[32]));
        pathLabel.setText(resources.getString(encodedStrings[36]));
        defaultRadio.setText(resources.getString(encodedStrings[23]));
        browseButton.setText(resources.getString(encodedStrings[38]));
        browseButton.setMnemonic(resources.getChar(encodedStrings[30]));
        altRadio.setText(resources.getString(encodedStrings[33]));
        recursiveCheck.setText(resources.getString(encodedStrings[27]));
        hiddenCheck.setText(resources.getString(encodedStrings[35]));
        overwriteCheck.setText(resources.getString(encodedStrings[34]));
        overwriteButton.setText(resources.getString(encodedStrings[19]));
        renameCheck.setText(resources.getString(encodedStrings[17]));
        renameButton.setText(resources.getString(encodedStrings[21]));
        flatCheck.setText(resources.getString(encodedStrings[20]));
        followLinksCheck.setText(resources.getString(encodedStrings[28]));
        removeButton.setText(resources.getString(encodedStrings[24]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[16]));
        replaceButton.setText(resources.getString(encodedStrings[37]));
        replaceButton.setMnemonic(resources.getChar(encodedStrings[31]));
        okButton.setText(resources.getString(encodedStrings[26]));
        okButton.setMnemonic(resources.getChar(encodedStrings[25]));
        cancelButton.setText(resources.getString(encodedStrings[29]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[18]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        // Bind enabling logic for the radio button groups
        ButtonGroup group = new ButtonGroup();
        group.add(defaultRadio);
        group.add(altRadio);
        Enabler.bind(defaultRadio, valueField, browseButton, recursiveCheck, hiddenCheck);
        Enabler.bindWithCondition(defaultRadio, new OverwriteEnableCondition(this), overwriteCheck, overwriteButton);
        Enabler.bindWithCondition(defaultRadio, new RenameEnableCondition(this), renameCheck, renameButton);
        Enabler.bind(altRadio, itemCombo);

        // Bind event listeners
        dialog.addWindowListener(new VfsEntryWindowListener(this));
        browseButton.addActionListener(new BrowseAction(this));
        overwriteButton.addActionListener(new OverwriteAction(this));
        renameButton.addActionListener(new RenameAction(this));
        removeButton.addActionListener(new RemoveAction(this));
        replaceButton.addActionListener(new ReplaceAction(this));
        replaceButton.addFocusListener(new VfsEntryFocusListener(this));
        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));

        // Bind clipboard support
        Registry.getClipboardMenuController().bind(valueField);

        setUpKeyStrokes();
    }

    private void configureInitialState() {
        pathField.setEnabled(false);
        defaultRadio.setSelected(true);
        itemCombo.setEditable(false);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(),encodedStrings[4]);
        panel.add(createFieldsPanel(), encodedStrings[2]);
        panel.add(createButtonPanel(), encodedStrings[3]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout(encodedStrings[7], encodedStrings[6], encodedStrings[14]));
        fieldsPanel.add(pathLabel);
        fieldsPanel.add(pathField, encodedStrings[11]);
        fieldsPanel.add(defaultRadio);
        fieldsPanel.add(valueField, encodedStrings[13]);
        fieldsPanel.add(browseButton, encodedStrings[12]);
        fieldsPanel.add(altRadio);
        fieldsPanel.add(itemCombo, encodedStrings[9]);
        fieldsPanel.add(recursiveCheck, encodedStrings[8]);
        fieldsPanel.add(hiddenCheck, encodedStrings[8]);
        fieldsPanel.add(overwriteCheck, encodedStrings[15]);
        fieldsPanel.add(overwriteButton, encodedStrings[9]);
        fieldsPanel.add(renameCheck, encodedStrings[15]);
        fieldsPanel.add(renameButton, encodedStrings[9]);
        fieldsPanel.add(flatCheck, encodedStrings[11]);
        fieldsPanel.add(followLinksCheck, encodedStrings[11]);
        fieldsPanel.add(removeButton, encodedStrings[10]);
        fieldsPanel.setBorder(UITools.createDataBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonsPanel = new JPanel(new MigLayout(encodedStrings[7], encodedStrings[40], ""));
        buttonsPanel.add(replaceButton);
        buttonsPanel.add(okButton, encodedStrings[39]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }

    private void setUpKeyStrokes() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                encodedStrings[0],
                okButton.getAction());
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                encodedStrings[1],
                cancelButton.getAction());
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 34);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int n = chars.length; i < n; ++i) {
            chars[i] = (char) ((int) chars[i] ^ ((i % 5 == 0) ? 120
                    : (i % 5 == 1) ? 88 : (i % 5 == 2) ? 8 : (i % 5 == 3) ? 50
                            : 34));
        }
        return new String(chars).intern();
    }
}
