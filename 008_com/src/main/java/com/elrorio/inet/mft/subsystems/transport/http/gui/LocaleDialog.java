package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.managedtransfer.Registry;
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

    private final Resources resources = new Resources(textKeys[12]);

    private final JDialog dialog = UITools.createDialog(Registry.getFrame());

    private final JLabel panelDescriptionLabel = new JLabel();

    private final JLabel localesLabel = new JLabel();

    private final JComboBox localesBox = new JComboBox();

    private final JButton submitButton = new JButton();

    private final JButton cancelButton = new JButton();

    private LocaleView.Listener listener;

    /**
     * Constructs a dialog view with pre-built layout.
     */
    public LocaleDialog() {
        init();
    }

    /**
     * {@inheritDoc}
     * @see LocaleView
     */
    public void show(LocaleView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    /**
     * {@inheritDoc}
     * @see LocaleView
     */
    public void hide() {
        dialog.dispose();
    }

    /**
     * {@inheritDoc}
     * @see LocaleView
     */
    public Locale getLocale() {
        return (Locale) localesBox.getSelectedItem();
    }

    /**
     * {@inheritDoc}
     * @see LocaleView
     */
    public void setLocale(Locale locale) {
        localesBox.setSelectedItem(locale);
    }

    /**
     * {@inheritDoc}
     * @see LocaleView
     */
    public void setLocales(Locale[] locales) {
        int state = HttpConfigurationPanel.state;
        localesBox.removeAllItems();
        for (Locale locale : locales) {
            localesBox.addItem(locale);
            if (state != 0) {
                break;
            }
        }
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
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
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), textKeys[18]);
        panel.add(createDataPanel(), textKeys[16]);
        panel.add(createButtonBar(), textKeys[17]);
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(textKeys[11], textKeys[14], textKeys[15]));
        panel.add(localesLabel);
        localesBox.setRenderer(new LocaleCellRenderer());
        panel.add(localesBox, textKeys[13]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(textKeys[11], textKeys[10], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                LocaleDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, textKeys[9]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                LocaleDialog.this.cancelButtonActionPerformed();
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

    private void setupStrokes() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                textKeys[8],
                submitButton.getAction()
        );
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                textKeys[7],
                cancelButton.getAction()
        );
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(textKeys[3]));
        panelDescriptionLabel.setText(resources.getString(textKeys[1]));
        localesLabel.setText(resources.getString(textKeys[4]));
        submitButton.setText(resources.getString(textKeys[5]));
        submitButton.setMnemonic(resources.getChar(textKeys[6]));
        cancelButton.setText(resources.getString(textKeys[2]));
        cancelButton.setMnemonic(resources.getChar(textKeys[0]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] textKeys = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
}
