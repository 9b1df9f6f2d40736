package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that displays help information.
 * <p/>
 * The text produced by {@link #createHelp(HelpProvider)} is rewritten with the bold, code and new line
 * patterns before it is displayed.
 *
 * @param <T> a type of help provider
 */
public abstract class HelpDialog<T extends HelpProvider> {

    public static boolean enabled;

    protected static final Dimension SIZE = new Dimension(600, 400);

    protected static final String CODE_PATTERN = xorDecode(xorChars(""));
    protected static final String BOLD_PATTERN = xorDecode(xorChars(""));
    protected static final String NEW_LINE_PATTERN = xorDecode(xorChars(""));

    protected final Resources resources = new Resources(strings[0]);

    protected final JDialog dialog;
    protected final CloseAction closeAction;

    private Listener listener;
    private final JTextPane content;

    public HelpDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        closeAction = new CloseAction();
        content = new JTextPane();

        content.setContentType(strings[1]);

        init();
    }

    /**
     * Shows helper information.
     *
     * @param provider the providing information
     * @param listener given listener
     */
    public final void showHelp(final T provider, final Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        content.setText(createHtmlHelp(provider));
        dialog.setVisible(true);
    }

    public final void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    protected void closeActionPerformed() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    protected void windowClosingPerformed() {
        closeActionPerformed();
    }

    protected Font getFont() {
        return null;
    }

    protected abstract String createHelp(T provider);

    private String createHtmlHelp(final T provider) {
        String help = createHelp(provider);

        help = help.replaceAll(BOLD_PATTERN, strings[16]);
        help = help.replaceAll(CODE_PATTERN, strings[15]);
        help = help.replaceAll(NEW_LINE_PATTERN, strings[19]);

        StringBuilder builder = new StringBuilder();
        builder.append(strings[18]);
        builder.append(fontToCss(getFont()));
        builder.append(strings[14]).append(help).append(strings[17]);
        return builder.toString();
    }

    protected void initI18n() {
        closeAction.setText(resources.getString(strings[5]));
        closeAction.setMnemonic(resources.getChar(strings[4]));

    }

    private void init() {
        content.setEditable(false);
        content.setBorder(UITools.createRecommendedBorder());

        dialog.setContentPane(createContentPane(content));
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());

        initListeners();
        initI18n();
    }

    private Container createContentPane(final JTextPane icon) {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createDataPanel(icon), strings[12]);
        contentPane.add(createButtonsBar(), strings[13]);

        return contentPane;
    }

    private Component createDataPanel(final Component icon) {
        JPanel dataPanel = new JPanel(new MigLayout(strings[21]));

        dataPanel.add(new JScrollPane(icon), strings[20]);
        return dataPanel;
    }

    private JPanel createButtonsBar() {
        JPanel buttonsBar = new JPanel(new MigLayout(strings[2]));

        buttonsBar.add(new JButton(closeAction), strings[3]);

        return buttonsBar;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                windowClosingPerformed();
            }
        });
        initStrokes();
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[22], closeAction);
    }

    private String fontToCss(Font f) {
        StringBuilder fontStyle = new StringBuilder();
        if (f != null) {
            fontStyle.append(strings[11]).append(f.getFamily()).append(strings[10]);
            fontStyle.append(strings[8]).append(f.getSize()).append(strings[7]);

            if (f.isBold()) {
                fontStyle.append(strings[9]);
            }
            if (f.isItalic()) {
                fontStyle.append(strings[6]);
            }
        }
        return fontStyle.toString();
    }

    public interface Listener {

        void onClose(HelpDialog dialog);
    }

    private class CloseAction extends AbstractAction {
        private static final String[] strings = new String[]{xorDecode(xorChars("")), xorDecode(xorChars(""))};

        @Override
        public void actionPerformed(ActionEvent e) {
            closeActionPerformed();
        }

        public void setText(String text) {
            putValue(strings[1], text);
        }

        public void setMnemonic(char mnemonic) {
            putValue(strings[0], (int) mnemonic);
        }

        /**
         * Splits an encoded string into characters; a single character gets an extra key.
         */
        private static char[] xorChars(final String plain) {
            char[] chars = plain.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6c;
            }
            return chars;
        }

        /**
         * Decodes array of characters producing plain text.
         */
        private static String xorDecode(final char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                char rand;
                int assign;
                switch (i % 5) {
                    case 0:
                        assign = 0x65;
                        break;
                    case 1:
                        assign = 0x31;
                        break;
                    case 2:
                        assign = 0x01;
                        break;
                    case 3:
                        assign = 0x08;
                        break;
                    default:
                        assign = 0x6c;
                }
                rand = (char) assign;
                chars[i] ^= rand;
            }
            return new String(chars).intern();
        }
    }

    private static final String[] strings = new String[]{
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
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    /**
     * Splits an encoded string into characters; a single character gets an extra key.
     */
    private static char[] xorChars(final String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    /**
     * Decodes array of characters producing plain text.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char rand;
            int assign;
            switch (i % 5) {
                case 0:
                    assign = 0x51;
                    break;
                case 1:
                    assign = 0x6e;
                    break;
                case 2:
                    assign = 0x2a;
                    break;
                case 3:
                    assign = 0x7b;
                    break;
                default:
                    assign = 0x28;
            }
            rand = (char) assign;
            chars[i] ^= rand;
        }
        return new String(chars).intern();
    }

}
