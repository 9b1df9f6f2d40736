package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyChoiceDialog {
    private static final String[] strings = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private final Resources resources = new Resources(strings[8]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JRadioButton primaryRadio;
    private final JRadioButton secondaryRadio;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyDialogController listener;

    private static final Dimension DIALOG_SIZE = new Dimension(300, 230);


    public KeyChoiceDialog(Component parentComponent) {
        dialog = UITools.createDialog(parentComponent);
        messageLabel = new JLabel();
        primaryRadio = new JRadioButton();
        secondaryRadio = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initComponents();
    }

    /**
     * Shows the dialog.
     *
     * @param listener the listeners of the dialog.
     */
    public void show(KeyDialogController listener) {
        Assert.notNull(listener);
        this.listener = listener;

        dialog.setVisible(true);
    }

    /**
     * Closes the dialog.
     */
    public void close() {
        dialog.dispose();
    }


    /**
     * Returns a reference to the underlying dialog.
     *
     * @return a reference to the underlying dialog.
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Determines whether the primary radio is selected.
     *
     * @return <tt>true</tt> if the primary radio is selected, otherwise <tt>false</tt>.
     */
    public boolean isPrimarySelected() {
        return primaryRadio.isSelected();
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    //---------------------------------------------------------------------
    // Dialog initialization

    private void initComponents() {
        initRadioButtons();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initRadioButtons() {
        ButtonGroup g = new ButtonGroup();
        g.add(primaryRadio);
        g.add(secondaryRadio);

        primaryRadio.setSelected(true);
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[1]));
        messageLabel.setText(resources.getString(strings[3]));
        primaryRadio.setText(resources.getString(strings[2]));
        secondaryRadio.setText(resources.getString(strings[0]));
        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new KeyChoiceWindowListener(this));

        okButton.addActionListener(new KeyChoiceOkListener(this));
        cancelButton.addActionListener(new KeyChoiceCancelListener(this));

        setupStrokes();
    }

    //---------------------------------------------------------------------

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), strings[11]);
        contentPanel.add(createOptionsPanel(), strings[10]);
        contentPanel.add(createButtonPanel(), strings[9]);
        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(strings[12], strings[16], strings[17]));
        optionsPanel.add(primaryRadio, strings[15]);
        optionsPanel.add(secondaryRadio, strings[15]);
        optionsPanel.setBorder(UITools.createDataBorder());

        return optionsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[12], strings[14], ""));
        buttonPanel.add(okButton, strings[13]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }


    private void setupStrokes() {
        UITools.setupStroke(
          (JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[19], okButton.getAction());
        UITools.setupStroke(
          (JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[18], okButton.getAction());
    }

    //---------------------------------------------------------------------
    // Decoding of the obfuscated string constants

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
