package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

public class ElementDialog implements ElementView {

    private static final Dimension SIZE;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    static {
        SIZE = new Dimension(400, 300);
    }

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel typesLabel;
    private final JComboBox typesBox;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JCheckBox requiredBox;
    private final JButton submitButton;
    private final JButton cancelButton;
    private Listener listener;


    public ElementDialog() {
        resources = new Resources(STRINGS[14]);
        dialog = UITools.createDialog(Registry.getFrame());
        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typesLabel = new JLabel();
        typesBox = new JComboBox();
        valueLabel = new JLabel();
        valueField = new JTextField();
        requiredBox = new JCheckBox();
        submitButton = new JButton();
        cancelButton = new JButton();
        init();
    }


    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }


    public void hide() {
        dialog.dispose();
    }


    public void setNew(boolean isNew) {
        dialog.setTitle(isNew ? resources.getString(STRINGS[3]) : resources.getString(STRINGS[2]));
        nameField.setEditable(isNew);
    }


    public String getName() {
        return nameField.getText();
    }


    public void setName(String name) {
        nameField.setText(name);
    }


    public String getType() {
        return typesBox.getSelectedItem().toString();
    }


    public void setType(String type) {
        typesBox.setSelectedItem(type);
    }


    public void setTypes(String[] types) {
        typesBox.removeAllItems();
        for (String type : types) {
            typesBox.addItem(type);
        }
    }


    public String getValue() {
        return valueField.getText();
    }


    public void setValue(String value) {
        valueField.setText(value);
    }


    public boolean getRequired() {
        return requiredBox.isSelected();
    }


    public void setRequired(boolean required) {
        requiredBox.setSelected(required);
    }


    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(STRINGS[1]), resources.getString(STRINGS[0]));
    }


    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog,
                resources.getString(STRINGS[16]),
                resources.getString(STRINGS[15], name));
    }


    public void showUnsupportedTypeError(String type) {
        MessageDialog.showError(dialog,
                resources.getString(STRINGS[5]),
                resources.getString(STRINGS[4], type));
    }


    private void init() {
        initDialog();
        initI18n();
        initListeners();
    }


    private void initListeners() {
        initStrokes();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);
    }


    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                ElementDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }


    private JComponent createContentPane() {
        JPanel panel = new JPanel();
        BorderLayout layout = new BorderLayout();
        layout.setVgap(0);
        layout.setHgap(0);
        panel.setLayout(layout);
        panel.add(createDescriptionPanel(), STRINGS[12]);
        panel.add(createDataPanel(), STRINGS[13]);
        panel.add(createButtonBar(), STRINGS[11]);
        return panel;
    }


    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel();
        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.LEFT);
        layout.setVgap(12);
        layout.setHgap(12);
        panel.setLayout(layout);
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }


    private JPanel createDataPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(STRINGS[8], STRINGS[28], STRINGS[29]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[27]);
        panel.add(typesLabel);
        panel.add(typesBox, STRINGS[26]);
        panel.add(valueLabel);
        panel.add(valueField, STRINGS[27]);
        panel.add(requiredBox, STRINGS[30]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }


    private void windowClosing() {
        cancelButtonActionPerformed();
    }


    private JPanel createButtonBar() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(STRINGS[8], STRINGS[7], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                ElementDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, STRINGS[6]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                ElementDialog.this.cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }


    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }


    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[9], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[10], cancelButton.getAction());
    }


    private void initI18n() {
        panelDescriptionLabel.setText(resources.getString(STRINGS[19]));
        nameLabel.setText(resources.getString(STRINGS[25]));
        typesLabel.setText(resources.getString(STRINGS[24]));
        valueLabel.setText(resources.getString(STRINGS[18]));
        requiredBox.setText(resources.getString(STRINGS[23]));
        submitButton.setText(resources.getString(STRINGS[22]));
        submitButton.setMnemonic(resources.getChar(STRINGS[21]));
        cancelButton.setText(resources.getString(STRINGS[17]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[20]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }


    // First step of unmasking a stored string: single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x75;
        }
        return cs;
    }


    // Second step of unmasking: XOR each character with a five-value repeating key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 117;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
