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

public class OperatorHelpDialog {

    private static final String CONTENT_TYPE = decodeToString(scrambleToChars(""));
    private static final String DESCRIPTION_KEY = decodeToString(scrambleToChars(""));
    private static final String OPERATOR_KEY = decodeToString(scrambleToChars(""));

    private static final String[] strings = new String[] {
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
    };

    private static final Dimension SIZE = new Dimension(720, 590);
    private static final Map<String, String> OPERATOR_KEYS = CollectionTools.map(
        Pair.pair("", decodeToString(scrambleToChars(""))),
        Pair.pair(decodeToString(scrambleToChars("")), decodeToString(scrambleToChars(""))),
        Pair.pair("", decodeToString(scrambleToChars(""))),
        Pair.pair("", decodeToString(scrambleToChars(""))),
        Pair.pair(decodeToString(scrambleToChars("")), decodeToString(scrambleToChars(""))),
        Pair.pair(decodeToString(scrambleToChars("")), decodeToString(scrambleToChars(""))),
        Pair.pair("", decodeToString(scrambleToChars(""))),
        Pair.pair(decodeToString(scrambleToChars("")), decodeToString(scrambleToChars(""))),
        Pair.pair("", decodeToString(scrambleToChars(""))),
        Pair.pair(decodeToString(scrambleToChars("")), decodeToString(scrambleToChars(""))));
    private final Resources resources = new Resources(strings[8]);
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

    public void showHelp(Listener listener, String operator) {
        Assert.notNull(listener);

        this.listener = listener;
        if (OPERATOR_KEYS.containsKey(operator) && resources.contains(OPERATOR_KEYS.get(operator))) {
            String text = createText(operator, OPERATOR_KEYS.get(operator));
            dataPane.setText(text);
            dialog.setVisible(true);
        } else { showNoHelp(); }
    }

    public void showNoHelp() {
        JOptionPane.showMessageDialog(dialog.getParent(), resources.getString(strings[6]), resources.getString(strings[5]), JOptionPane.ERROR_MESSAGE);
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
        panel.add(createDataPanel(), strings[0]);
        panel.add(createButtonBar(), strings[1]);
        return panel;
    }

    private Component createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        dataPane.setContentType(CONTENT_TYPE);
        dataPane.setEditable(false);
        panel.add(new JScrollPane(dataPane), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[12], strings[11], ""));
        buttonBar.add(closeButton, strings[10]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                OperatorHelpDialog.this.windowClosing();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[7], closeButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[2]));
        closeButton.setText(resources.getString(strings[4]));
        closeButton.setMnemonic(resources.getChar(strings[3]));
    }

    private String createText(String operator, String helpKey) {
        String text = resources.getString(strings[9]);
        String description = resources.getString(helpKey);
        return text.replace(OPERATOR_KEY, operator).replace(DESCRIPTION_KEY, description);
    }

    public static interface Listener {
        void onClose(OperatorHelpDialog dialog);
        void onNoHelpShown(OperatorHelpDialog dialog);
    }

    /*
        Decoding of the obfuscated string constants.
     */
    private static char[] scrambleToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x3C; }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: chars[i] = (char) (c ^ 'p'); break;
                case 1: chars[i] = (char) (c ^ 's'); break;
                case 2: chars[i] = (char) (c ^ '|'); break;
                case 3: chars[i] = (char) (c ^ '\u001E'); break;
                default: chars[i] = (char) (c ^ '<');
            }
        }

        return new String(chars).intern();
    }
}
