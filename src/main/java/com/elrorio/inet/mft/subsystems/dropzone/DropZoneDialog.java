package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DropZoneDialog {

    private static final Dimension DIALOG_SIZE;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JLabel accountLabel;
    private final JComboBox accountCombo;
    private final JLabel brandingLabel;
    private final JTextField brandingField;
    private final JCheckBox createDirectoryCheck;
    private final JCheckBox overwriteCheck;
    private final JCheckBox groupCheck;
    private final JComboBox groupCombo;
    private final JCheckBox defaultCheck;
    private final JComboBox defaultCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    private ZoneActionHandler listener;
    private static final String[] strings;

    static {
        String[] s = new String[]{decodeString(encodeChars("")),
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
                decodeString(encodeChars(""))
        };
        strings = s;
        DIALOG_SIZE = new Dimension(400, 380);
    }

    public DropZoneDialog(Component parent) {
        boolean flag = DropZonePanel.confirmed;

        //sets the resources instance
        resources = new Resources(strings[3]);

        //sets the dialog instance
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        accountLabel = new JLabel();
        accountCombo = new JComboBox();
        brandingLabel = new JLabel();
        brandingField = new JTextField();
        createDirectoryCheck = new JCheckBox();
        overwriteCheck = new JCheckBox();
        groupCheck = new JCheckBox();
        groupCombo = new JComboBox();
        defaultCheck = new JCheckBox();
        defaultCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        //initialize the dialog
        initialize();

        if (AbstractEvent.a)
            DropZonePanel.confirmed = !flag;
    }

    private void initialize() {
        //configures the dialog
        configureDialog();

        //localizes the dialog elements
        localizeLabels();

        //binds the dialog listeners
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[5]);
        panel.add(createFieldsPanel(), strings[6]);
        panel.add(createButtonPanel(), strings[4]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldsPanel() {
        directoryField.setEditable(false);
        accountCombo.setEditable(false);
        groupCombo.setEditable(false);
        new EnablingController(groupCheck, new JComponent[]{groupCombo});
        defaultCombo.setEditable(false);
        new EnablingController(defaultCheck, new JComponent[]{defaultCombo});
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[7]));
        panel.add(nameLabel);
        panel.add(nameField);
        panel.add(directoryLabel);
        panel.add(directoryField);
        panel.add(accountLabel);
        panel.add(accountCombo, strings[10]);
        panel.add(brandingLabel);
        panel.add(brandingField);
        panel.add(createDirectoryCheck, strings[9]);
        panel.add(overwriteCheck, strings[9]);
        panel.add(groupCheck);
        panel.add(groupCombo, strings[10]);
        panel.add(defaultCheck);
        panel.add(defaultCombo, strings[10]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[1], ""));
        panel.add(okButton, strings[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseHandler(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        nameField.getDocument().addDocumentListener(new DocumentChangeListener(this));
        setupKeyStrokes();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(brandingField);
    }

    protected void onOk() {
        listener.onCreate(this);
    }

    protected void onCancel() {
        listener.onRemove(this);
    }

    protected void onClose() {
        onCancel();
    }

    protected void onNameChanged() {
        listener.onRename(this, nameField.getText());
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, strings[11], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[12], cancelButton.getAction());
    }

    private void localizeLabels() {
        dialog.setTitle(resources.getString(strings[13]));

        headerLabel.setText(resources.getString(strings[22]));

        nameLabel.setText(resources.getString(strings[17]));
        directoryLabel.setText(resources.getString(strings[18]));
        accountLabel.setText(resources.getString(strings[24]));
        brandingLabel.setText(resources.getString(strings[26]));
        createDirectoryCheck.setText(resources.getString(strings[14]));
        overwriteCheck.setText(resources.getString(strings[25]));
        groupCheck.setText(resources.getString(strings[19]));
        defaultCheck.setText(resources.getString(strings[15]));

        okButton.setText(resources.getString(strings[23]));
        okButton.setMnemonic(resources.getChar(strings[21]));
        cancelButton.setText(resources.getString(strings[20]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(final ZoneActionHandler listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setAccounts(Iterable<String> accounts) {
        fillCombo(accountCombo, accounts);
    }

    public void setGroupOptions(Iterable<String> options) {
        fillCombo(groupCombo, options);
        if (groupCombo.getItemCount() == 0) {
            groupCheck.setSelected(false);
            groupCheck.setEnabled(false);
            if (!DropZonePanel.confirmed)
                return;
        }
        groupCheck.setEnabled(true);
    }

    public void setDefaultOptions(Iterable<String> options) {
        fillCombo(defaultCombo, options);
        if (defaultCombo.getItemCount() == 0) {
            defaultCheck.setSelected(false);
            defaultCheck.setEnabled(false);
            if (!DropZonePanel.confirmed)
                return;
        }
        defaultCheck.setEnabled(true);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(final String name) {
        nameField.setText(name);
    }

    public void setDirectory(final String dir) {
        directoryField.setText(dir);
    }

    public String getAccount() {
        return accountCombo.getSelectedItem().toString();
    }

    public void setAccount(final String account) {
        accountCombo.setSelectedItem(account);
    }

    public String getBrandingName() {
        return brandingField.getText();
    }

    public void setBrandingName(String branding) {
        brandingField.setText(branding);
    }

    public boolean isCreateDirectory() {
        return createDirectoryCheck.isSelected();
    }

    public void setCreateDirectory(final boolean createDir) {
        createDirectoryCheck.setSelected(createDir);
    }

    public boolean isOverwrite() {
        return overwriteCheck.isSelected();
    }

    public void setOverwrite(final boolean overwrite) {
        overwriteCheck.setSelected(overwrite);
    }

    public String getGroup() {
        return groupCheck.isSelected() ?
                groupCombo.getSelectedItem().toString() : null;
    }

    public void setGroup(String group) {
        if (StringTools.isValidString(group)) {
            groupCombo.setSelectedItem(group);
            groupCheck.setSelected(true);
            if (!DropZonePanel.confirmed)
                return;
        }
        groupCheck.setSelected(false);
    }

    public String getDefault() {
        return defaultCheck.isSelected() ?
                defaultCombo.getSelectedItem().toString() : null;
    }

    public void setDefault(String defaultName) {
        if (StringTools.isValidString(defaultName)) {
            defaultCombo.setSelectedItem(defaultName);
            defaultCheck.setSelected(true);
            if (!DropZonePanel.confirmed)
                return;
        }
        defaultCheck.setSelected(false);
    }

    private void fillCombo(JComboBox comboBox, Iterable<String> options) {
        boolean flag = DropZonePanel.confirmed;

        //sets the combo enable for editing
        comboBox.setEditable(true);

        //remove the previous items
        comboBox.removeAllItems();

        //setsup the combo box items
        for (String option : options) {
            comboBox.addItem(option);

            if (flag)
                break;
        }

        //disables editing again
        comboBox.setEditable(false);
    }

    private static char[] encodeChars(String as) {
        char[] ac = as.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x12;
        return ac;
    }

    private static String decodeString(char[] as) {
        char[] c;
        int w = (c = as).length;
        for (char x = 0; w > x; x++)
            c[x] ^= x % 5 != 0 ? x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? 18 : 67 : 69 : 98 : 64;
        return new String(as).intern();
    }
}
