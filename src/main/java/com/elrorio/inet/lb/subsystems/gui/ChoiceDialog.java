package com.elrorio.inet.lb.subsystems.gui;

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

import net.miginfocom.swing.MigLayout;

public class ChoiceDialog {
    private static final String[] strings = new String[]{
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))};

    private static final Dimension dialogSize = new Dimension(300, 230);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JRadioButton firstOption;
    private final JRadioButton secondOption;
    private final JButton okButton;
    private final JButton cancelButton;
    private ResultListener listener;

    public ChoiceDialog(Component parent) {
        resources = new Resources(strings[16]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        firstOption = new JRadioButton();
        secondOption = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(ResultListener resultListener) {
        Assert.notNull(resultListener);
        listener = resultListener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public boolean isFirstOptionSelected() {
        return firstOption.isSelected();
    }

    protected void onOkClicked() {
        listener.onAccepted(this);
    }

    protected void onCancelClicked() {
        listener.onRejected(this);
    }

    private void initialize() {
        initButtonGroup();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initButtonGroup() {
        ButtonGroup choiceGroup = new ButtonGroup();
        choiceGroup.add(firstOption);
        choiceGroup.add(secondOption);
        firstOption.setSelected(true);
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[7]));
        messageLabel.setText(resources.getString(strings[1]));
        firstOption.setText(resources.getString(strings[6]));
        secondOption.setText(resources.getString(strings[5]));
        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[3]));
        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new ParentWindowListener(this));
        okButton.addActionListener(new OkActionListener3(this));
        cancelButton.addActionListener(new PanelActionListener(this));
        initKeyStrokes();
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createMessagePanel(), strings[18]);
        contentPanel.add(createOptionsPanel(), strings[17]);
        contentPanel.add(createButtonsPanel(), strings[19]);
        return contentPanel;
    }

    private JPanel createMessagePanel() {
        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        messagePanel.setBackground(Color.WHITE);
        messagePanel.add(messageLabel);
        messagePanel.setBorder(new ButtomEtchedBorder());
        return messagePanel;
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(strings[10], strings[12], strings[13]));
        optionsPanel.add(firstOption, strings[11]);
        optionsPanel.add(secondOption, strings[11]);
        optionsPanel.setBorder(UITools.createDataBorder());
        return optionsPanel;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[10], strings[14], ""));
        buttonsPanel.add(okButton, strings[15]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }

    private void initKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], okButton.getAction());
    }

    private static char[] encode(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ (char) 85);
        }
        return array;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] array) {
        for (int j = 0, indexJ = array.length; j < indexJ; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 85;
                    break;
            }
            array[j] = (char) (array[j] ^ key);
        }
        return new String(array).intern();
    }
}
