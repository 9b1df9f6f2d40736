/*
 * Base for modal dialogs that frame a content component with OK and Cancel buttons whose labels
 * and mnemonics come from string resources looked up in an EventContext. The constructor only
 * creates the actions, key bindings and window listener. The content pane is assembled on the
 * first setVisible(true), so subclasses can finish preparing content and override the compose
 * methods first. confirm() shows the dialog and waits for OK or Cancel to hide it. It returns true
 * only when OK cleared the canceled flag.
 */
package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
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

public class StandardDialog extends JDialog {
    protected static final String OK_ACTION 					= "action.ok";
    protected static final String OK_ACTION_MNEMONIC 			= "action.ok_mnemonic";
    protected static final String CANCEL_ACTION 				= "action.cancel";
    protected static final String CANCEL_ACTION_MNEMONIC 		= "action.cancel_mnemonic";

    protected EventContext 		context;
    protected JComponent		content;
    protected Action			okAction;
    protected Action			cancelAction;
    /**
     * composed guards the one-time layout in setVisible; packed decides whether that layout is
     * packed, so setPacked(false) only has an effect before the first show.
     */
    protected boolean			composed;
    protected boolean			packed;
    protected boolean			canceled;

    public StandardDialog(Frame parent, String caption, JComponent content, EventContext context) {
        super(parent, caption);
        Assert.notNull(context);
        this.context = context;
        // init and the overridable methods it calls run before any subclass field initializers, so
        // fields that subclass overrides assign here must not have initializers, which would
        // overwrite them afterwards.
        init(content);
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * Returns false after Cancel, Escape or a window close, and also if the dialog is hidden any
     * other way, since canceled starts true.
     */
    public boolean confirm() {
        setVisible(true);
        dispose();
        return !isCanceled();
    }

    protected void init(JComponent content) {
        Assert.notNull(content);
        this.content = content;
        initActions();
        initWindowListener();
        composed = false;
        packed = true;
        // Starting as canceled means only a successful onOKAction can make confirm() return true.
        canceled = true;
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
    }

    protected void initActions() {
        initOkAction();
        initCancelAction();
    }

    protected void initOkAction() {
        okAction = new AbstractAction(new StringResource(context, OK_ACTION).toString()) {
            public void actionPerformed(ActionEvent event) {
                onOKAction();
            }
        };
        okAction.putValue(Action.MNEMONIC_KEY,
                new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));
        // Enter anywhere in the window triggers OK through the content's window-wide input map.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
        content.getActionMap().put("ok", okAction);
    }

    protected void onOKAction() {
        // Reads content through getContent(), so a subclass that overrides it changes which
        // component is verified.
        JComponent content = getContent();
        if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
            setCanceled(false);
            setVisible(false);
        }
    }

    protected void initCancelAction() {
        cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {
            public void actionPerformed(ActionEvent event) {
                onCancelAction();
            }
        };
        cancelAction.putValue(Action.MNEMONIC_KEY,
                new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        content.getActionMap().put("cancel", cancelAction);
    }

    protected void onCancelAction() {
        canceled = true;
        setVisible(false);
    }

    protected void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                // Routes a title-bar close through onCancelAction so canceled is set before
                // DISPOSE_ON_CLOSE disposes the window.
                cancelAction.actionPerformed(null);
            }
        });
    }

    protected JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(12, 17));
        panel.add(content, BorderLayout.CENTER);
        panel.add(composeButtonsPanel(), BorderLayout.SOUTH);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    protected JPanel composeButtonsPanel() {
        JPanel result = UITools.createButtonsPanel(
                new JButton[] {
                        new JButton(okAction),
                        new JButton(cancelAction)
                },
                2
        );
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return result;
    }

    public void setVisible(boolean value) {
        // First show only: build and install the content pane, pack if requested and center on the
        // owner. Later shows reuse that layout, and hiding always goes straight to JDialog.
        if (value && !composed) {
            final JPanel panel = composeContentPane();
            setContentPane(panel);
            if (packed) {
                pack();
            }
            setLocationRelativeTo(getOwner());
            composed = true;
        }
        super.setVisible(value);
    }

    public JComponent getContent() {
        return content;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
