package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EntryDialog {

    private static final Dimension dialogSize = new Dimension(400, 350);

    private final Resources resources;

    private final JDialog dialog;

    private final JLabel headerLabel;

    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel choiceLabel;
    private final JComboBox choiceCombo;

    private final JLabel valueLabel;
    private final JTextField valueField;

    private final JLabel imageTitleLabel;
    private final JLabel imageLabel;
    private final JButton submitButton;

    private final JButton confirmButton;
    private final JButton cancelButton;

    private EntryDialogListener listener;

    private byte[] imageData;

    public EntryDialog(Component parent) {
        int mode = DialogFlags.mode;
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(parent);

        headerLabel = new JLabel();

        nameLabel = new JLabel();
        nameField = new JTextField();

        choiceLabel = new JLabel();
        choiceCombo = new JComboBox();

        valueLabel = new JLabel();
        valueField = new JTextField();

        imageTitleLabel = new JLabel();
        imageLabel = new JLabel();
        submitButton = new JButton();

        confirmButton = new JButton();
        cancelButton = new JButton();

        build();
        if (AbstractEvent.mode != 0) {
            mode++;
            DialogFlags.mode = mode;
        }
    }

    private void build() {
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(createHeaderPanel(), strings[11]);
        content.add(createFormPanel(), strings[13]);
        content.add(createButtonPanel(), strings[12]);
        return content;
    }

    private JPanel createHeaderPanel() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(java.awt.Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());

        return header;
    }

    private JPanel createFormPanel() {
        JPanel form = new JPanel(new MigLayout(strings[4], strings[3], strings[1]));

        form.add(nameLabel);
        form.add(nameField, strings[2]);

        form.add(valueLabel);
        valueField.setEditable(false);
        form.add(valueField, strings[2]);

        form.add(choiceLabel);
        choiceCombo.setEditable(false);
        form.add(choiceCombo, strings[6]);

        form.add(imageTitleLabel, strings[0]);
        form.add(new JScrollPane(imageLabel), strings[5]);
        form.add(submitButton, strings[2]);
        form.setBorder(UITools.createDataBorder());

        return form;
    }

    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new MigLayout(strings[10], strings[8], ""));
        buttons.add(confirmButton, strings[9]);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        return buttons;
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowHandler(this));
        submitButton.addActionListener(new SubmitActionHandler(this));
        confirmButton.addActionListener(new ConfirmActionHandler(this));
        cancelButton.addActionListener(new CancelActionHandler(this));
        nameField.getDocument().addDocumentListener(new NameDocumentHandler(this));
        setupShortcuts();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);
    }

    protected void onInfo() {
        listener.info(this);
    }

    protected void onEdit() {
        listener.edit(this);
    }

    protected void onDelete() {
        listener.delete(this);
    }

    protected void onCancel() {
        onDelete();
    }

    protected void onSubmit() {
        listener.submit(this, nameField.getText());
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[15], confirmButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[14], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[17]));
        headerLabel.setText(resources.getString(strings[16]));

        nameLabel.setText(resources.getString(strings[24]));
        choiceLabel.setText(resources.getString(strings[20]));
        valueLabel.setText(resources.getString(strings[19]));

        imageTitleLabel.setText(resources.getString(strings[27]));
        submitButton.setText(resources.getString(strings[26]));
        submitButton.setMnemonic(resources.getChar(strings[22]));

        confirmButton.setText(resources.getString(strings[25]));
        confirmButton.setMnemonic(resources.getChar(strings[18]));
        cancelButton.setText(resources.getString(strings[23]));
        cancelButton.setMnemonic(resources.getChar(strings[21]));

        UITools.makeSameWidth(confirmButton, cancelButton);
    }

    public void show(EntryDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setChoices(List<String> choices) {
        int mode = DialogFlags.mode;
        choiceCombo.setEditable(true);
        choiceCombo.removeAllItems();
        Collections.sort(choices);
        for (String choice : choices) {
            choiceCombo.addItem(choice);
            if (mode != 0) {
                break;
            }
        }
        choiceCombo.setEditable(false);
    }

    public String getSelectedChoice() {
        return choiceCombo.getSelectedItem().toString();
    }

    public void setSelectedChoice(String choice) {
        choiceCombo.setSelectedItem(choice);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
        imageLabel.setIcon(new ImageIcon(imageData));
    }

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7a;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
