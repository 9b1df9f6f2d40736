package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class StandardDialog extends JDialog {

    protected static final String CANCEL_ACTION_MNEMONIC = xorToString(xorToChars(""));
    protected static final String OK_ACTION_MNEMONIC = xorToString(xorToChars(""));
    protected static final String CANCEL_ACTION = xorToString(xorToChars(""));
    protected static final String OK_ACTION = xorToString(xorToChars(""));
    protected EventContext context;
    protected JComponent content;

    public StandardDialog(Frame parent, String title, JComponent content, EventContext context) {
        super(parent, title);
        Assert.notNull(context);
        this.context = context;
        init(content);
    }

    protected void init(JComponent content) {
        Assert.notNull(content);
        this.content = content;
        initActions();
        initWindowListener();
        composed = false;
        packed = true;
        canceled = true;
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    protected void initActions() {
        initOkAction();
        initCancelAction();
    }

    protected void initOkAction() {
        okAction = new AbstractAction(new StringResource(context, OK_ACTION).toString()) {
            public void actionPerformed(ActionEvent e) {
                onOKAction();
            }
        };
        okAction.putValue(mins[0], new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), mins[2]);
        content.getActionMap().put(mins[2], okAction);
    }

    public void onOKAction() {
        JComponent content = getContent();
        if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
            setCanceled(false);
            setVisible(false);
        }
    }

    protected void initCancelAction() {
        cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {
            public void actionPerformed(ActionEvent e) {
                onCancelAction();
            }
        };
        cancelAction.putValue(mins[0], new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), mins[1]);
        content.getActionMap().put(mins[1], cancelAction);
    }

    protected void onCancelAction() {
        canceled = true;
        setVisible(false);
    }

    protected void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelAction.actionPerformed(null);
            }
        });
    }

    protected JPanel composeContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        content.setBorder(new ButtomEtchedBorder());
        contentPane.add(content, mins[3]);
        contentPane.add(createButtonBar(), mins[4]);
        return contentPane;
    }

    protected JPanel createButtonBar() {
        boolean packWhenSized = StandardDialog.packWhenSized;
        JPanel panel = new JPanel(new MigLayout(mins[7], mins[5], ""));
        JButton ok = new JButton(okAction);
        JButton cancel = new JButton(cancelAction);
        UITools.makeSameWidth(ok, cancel);
        panel.add(ok, mins[6]);
        panel.add(cancel);
        panel.setBorder(UITools.createRecommendedBorder());
        if (AbstractEvent.enabled) {
            StandardDialog.packWhenSized = !packWhenSized;
        }
        return panel;
    }

    public void setVisible(boolean visible) {
        if (visible && !composed) {
            setContentPane(composeContentPane());
            if (packed) {
                this.pack();
            }
            setLocationRelativeTo(getOwner());
            composed = true;
        }
        super.setVisible(visible);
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

    public boolean confirm() {
        setVisible(true);
        dispose();
        return !isCanceled();
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    private static final String[] mins = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    protected Action okAction;
    protected Action cancelAction;
    protected boolean composed;
    protected boolean packed;
    protected boolean canceled;

    public static boolean packWhenSized = false;

    // Decodes an obfuscated string literal.
    private static char[] xorToChars(String src) {
        char[] ch = src.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x22;
        }
        return ch;
    }

    private static String xorToString(char[] src) {
        for (int i = 0, len = src.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 34;
                    break;
            }
            src[i] ^= key;
        }
        return new String(src).intern();
    }
}
