package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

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
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LocaleSelectionDialog {

    private static final Dimension dialogSize;
    private static final String[] strings;

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel localeLabel;
    private final JComboBox localeCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    private WebSettingsActionListener actionListener;

    public LocaleSelectionDialog(Component parent) {
        this.resources = new Resources(strings[18]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.localeLabel = new JLabel();
        this.localeCombo = new JComboBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    public void show(WebSettingsActionListener actionListener) {
        Assert.notNull(actionListener);
        this.actionListener = actionListener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setLocales(Locale[] locales) {
        int i = WebSettingsPanel2.flag;
        localeCombo.removeAllItems();
        for (Locale locale : locales) {
            localeCombo.addItem(locale);
            // Stops after the first locale when the shared flag is set.
            if (i != 0)
                break;
        }
    }

    public Locale getSelectedLocale() {
        return (Locale) localeCombo.getSelectedItem();
    }

    public void setSelectedLocale(Locale locale) {
        localeCombo.setSelectedItem(locale);
    }

    protected void onOk() {
        actionListener.onOk(this);
    }

    protected void onCancel() {
        actionListener.onCancel(this);
    }
    
    private void initialize() {
        this.setupRenderer();
        this.setupDialog();
        this.setupListeners();
        this.setupTexts();
    }

    private void setupRenderer() {
        this.localeCombo.setRenderer(new LocaleCellRenderer(this));
    }

    private void setupDialog() {
        this.dialog.setContentPane(buildContentPane());
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.setModal(true);
        this.dialog.setSize(dialogSize);
        this.dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setupListeners() {
        this.dialog.addWindowListener(new DialogCloseListener(this));
        this.okButton.addActionListener(new OkButtonListener(this));
        this.cancelButton.addActionListener(new CancelButtonListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[16], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[17], cancelButton.getAction());
    }

    private void setupTexts() {
        dialog.setTitle(resources.getString(strings[14]));
        headerLabel.setText(resources.getString(strings[9]));
        localeLabel.setText(resources.getString(strings[12]));
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[15]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel panel;
        panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), strings[7]);
        panel.add(buildLocalePanel(), strings[8]);
        panel.add(buildButtonPanel(), strings[6]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel;
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildLocalePanel() {
        JPanel panel;
        panel = new JPanel(new MigLayout(strings[2], strings[5], strings[4]));
        panel.add(localeLabel);
        panel.add(localeCombo, strings[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel;
        panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
        panel.add(okButton, strings[1]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    static {
        strings = new String[] {
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
        };
        dialogSize = new Dimension(400, 200);
    }

    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '\u007a';
        return ca;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] ca) {
        for (int l = ca.length, i = 0; i < l; i++)
            ca[i] ^= i % 5 == 0 ? '.' : i % 5 == 1 ? '\u0004' : i % 5 ==
                       2 ? 'V' : i % 5 == 3 ? '\\' : '\u007a';
        return (new String(ca)).intern();
    }

}
