package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.Registry;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog implements LocaleView {
    private static final Dimension SIZE = new Dimension(300, 200);

    private final Resources resources = new Resources(labels[5]);

    private final JDialog dialog = UITools.createDialog(Registry.getFrame());
    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel localesLabel = new JLabel();
    private final JComboBox localesBox = new JComboBox();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();
    private LocaleView.Listener listener;

    private static final String[] labels = {decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars(""))};

    public LocaleDialog() {
        init();
    }

    public void show(Listener listener) {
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
        int counter = HttpConfigurationPanel.counter;
        localesBox.removeAllItems();
        for (Locale locale : locales) {
            localesBox.addItem(locale);
            if (counter != 0) {
                break;
            }
        }
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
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
        contentPane.add(createDescriptionPanel(), labels[6]);
        contentPane.add(createDataPanel(), labels[8]);
        contentPane.add(createButtonBar(), labels[7]);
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
        JPanel dataPanel = new JPanel(new MigLayout(labels[2], labels[9], labels[11]));
        dataPanel.add(localesLabel);
        localesBox.setRenderer(new LocaleCellRenderer());
        dataPanel.add(localesBox, labels[10]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(labels[2], labels[0], ""));
        submitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, labels[1]);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[4], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[3], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(labels[15]));
        panelDescriptionLabel.setText(resources.getString(labels[18]));
        localesLabel.setText(resources.getString(labels[13]));
        submitButton.setText(resources.getString(labels[14]));
        submitButton.setMnemonic(resources.getChar(labels[17]));
        cancelButton.setText(resources.getString(labels[12]));
        cancelButton.setMnemonic(resources.getChar(labels[16]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // A single-character string gets an extra XOR with the key.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // XORs every character with a five-value cycling key.
    private static String decode(char[] xorChars) {
        int length = xorChars.length;
        char[] clearChars = xorChars;
        for (int i = 0, xorCharsLength = length; i < xorCharsLength; i++) {
            switch (i % 5) {
                case 0:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'T');
                    break;
                case 1:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'k');
                    break;
                case 2:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '\030');
                    break;
                case 3:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '5');
                    break;
                case 4:
                default:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '\006');
                    break;
            }
        }
        return new String(clearChars).intern();
    }
}
