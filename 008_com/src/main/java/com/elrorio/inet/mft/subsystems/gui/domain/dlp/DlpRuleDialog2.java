package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DlpRuleDialog2 {
    private static final String[] strings;
    private static final Dimension size;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JLabel scopeLabel;
    private final JRadioButton nameScopeButton;
    private final JRadioButton contentScopeButton;
    private final JLabel contentLabel;
    private final JTextArea contentArea;
    private final JButton okButton;
    private final JButton cancelButton;
    private DlpRuleDialogListener presenter;

    public DlpRuleDialog2(Component parent) {
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        scopeLabel = new JLabel();
        nameScopeButton = new JRadioButton();
        contentScopeButton = new JRadioButton();
        contentLabel = new JLabel();
        contentArea = new JTextArea(3, 20);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(DlpRuleDialogListener presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public DlpRule.Scope getScope() {
        return nameScopeButton.isSelected() ? DlpRule.Scope.FILE_NAME : DlpRule.Scope.FILE_CONTENTS;
    }

    public void setScope(DlpRule.Scope scope) {
        nameScopeButton.setSelected(scope == DlpRule.Scope.FILE_NAME);
        contentScopeButton.setSelected(scope == DlpRule.Scope.FILE_CONTENTS);
    }

    public String getContent() {
        return contentArea.getText();
    }

    public void setContent(String value) {
        contentArea.setText(value);
    }

    public void reset() {
        nameField.setText("");
        valueField.setText("");
        contentScopeButton.setSelected(true);
        contentArea.setText("");
    }

    protected void onSave() {
        presenter.okPressed(this);
    }

    protected void onCancel() {
        presenter.cancelPressed(this);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        bindListeners();
        groupScopeButtons();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindListeners() {

        dialog.addWindowListener(new DlpRuleDialogCloseHandler(this));

        okButton.addActionListener(new DlpRuleDialogOkHandler(this));

        cancelButton.addActionListener(new DlpRuleDialogCancelHandler(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[26], okButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[25], cancelButton.getAction());

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);
        Registry.getClipboardMenuController().bind(contentArea);
    }

    private void groupScopeButtons() {
        ButtonGroup group = new ButtonGroup();
        group.add(nameScopeButton);
        group.add(contentScopeButton);
        contentScopeButton.setSelected(true);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[19]));
        headerLabel.setText(resources.getString(strings[13]));
        nameLabel.setText(resources.getString(strings[12]));
        valueLabel.setText(resources.getString(strings[10]));
        scopeLabel.setText(resources.getString(strings[15]));
        nameScopeButton.setText(resources.getString(strings[9]));
        contentScopeButton.setText(resources.getString(strings[17]));
        contentLabel.setText(resources.getString(strings[16]));
        okButton.setText(resources.getString(strings[14]));
        okButton.setMnemonic(resources.getChar(strings[8]));
        cancelButton.setText(resources.getString(strings[11]));
        cancelButton.setMnemonic(resources.getChar(strings[18]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[21]);
        panel.add(createFormPanel(), strings[20]);
        panel.add(createButtonPanel(), strings[22]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[4]));
        panel.add(nameLabel);
        panel.add(nameField, strings[5]);
        panel.add(valueLabel);
        panel.add(valueField, strings[5]);
        panel.add(scopeLabel);
        panel.add(contentScopeButton, strings[6]);
        panel.add(nameScopeButton, strings[1]);
        panel.add(contentLabel, strings[5]);
        panel.add(new JScrollPane(contentArea), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[24], ""));
        panel.add(okButton, strings[23]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    static {
        strings = new String[27];

        strings[0] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[1] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[2] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[3] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[4] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[5] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[6] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[7] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[8] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[9] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[10] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[11] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[12] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[13] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[14] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[15] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[16] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[17] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[18] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[19] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[20] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[21] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[22] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[23] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[24] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[25] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));

        strings[26] = DlpRuleDialog2.decodeString(DlpRuleDialog2.toScrambledChars(""));
        size = new Dimension(400, 350);
    }

    // First step of restoring an obfuscated string: single-character strings get an extra XOR.
    private static char[] toScrambledChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 86);
        return chars;
    }

    // Second step: XOR each character with a five-value rotating key.
    private static String decodeString(char[] value) {
        for (int i = 0, length; (length = value.length) > i; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ (char) 71);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ (char) 63);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ (char) 33);
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ (char) 125);
                    break;
                default:
                    value[i] = (char) (value[i] ^ (char) 86);
                    break;
            }
        }
        return new String(value).intern();
    }
}
