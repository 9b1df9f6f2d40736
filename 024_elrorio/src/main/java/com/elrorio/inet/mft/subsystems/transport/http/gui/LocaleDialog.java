package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.LocaleCellRenderer;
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
    private static final Dimension SIZE = new Dimension(300, 200);
    private final Resources resources = new Resources(resourceKeys[5]);
    private final JDialog dialog = UITools.createDialog(Registry.getFrame());
    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel localesLabel = new JLabel();
    private final JComboBox localesBox = new JComboBox();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();
    private LocaleView.Listener listener;

    private static final String[] resourceKeys = new String[] {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    public LocaleDialog() {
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
        boolean debug = HttpConfigurationPanel.debugFlag;
        localesBox.removeAllItems();
        for (Locale locale : locales) {
            localesBox.addItem(locale);
            if (debug) break;
        }
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                LocaleDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(createDescriptionPanel(), resourceKeys[3]);
        pane.add(createDataPanel(), resourceKeys[4]);
        pane.add(createButtonBar(), resourceKeys[2]);
        return pane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[10], resourceKeys[9]));

        panel.add(localesLabel);
        localesBox.setRenderer(new LocaleCellRenderer());
        panel.add(localesBox, resourceKeys[11]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonsBar = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[7], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submitButtonActionPerformed();
            }
        });
        buttonsBar.add(submitButton, resourceKeys[8]);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });
        buttonsBar.add(cancelButton);

        buttonsBar.setBorder(UITools.createRecommendedBorder());

        return buttonsBar;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[0], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[1], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(resourceKeys[15]));

        panelDescriptionLabel.setText(resources.getString(resourceKeys[17]));

        localesLabel.setText(resources.getString(resourceKeys[18]));

        submitButton.setText(resources.getString(resourceKeys[16]));
        submitButton.setMnemonic(resources.getChar(resourceKeys[12]));
        cancelButton.setText(resources.getString(resourceKeys[13]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[14]));
        
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\031');
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-char key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ "kB\\D\u0019".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
