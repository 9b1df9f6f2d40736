package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Operator Help Dialog
 */
public class OperatorHelpDialog {

    // constants
    private static final String CONTENT_TYPE = decodeString(toXorChars(""));
    private static final Dimension SIZE = new Dimension(720, 590);

    private final Resources resources = new Resources(strings[12]);

    // components
    private final JDialog dialog;
    private final JTextPane dataPane;
    private final JButton closeButton;

    private Listener listener;

    public OperatorHelpDialog(Component parent) {
        dialog = UITools.createDialog(parent);

        dataPane = new JTextPane();
        closeButton = new JButton();

        init();
    }

    public void showHelp(Listener aListener, String aOperator) {
        Assert.notNull(aListener);

        listener = aListener;

        if (OPERATOR_KEYS.containsKey(aOperator) && resources.contains(OPERATOR_KEYS.get(aOperator))) {
            String text = createText(aOperator, OPERATOR_KEYS.get(aOperator));

            dataPane.setText(text);
            dialog.setVisible(true);
        } else
            showNoHelp();
    }

    public void showNoHelp() {
        JOptionPane.showMessageDialog(dialog.getParent(),
                resources.getString(strings[11]),
                resources.getString(strings[10]),
                JOptionPane.ERROR_MESSAGE);

        listener.onNoHelpShown(this);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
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
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createDataPanel(), strings[1]);
        panel.add(createButtonBar(), strings[0]);

        return panel;
    }

    private Component createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));

        dataPane.setContentType(CONTENT_TYPE);
        dataPane.setEditable(false);

        dataPanel.add(new JScrollPane(dataPane), strings[1]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));

        panel.add(closeButton, strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                OperatorHelpDialog.this.windowClosing();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OperatorHelpDialog.this.closeButtonActionPerformed();
            }
        });

        initStrokes();
    }

    protected void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    protected void windowClosing() {
        closeButtonActionPerformed();
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[2],
                closeButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[7]));

        closeButton.setText(resources.getString(strings[9]));
        closeButton.setMnemonic(resources.getChar(strings[8]));
    }

    private String createText(String aOperator, String aKey) {
        String defaultTemplate = resources.getString(strings[6]);
        String replacementText = resources.getString(aKey);

        return defaultTemplate.replace(OPERATOR_KEY, aOperator)
                .replace(DESCRIPTION_KEY, replacementText);
    }

    public interface Listener {

        void onClose(OperatorHelpDialog aDialog);

        void onNoHelpShown(OperatorHelpDialog aDialog);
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static final String OPERATOR_KEY = decodeString(toXorChars(""));
    private static final String DESCRIPTION_KEY = decodeString(toXorChars(""));

    private static final Map<String, String> OPERATOR_KEYS =
            CollectionTools.map(
                    Pair.pair("", decodeString(toXorChars(""))),
                    Pair.pair(decodeString(toXorChars("")), decodeString(toXorChars(""))),
                    Pair.pair("", decodeString(toXorChars(""))),
                    Pair.pair("", decodeString(toXorChars(""))),
                    Pair.pair(decodeString(toXorChars("")), decodeString(toXorChars(""))),
                    Pair.pair(decodeString(toXorChars("")), decodeString(toXorChars(""))),
                    Pair.pair("", decodeString(toXorChars(""))),
                    Pair.pair(decodeString(toXorChars("")), decodeString(toXorChars(""))),
                    Pair.pair("", decodeString(toXorChars(""))),
                    Pair.pair(decodeString(toXorChars("")), decodeString(toXorChars("")))
            );

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String aRawString) {
        char[] chars = aRawString.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x26;

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] aChars) {
        for (int i = 0, l = aChars.length; i < l; i++) {
            char xorChar;

            switch (i % 5) {
                case 0:
                    xorChar = 105;
                    break;
                case 1:
                    xorChar = 51;
                    break;
                case 2:
                    xorChar = 39;
                    break;
                case 3:
                    xorChar = 114;
                    break;
                default:
                    xorChar = 38;
                    break;
            }

            aChars[i] ^= xorChar;
        }

        return new String(aChars).intern();
    }
}
