package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Panel Help Dialog
 */
public class PanelHelpDialog {
    private static final String MIME_TYPE = decodeString(toXorChars(""));
    private static final Dimension SIZE = new Dimension(600, 400);

    private final Resources resources = new Resources(strings[1]);

    private final JDialog dialog;

    // components
    private final JTextPane dataPane;
    private final JButton closeButton;

    private Listener listener;

    public PanelHelpDialog(Component aParent) {
        dialog = UITools.createDialog(aParent);

        dataPane = new JTextPane();
        closeButton = new JButton();

        init();
    }

    public void show(Listener aListener) {
        Assert.notNull(aListener);

        listener = aListener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public Printable asPrintable() {
        return new PrintableComponent(dataPane);
    }

    protected void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    protected void windowClosing() {
        closeButtonActionPerformed();
    }

    private void init() {
        initDialog();
        initI18n();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel mainPanel = new JPanel(new BorderLayout(0, 0));

        mainPanel.add(createDataPanel(), strings[0]);
        mainPanel.add(createButtonBar(), strings[9]);

        return mainPanel;
    }

    private Component createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));

        dataPane.setEditable(false);

        dataPanel.add(new JScrollPane(dataPane), strings[0]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[6], ""));

        panel.add(closeButton, strings[8]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                PanelHelpDialog.this.windowClosing();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PanelHelpDialog.this.closeButtonActionPerformed();
            }
        });

        setupStrokes();
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10], closeButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[2]));

        dataPane.setContentType(MIME_TYPE);
        dataPane.setText(resources.getString(strings[4]));

        closeButton.setText(resources.getString(strings[3]));
        closeButton.setMnemonic(resources.getChar(strings[5]));
    }

    public interface Listener {

        void onClose(PanelHelpDialog aDialog);
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String aRawString) {
        char[] chars = aRawString.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0xc;

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] aChars) {
        for (int i = 0, l = aChars.length; i < l; i++) {
            char xorChar;

            switch (i % 5) {
                case 0:
                    xorChar = 39;
                    break;
                case 1:
                    xorChar = 95;
                    break;
                case 2:
                    xorChar = 85;
                    break;
                case 3:
                    xorChar = 62;
                    break;
                default:
                    xorChar = 12;
                    break;
            }

            aChars[i] ^= xorChar;
        }

        return new String(aChars).intern();
    }
}
