/*
 * Modal dialog that puts a caller-supplied component above OK and Cancel buttons and reports which
 * one ended it. The constructor builds the two actions, and each one binds its key (Enter or
 * Escape) on the content for the whole window. It then lays out and sizes the window and routes a
 * title-bar close to the Cancel action. confirm() shows the dialog and blocks until an action
 * hides it, then disposes it and turns a cancel into a CanceledException. The canceled flag is the
 * state the actions and confirm() share.
 */
package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class InputDialog extends JDialog {
    private final JComponent 	content;
    private final JButton 		okButton;
    private final JButton 		cancelButton;
    private final Dimension		size;

    /**
     * Set by the two actions just before they hide the dialog; it stays false until Cancel, Escape
     * or a window close sets it.
     */
    private boolean canceled;

    public InputDialog(
            String title,
            JComponent content,
            String okButtonCaption,
            char okButtonMnemonic,
            String cancelButtonCaption,
            char cancelButtonMnemonic,
            Dimension size) {
        super((Frame) null, title);
        Assert.notNull(content);
        // content must be assigned before the actions are created, because their constructors
        // register key bindings on it through the outer instance.
        this.content = content;
        okButton = new JButton(new OkAction(okButtonCaption, okButtonMnemonic));
        cancelButton = new JButton(new CancelAction(cancelButtonCaption, cancelButtonMnemonic));
        this.size = size;
        compose();
        initWindowListener();
    }

    public InputDialog(
            String title,
            JComponent content,
            String okButtonCaption,
            char okButtonMnemonic,
            String cancelButtonCaption,
            char cancelButtonMnemonic) {
        this(title, content, okButtonCaption, okButtonMnemonic, cancelButtonCaption, cancelButtonMnemonic, null);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Because the dialog is modal, setVisible(true) returns only after confirmDialog or
     * cancelDialog hides it; dispose then releases the window before the result is checked.
     */
    public void confirm() throws CanceledException {
        setVisible(true);
        dispose();
        if (canceled) {
            throw new CanceledException();
        }
    }

    private void compose() {
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setContentPane(composeContentPane());
        // A null size lets pack() fit the window to the preferred sizes of the content and
        // buttons; setLocationRelativeTo(null) then centers it on the screen.
        if (size != null) {
            setSize(size);
        } else {
            pack();
        }
        setLocationRelativeTo(null);
    }

    private void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar counts as Cancel: the action sets canceled before
                // DISPOSE_ON_CLOSE removes the window. The action ignores its event, so null is
                // passed.
                cancelButton.getAction().actionPerformed(null);
            }
        });
    }

    private JPanel composeContentPane() {
        // Gaps of 12 pixels horizontally and 17 vertically separate the content from the button
        // row below it.
        JPanel panel = new JPanel(new BorderLayout(12, 17));
        panel.add(content, BorderLayout.CENTER);
        panel.add(composeButtonsPanel(), BorderLayout.SOUTH);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel composeButtonsPanel() {
        JPanel result = UITools.createButtonsPanel(
                new JButton[] {
                        okButton,
                        cancelButton
                },
                2
        );
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return result;
    }

    private void confirmDialog() {
        // Content that implements Verifiable can veto OK: if isCorrect() is false the dialog stays
        // open and canceled keeps its value; any other content always closes.
        if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
            canceled = false;
            setVisible(false);
        }
    }

    private void cancelDialog() {
        canceled = true;
        setVisible(false);
    }

    private class OkAction extends AbstractAction {
        private OkAction(String caption, char mnemonic) {
            initLabels(caption, mnemonic);
            initKeyStroke();
        }

        public void actionPerformed(ActionEvent event) {
            confirmDialog();
        }

        private void initLabels(String caption, char mnemonic) {
            putValue(Action.NAME, caption);
            // The mnemonic char is widened to its int code, which is what MNEMONIC_KEY expects.
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }

        private void initKeyStroke() {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Enter trigger OK wherever focus is inside the dialog,
            // not only when the content itself has focus.
            content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ok");
            content.getActionMap().put("ok", this);
        }

    }

    private class CancelAction extends AbstractAction {
        private CancelAction(String caption, char mnemonic) {
            initLabels(caption, mnemonic);
            initKeyStroke();
        }

        public void actionPerformed(ActionEvent event) {
            cancelDialog();
        }

        private void initLabels(String caption, char mnemonic) {
            putValue(Action.NAME, caption);
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }

        private void initKeyStroke() {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape is bound the same way, so it cancels from any focused child of the dialog.
            content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "cancel");
            content.getActionMap().put("cancel", this);
        }
    }
}
