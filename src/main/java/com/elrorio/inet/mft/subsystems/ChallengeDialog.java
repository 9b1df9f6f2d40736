package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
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

public class ChallengeDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 350);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel instructionLabel;
    private final JTextField userName;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel answerLabel;
    private final JTextField answer;
    private final JLabel imageCaptionLabel;
    private final JLabel imageLabel;
    private final JButton verifyButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private ChallengeDialogListener controller;
    private byte[] image;

    private static final String[] strings = new String[]{
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    public ChallengeDialog(Component parent) {
        int mode = SubsystemFlags.mode;
        resources = new Resources(strings[2]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        instructionLabel = new JLabel();
        userName = new JTextField();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        answerLabel = new JLabel();
        answer = new JTextField();
        imageCaptionLabel = new JLabel();
        imageLabel = new JLabel();
        verifyButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        init();
        if (mode != 0) {
            AbstractEvent.counter++;
        }
    }

    private void init() {
        configureDialog();
        applyTexts();
        makeReadOnly();
        attachListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[4]);
        panel.add(createFormPanel(), strings[5]);
        panel.add(createButtonPanel(), strings[3]);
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
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[10], strings[12]));
        panel.add(instructionLabel);
        panel.add(userName, strings[13]);
        panel.add(answerLabel);
        panel.add(answer, strings[13]);
        panel.add(typeLabel);
        typeCombo.setEditable(false);
        panel.add(typeCombo, strings[14]);
        panel.add(imageCaptionLabel, strings[16]);
        panel.add(new JScrollPane(imageLabel), strings[11]);
        panel.add(verifyButton, strings[13]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void makeReadOnly() {
        answer.setEditable(false);
        userName.setEditable(false);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[9], ""));
        panel.add(cancelButton, strings[7]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener2(this));
        verifyButton.addActionListener(new VerifyButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        helpButton.addActionListener(new HelpButtonListener(this));
        setupKeyStrokes();
        Registry.getClipboardMenuController().bind(userName);
        Registry.getClipboardMenuController().bind(answer);
    }

    protected void notifyVerify() {
        controller.onVerify(this);
    }

    protected void notifyCancel() {
        controller.onCancel(this);
    }

    protected void notifyHelp() {
        controller.onHelp(this);
    }

    protected void notifyHelpShortcut() {
        notifyHelp();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], cancelButton.getAction());
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], helpButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[6], ""));
        headerLabel.setText(resources.getString(strings[17]));
        instructionLabel.setText(resources.getString(strings[27]));
        typeLabel.setText(resources.getString(strings[21]));
        answerLabel.setText(resources.getString(strings[20]));
        imageCaptionLabel.setText(resources.getString(strings[18]));
        verifyButton.setText(resources.getString(strings[25]));
        verifyButton.setMnemonic(resources.getChar(strings[24]));
        cancelButton.setText(resources.getString(strings[19]));
        cancelButton.setMnemonic(resources.getChar(strings[22]));
        helpButton.setText(resources.getString(strings[26]));
        helpButton.setMnemonic(resources.getChar(strings[23]));
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    public void show(ChallengeDialogListener listener) {
        Assert.notNull(listener);
        controller = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getUserName() {
        return userName.getText();
    }

    public void setUserName(String userName) {
        this.userName.setText(userName);
        dialog.setTitle(resources.getString(strings[6], userName));
    }

    public void setTypes(List<String> types) {
        int mode = SubsystemFlags.mode;
        typeCombo.setEditable(true);
        typeCombo.removeAllItems();
        Collections.sort(types);
        for (String type : types) {
            typeCombo.addItem(type);
            if (mode != 0) {
                break;
            }
        }
        typeCombo.setEditable(false);
    }

    public String getSelectedType() {
        return typeCombo.getSelectedItem().toString();
    }

    public void setSelectedType(String type) {
        typeCombo.setSelectedItem(type);
    }

    public String getAnswer() {
        return answer.getText();
    }

    public void setAnswer(String answer) {
        this.answer.setText(answer);
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
        imageLabel.setIcon(new ImageIcon(image));
    }


    private static char[] toChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= (char) 72;
        }
        return c;
    }

    // decodes an obfuscated string constant
    private static String decrypt(final char[] e) {
        for (int j = 0, len = e.length; j < len; j++) {
            e[j] = (char) (e[j] ^ (char) (switch (j % 5) {
                case 1 -> (char) 110;
                case 2 -> (char) 118;
                case 3 -> (char) 29;
                case 4 -> (char) 72;
                default -> (char) 71;
            }));
        }
        return new String(e).intern();
    }
}
