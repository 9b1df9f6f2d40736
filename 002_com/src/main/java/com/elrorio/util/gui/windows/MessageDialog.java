/*
 * Shows messages to the user in two ways. Static helpers hand a title, text and message type to
 * JOptionPane with no parent window. A modal dialog places any component above a single OK button.
 * That dialog is fully built in the constructor but not shown; the caller shows it, and OK or
 * Enter hides and disposes it.
 */
package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class MessageDialog extends JDialog {
    private final JComponent 	content;
    private final JButton 		okButton;
    private final Dimension		size;

    /**
     * type is a JOptionPane message type constant; the three helpers below pass ERROR_MESSAGE,
     * WARNING_MESSAGE and INFORMATION_MESSAGE.
     */
    public static void show(String title, String message, int type) {
        JOptionPane.showMessageDialog(null, message, title, type);
    }

    public static void showError(String title, String message) {
        show(title, message, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(String title, String message) {
        show(title, message, JOptionPane.WARNING_MESSAGE);
    }

    public static void showInformation(String title, String message) {
        show(title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public MessageDialog(String title,
                         JComponent content,
                         String caption,
                         char mnemonic,
                         Dimension size) {
        super((Frame) null, title);
        // Checked before OkAction is built, since its constructor binds Enter on this component.
        Assert.notNull(content);
        this.content = content;
        okButton = new JButton(new OkAction(caption, mnemonic));
        this.size = size;
        compose();
    }

    public MessageDialog(String title,
                         JComponent content,
                         String caption,
                         char mnemonic) {
        this(title, content, caption, mnemonic, null);
    }

    private void compose() {
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setContentPane(composeContentPane());
        // Without a size the window is packed to its preferred size, then centered on the screen
        // because no owner is given.
        if (size != null) {
            setSize(size);
        } else {
            pack();
        }
        setLocationRelativeTo(null);
    }

    private JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(12, 17));
        panel.add(content, BorderLayout.CENTER);
        panel.add(composeButtonsPanel(), BorderLayout.SOUTH);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel composeButtonsPanel() {
        JPanel result = UITools.createButtonsPanel(
                new JButton[] {
                        okButton
                },
                2
        );
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return result;
    }

    private class OkAction extends AbstractAction {
        private OkAction(String caption, char mnemonic) {
            initLabels(caption, mnemonic);
            initKeyStroke();
        }

        /**
         * Hides and then disposes, so a modal setVisible(true) returns to its caller and the
         * window is released. A title-bar close goes through DISPOSE_ON_CLOSE instead, and no
         * result is recorded either way.
         */
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
        }

        private void initLabels(String caption, char mnemonic) {
            putValue(Action.NAME, caption);
            // The char is widened to its int code for MNEMONIC_KEY.
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }

        private void initKeyStroke() {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            // Bound for the focused window, so Enter closes the dialog from any child component;
            // this dialog has no Escape binding.
            content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ok");
            content.getActionMap().put("ok", this);
        }
    }
}
