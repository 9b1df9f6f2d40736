package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.client.gui.LocaleCellRenderer;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog implements LocaleView {

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel localesLabel;
    private final JComboBox localesBox;
    private final JButton submitButton;
    private final JButton cancelButton;

    private LocaleView.Listener listener;

    private static final Dimension SIZE = new Dimension(300, 200);
    private static final String[] layoutStrings = {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),//8
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),//16
        unmask(toMaskedChars("")),
        unmask(toMaskedChars(""))
    };

    public LocaleDialog() {
        resources = new Resources(layoutStrings[7]);
        dialog = new JDialog();
        panelDescriptionLabel = new JLabel();
        localesLabel = new JLabel();
        localesBox = new JComboBox();
        submitButton = new JButton();
        cancelButton = new JButton();

        init();
    }

    public void show(LocaleView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public Locale getLocale() {
        return (Locale) localesBox.getSelectedItem();
    }

    public void setLocale(Locale locale) {
        localesBox.setSelectedItem(locale);
    }

    public void setLocales(Locale[] locales) {
        int state = HttpConfigurationPanel.stateFlag;
        localesBox.removeAllItems();
        for (Locale locale : locales) {
            localesBox.addItem(locale);
            if (state != 0)
                break;
        }
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                LocaleDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), layoutStrings[5]);
        contentPane.add(createDataPanel(), layoutStrings[4]);
        contentPane.add(createButtonBar(), layoutStrings[6]);

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());

        return descriptionPanel;
    }
    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(layoutStrings[0], layoutStrings[2], layoutStrings[3]));
        dataPanel.add(localesLabel);
        localesBox.setRenderer(new LocaleCellRenderer());
        dataPanel.add(localesBox, layoutStrings[1]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonPanel = new JPanel(new MigLayout(layoutStrings[0], layoutStrings[9], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        buttonPanel.add(submitButton, layoutStrings[8]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, layoutStrings[11], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, layoutStrings[10], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(layoutStrings[16]));
        panelDescriptionLabel.setText(resources.getString(layoutStrings[17]));
        localesLabel.setText(resources.getString(layoutStrings[13]));
        submitButton.setText(resources.getString(layoutStrings[14]));
        submitButton.setMnemonic(resources.getChar(layoutStrings[15]));
        cancelButton.setText(resources.getString(layoutStrings[12]));
        cancelButton.setMnemonic(resources.getChar(layoutStrings[18]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // Splits the encoded constant into its characters, adjusting single-character values.
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
