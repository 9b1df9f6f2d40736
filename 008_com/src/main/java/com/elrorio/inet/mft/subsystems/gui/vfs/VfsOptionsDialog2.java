package com.elrorio.inet.mft.subsystems.gui.vfs;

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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VfsOptionsDialog2 {

    private static final Dimension DIALOG_SIZE = new Dimension(380, 350);

    private final Resources resources = new Resources(STRINGS[8]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JCheckBox option1;
    private final JCheckBox option2;
    private final JCheckBox option3;
    private final JCheckBox option4;
    private final JCheckBox option5;
    private final JCheckBox option6;
    private final JCheckBox option7;
    private final JCheckBox option8;
    private final JCheckBox option9;
    private final JCheckBox option10;
    private final JButton okButton;
    private final JButton cancelButton;

    private OptionsDialogHandler handler;

    // Encoded resource keys and layout constraints, decoded once at class load.
    private static final String[] STRINGS = {
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))};

    public VfsOptionsDialog2(Component component) {
        dialog = UITools.createDialog(component);
        messageLabel = new JLabel();
        option8 = new JCheckBox();
        option1 = new JCheckBox();
        option10 = new JCheckBox();
        option2 = new JCheckBox();
        option5 = new JCheckBox();
        option3 = new JCheckBox();
        option6 = new JCheckBox();
        option7 = new JCheckBox();
        option4 = new JCheckBox();
        option9 = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(OptionsDialogHandler handler) {
        Assert.notNull(handler);
        this.handler = handler;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public boolean isOption1() {
        return option1.isSelected();
    }

    public void setOption1(boolean selected) {
        option1.setSelected(selected);
    }

    public boolean isOption2() {
        return option2.isSelected();
    }

    public void setOption2(boolean selected) {
        option2.setSelected(selected);
    }

    public boolean isOption4() {
        return option4.isSelected();
    }

    public void setOption4(boolean selected) {
        option4.setSelected(selected);
    }

    public boolean isOption3() {
        return option3.isSelected();
    }

    public void setOption3(boolean selected) {
        option3.setSelected(selected);
    }

    public boolean isOption5() {
        return option5.isSelected();
    }

    public void setOption5(boolean selected) {
        option5.setSelected(selected);
    }

    public boolean isOption6() {
        return option6.isSelected();
    }

    public void setOption6(boolean selected) {
        option6.setSelected(selected);
    }

    public boolean isOption7() {
        return option7.isSelected();
    }

    public void setOption7(boolean selected) {
        option7.setSelected(selected);
    }

    public boolean isOption8() {
        return option8.isSelected();
    }

    public void setOption8(boolean selected) {
        option8.setSelected(selected);
    }

    public boolean isOption10() {
        return option10.isSelected();
    }

    public void setOption10(boolean selected) {
        option10.setSelected(selected);
    }

    public boolean isOption9() {
        return option9.isSelected();
    }

    public void setOption9(boolean selected) {
        option9.setSelected(selected);
    }

    public void selectAll() {
        option1.setSelected(true);
        option2.setSelected(true);
        option3.setSelected(true);
        option4.setSelected(true);
        option5.setSelected(true);
        option6.setSelected(true);
        option8.setSelected(true);
        option7.setSelected(true);
        option10.setSelected(true);
        option9.setSelected(true);
    }

    protected void confirm() {
        handler.onConfirm(this);
    }

    protected void cancel() {
        handler.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(STRINGS[20]));
        messageLabel.setText(resources.getString(STRINGS[13]));
        option1.setText(resources.getString(STRINGS[14]));
        option2.setText(resources.getString(STRINGS[24]));
        option3.setText(resources.getString(STRINGS[18]));
        option4.setText(resources.getString(STRINGS[21]));
        option5.setText(resources.getString(STRINGS[23]));
        option6.setText(resources.getString(STRINGS[22]));
        option7.setText(resources.getString(STRINGS[9]));
        option8.setText(resources.getString(STRINGS[19]));
        option9.setText(resources.getString(STRINGS[12]));
        option10.setText(resources.getString(STRINGS[16]));
        okButton.setText(resources.getString(STRINGS[15]));
        okButton.setMnemonic(resources.getChar(STRINGS[17]));
        cancelButton.setText(resources.getString(STRINGS[10]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[11]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        setupShortcuts();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), STRINGS[25]);
        contentPane.add(createOptionsPanel(), STRINGS[27]);
        contentPane.add(createButtonPanel(), STRINGS[26]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[0], STRINGS[2], STRINGS[1]));
        panel.add(option8);
        panel.add(option1, STRINGS[3]);
        panel.add(option10);
        panel.add(option2, STRINGS[3]);
        panel.add(option5);
        panel.add(option3, STRINGS[3]);
        panel.add(option7);
        panel.add(option4, STRINGS[3]);
        panel.add(option9);
        panel.add(option6);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[0], STRINGS[5], ""));
        panel.add(okButton, STRINGS[4]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[6], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[7], cancelButton.getAction());
    }

// -----------------------< string encryption code >------------------------

    /**
     * Turns an encoded string into its chars for decoding; the char of a one-char string is XOR-ed with 2.
     * @param string the encoded string.
     * @return the chars to be decoded.
     */
    private static char[] scramble(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * Decodes the given chars in place by XOR-ing each with a key that repeats every five positions.
     * @param chars the array of chars to be decoded.
     * @return the decoded, interned string.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 86; break;
                case 1: chars[i] ^= 68; break;
                case 2: chars[i] ^= 85; break;
                case 3: chars[i] ^= 114; break;
                default: chars[i] ^= 2;
            }
        }
        return new String(chars).intern();
    }

}
