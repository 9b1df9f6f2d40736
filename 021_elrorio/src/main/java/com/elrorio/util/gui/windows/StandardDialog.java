package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class StandardDialog extends JDialog {

    protected static final String OK_ACTION;
    protected static final String OK_ACTION_MNEMONIC;
    protected static final String CANCEL_ACTION;
    protected static final String CANCEL_ACTION_MNEMONIC;
    protected EventContext context;
    protected JComponent content;
    protected Action okAction;
    protected Action cancelAction;
    protected boolean composed;
    protected boolean packed;
    protected boolean canceled;
    public static boolean toggled;
    private static final String[] strings;
    static {
        String[] values = new String[8];
        CANCEL_ACTION = decodeString(encodeChars(""));
        CANCEL_ACTION_MNEMONIC = decodeString(encodeChars(""));
        OK_ACTION = decodeString(encodeChars(""));
        OK_ACTION_MNEMONIC = decodeString(encodeChars(""));
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        values[2] = decodeString(encodeChars(""));
        values[3] = decodeString(encodeChars(""));
        values[4] = decodeString(encodeChars(""));
        values[5] = decodeString(encodeChars(""));
        values[6] = decodeString(encodeChars(""));
        values[7] = decodeString(encodeChars(""));
        strings = values;
    }

    public StandardDialog(Frame owner, String title, JComponent content, EventContext context) {
        super(owner, title);
        Assert.notNull(context);
        this.context = context;
        init(content);
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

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
        canceled = true;
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
    }

    protected void initActions() {
        initOkAction();
        initCancelAction();
    }

    protected void initOkAction() {
        okAction = new StandardDialog$1(this, new StringResource(context, OK_ACTION).toString());
        okAction.putValue(
                strings[0],
                new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0))
        );
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                strings[5]
        );
        content.getActionMap().put(strings[5], okAction);
    }

    protected void onOKAction() {
        JComponent content = getContent();
        if (!(content instanceof Verifiable) || ((Verifiable)content).isCorrect()) {
            setCanceled(false);
            setVisible(false);
        }
    }

    protected void initCancelAction() {
        boolean wasToggled = toggled;
        cancelAction = new StandardDialog$2(this, new StringResource(context, CANCEL_ACTION).toString());
        cancelAction.putValue(
                strings[0],
                new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0))
        );
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                strings[1]
        );
        content.getActionMap().put(strings[1], cancelAction);
        if (Event.flag != 0) {
            toggled = !wasToggled;
        }
    }

    protected void onCancelAction() {
        canceled = true;
        setVisible(false);
    }

    protected void initWindowListener() {
        addWindowListener(new StandardDialog$3(this));
    }

    protected JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(content, strings[6]);
        panel.add(createButtonBar(), strings[7]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    protected JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], ""));
        JButton ok = new JButton(okAction);
        JButton cancel = new JButton(cancelAction);
        UITools.makeSameWidth(ok, cancel);
        panel.add(ok, strings[2]);
        panel.add(cancel);
        return panel;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !composed) {
            setContentPane(composeContentPane());
            if (packed) {
                pack();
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

    private static char[] encodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char)(cc[0] ^ 0x4a);
        }
        return cc;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cc) {
        for (int i = 0, len = cc.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 74;
                    break;
            }
            cc[i] = (char)(cc[i] ^ key);
        }
        return new String(cc).intern();
    }
}
