package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TriggerEditorView {
    private static final Dimension dialogSize = new Dimension(400, 470);
    private static final String iconResource = xorToString(toXorChars(""));
    private static final String emptyString = "";
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;

    private final JLabel firstLabel;
    private final JTextField firstField;
    private final JLabel firstIcon;

    private final JLabel secondLabel;
    private final JTextField secondField;
    private final JLabel secondIcon;

    private final JLabel thirdLabel;
    private final JTextField thirdField;
    private final JLabel thirdIcon;

    private final JLabel fourthLabel;
    private final JTextField fourthField;
    private final JLabel fourthIcon;

    private final JLabel fifthLabel;
    private final JTextField fifthField;
    private final JLabel fifthIcon;

    private final JLabel sixthLabel;
    private final JTextField sixthField;
    private final JLabel sixthIcon;

    private final JLabel seventhLabel;
    private final JTextField seventhField;
    private final JLabel seventhIcon;

    private final JLabel eighthLabel;
    private final JTextField eighthField;
    private final JLabel eighthIcon;

    private final JLabel ninthLabel;
    private final JTextField ninthField;
    private final JLabel ninthIcon;

    private final JButton confirmButton;
    private final JButton cancelButton;
    private EditorListener listener;

    public TriggerEditorView() {
        boolean skip = TriggerEditorController.skipChecks;
        this.resources = new Resources(keys[15]);
        this.dialog = UITools.createDialog(Registry.getFrame());
        this.headerLabel = new JLabel();
        this.firstLabel = new JLabel();
        this.firstField = new JTextField();
        this.firstIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.secondLabel = new JLabel();
        this.secondField = new JTextField();
        this.secondIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.thirdLabel = new JLabel();
        this.thirdField = new JTextField();
        this.thirdIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.fourthLabel = new JLabel();
        this.fourthField = new JTextField();
        this.fourthIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.fifthLabel = new JLabel();
        this.fifthField = new JTextField();
        this.fifthIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.sixthLabel = new JLabel();
        this.sixthField = new JTextField();
        this.sixthIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.seventhLabel = new JLabel();
        this.seventhField = new JTextField();
        this.seventhIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.eighthLabel = new JLabel();
        this.eighthField = new JTextField();
        this.eighthIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.ninthLabel = new JLabel();
        this.ninthField = new JTextField();
        this.ninthIcon = new JLabel(new ImageIcon(TriggerEditorView.class.getResource(iconResource), ""));
        this.confirmButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
        if (skip) {
            AbstractEvent.skipChecks = !AbstractEvent.skipChecks;
        }
    }

    public void show(EditorListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String[] getValues1() {
        return StringTools.split(firstField.getText(), emptyString, false);
    }

    public void setValues1(String[] values) {
        firstField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues2() {
        return StringTools.split(secondField.getText(), emptyString, false);
    }

    public void setValues2(String[] values) {
        secondField.setText(StringTools.combine(emptyString, values));
    }


    public String[] getValues3() {
        return StringTools.split(thirdField.getText(), emptyString, false);
    }

    public void setValues3(String[] values) {
        thirdField.setText(StringTools.combine(emptyString, values));
    }


    public String[] getValues4() {
        return StringTools.split(fourthField.getText(), emptyString, false);
    }

    public void setValues4(String[] values) {
        fourthField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues5() {
        return StringTools.split(fifthField.getText(), emptyString, false);
    }

    public void setValues5(String[] values) {
        fifthField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues6() {
        return StringTools.split(sixthField.getText(), emptyString, false);
    }

    public void setValues6(String[] values) {
        sixthField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues7() {
        return StringTools.split(seventhField.getText(), emptyString, false);
    }

    public void setValues7(String[] values) {
        seventhField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues8() {
        return StringTools.split(eighthField.getText(), emptyString, false);
    }

    public void setValues8(String[] values) {
        eighthField.setText(StringTools.combine(emptyString, values));
    }

    public String[] getValues9() {
        return StringTools.split(ninthField.getText(), emptyString, false);
    }

    public void setValues9(String[] values) {
        ninthField.setText(StringTools.combine(emptyString, values));
    }


    protected void onLabelClicked(JLabel label) {
        listener.onLabelClicked(this, label.getName());
    }

    public void clearValues() {
        firstField.setText(emptyString);
        secondField.setText(emptyString);
        thirdField.setText(emptyString);
        fourthField.setText(emptyString);
        fifthField.setText(emptyString);
        sixthField.setText(emptyString);
        seventhField.setText(emptyString);
        eighthField.setText(emptyString);
        ninthField.setText(emptyString);
    }

    protected void onConfirm() {
        listener.confirm(this);
    }

    protected void onCancel() {
        listener.cancel(this);
    }

    private void initComponents() {
        setLabelNames();
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void setLabelNames() {
        firstIcon.setName(keys[4]);
        secondIcon.setName(keys[1]);
        thirdIcon.setName(keys[7]);
        fourthIcon.setName(keys[0]);
        fifthIcon.setName(keys[2]);
        sixthIcon.setName(keys[3]);
        seventhIcon.setName(keys[8]);
        eighthIcon.setName(keys[6]);
        ninthIcon.setName(keys[5]);

    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindListeners() {
        dialog.addWindowListener(new TypeWindowListener(this));

        LabelClickListener listener = new LabelClickListener(this);
        firstIcon.addMouseListener(listener);
        secondIcon.addMouseListener(listener);
        thirdIcon.addMouseListener(listener);
        fourthIcon.addMouseListener(listener);
        fifthIcon.addMouseListener(listener);
        sixthIcon.addMouseListener(listener);
        seventhIcon.addMouseListener(listener);
        ninthIcon.addMouseListener(listener);
        eighthIcon.addMouseListener(listener);

        confirmButton.addActionListener(new ConfirmActionListener(this));
        cancelButton.addActionListener(new CancelActionListener2(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, keys[10], confirmButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, keys[9], cancelButton.getAction());

        Registry.getClipboardMenuController().bind(firstField);
        Registry.getClipboardMenuController().bind(secondField);
        Registry.getClipboardMenuController().bind(thirdField);
        Registry.getClipboardMenuController().bind(fourthField);
        Registry.getClipboardMenuController().bind(fifthField);
        Registry.getClipboardMenuController().bind(sixthField);
        Registry.getClipboardMenuController().bind(seventhField);
        Registry.getClipboardMenuController().bind(eighthField);
        Registry.getClipboardMenuController().bind(ninthField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(keys[23]));
        headerLabel.setText(resources.getString(keys[17]));

        firstLabel.setText(resources.getString(keys[19]));
        secondLabel.setText(resources.getString(keys[29]));
        thirdLabel.setText(resources.getString(keys[21]));
        fourthLabel.setText(resources.getString(keys[24]));
        fifthLabel.setText(resources.getString(keys[26]));
        sixthLabel.setText(resources.getString(keys[16]));
        seventhLabel.setText(resources.getString(keys[20]));
        eighthLabel.setText(resources.getString(keys[18]));
        ninthLabel.setText(resources.getString(keys[28]));

        confirmButton.setText(resources.getString(keys[27]));
        confirmButton.setMnemonic(resources.getChar(keys[22]));

        cancelButton.setText(resources.getString(keys[25]));
        cancelButton.setMnemonic(resources.getChar(keys[30]));

        UITools.makeSameWidth(confirmButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), keys[32]);
        panel.add(buildFieldsPanel(), keys[33]);
        panel.add(buildButtonPanel(), keys[31]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        p.setBackground(Color.WHITE);
        p.add(headerLabel);
        p.setBorder(new ButtomEtchedBorder());
        return p;
    }

    private JPanel buildFieldsPanel() {
        JPanel p = new JPanel(new MigLayout(keys[11], keys[13], keys[14]));
        p.add(firstLabel);
        p.add(firstField);
        p.add(firstIcon, keys[12]);
        p.add(secondLabel);
        p.add(secondField);
        p.add(secondIcon, keys[12]);
        p.add(thirdLabel);
        p.add(thirdField);
        p.add(thirdIcon, keys[12]);
        p.add(fourthLabel);
        p.add(fourthField);
        p.add(fourthIcon, keys[12]);
        p.add(fifthLabel);
        p.add(fifthField);
        p.add(fifthIcon, keys[12]);
        p.add(sixthLabel);
        p.add(sixthField);
        p.add(sixthIcon, keys[12]);
        p.add(seventhLabel);
        p.add(seventhField);
        p.add(seventhIcon, keys[12]);
        p.add(eighthLabel);
        p.add(eighthField);
        p.add(eighthIcon, keys[12]);
        p.add(ninthLabel);
        p.add(ninthField);
        p.add(ninthIcon, keys[12]);
        p.setBorder(UITools.createDataBorder());
        return p;
    }

    private JPanel buildButtonPanel() {
        JPanel p = new JPanel(new MigLayout(keys[11], keys[34], emptyString));
        p.add(confirmButton, keys[35]);
        p.add(cancelButton);
        p.setBorder(UITools.createRecommendedBorder());
        return p;
    }

    private static final String[] keys = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };


    private static char[] toXorChars(String key) {
        char[] c = key.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x70;
        }
        return c;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x0A;
                    break;
                case 1:
                    chars[i] ^= 0x0D;
                    break;
                case 2:
                    chars[i] ^= 0x3A;
                    break;
                case 3:
                    chars[i] ^= 0x24;
                    break;
                default:
                    chars[i] ^= 0x70;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
