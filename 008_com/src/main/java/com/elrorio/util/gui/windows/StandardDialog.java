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
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class StandardDialog extends JDialog {

    protected static final String OK_ACTION = unmaskString(toMaskedChars(""));
    protected static final String OK_ACTION_MNEMONIC = unmaskString(toMaskedChars(""));
    protected static final String CANCEL_ACTION = unmaskString(toMaskedChars(""));
    protected static final String CANCEL_ACTION_MNEMONIC = unmaskString(toMaskedChars(""));
    protected EventContext context;
    protected JComponent content;
    protected Action okAction;
    protected Action cancelAction;
    protected boolean composed;
    protected boolean packed;
    protected boolean canceled;
    public static boolean toggleState;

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

        okAction.putValue(strings[0], new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));
        InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[4]);
        content.getActionMap().put(strings[4], okAction);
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

        cancelAction.putValue(strings[0], new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));
        InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[1]);
        content.getActionMap().put(strings[1], cancelAction);
    }

    protected void onCancelAction() {
        canceled = true;
        setVisible(false);
    }

    protected void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelAction.actionPerformed(null);
            }
        });
    }

    protected JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        content.setBorder(new ButtomEtchedBorder());
        panel.add(content, strings[2]);
        panel.add(createButtonBar(), strings[3]);
        return panel;
    }

    protected JPanel createButtonBar() {
        boolean savedToggle = toggleState;
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[5], ""));
        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);
        UITools.makeSameWidth(okButton, cancelButton);
        panel.add(okButton, strings[6]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        if (AbstractEvent.toggleFlag) {
            toggleState = !savedToggle;
        }
        return panel;
    }

    @Override
    public void setVisible(boolean b) {
        if (b && (!composed)) {
            setContentPane(composeContentPane());
            if (packed) pack();
            setLocationRelativeTo(getOwner());
            composed = true;
        }
        super.setVisible(b);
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

    private static char[] toMaskedChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x5e;
        }
        return arr;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unmaskString(char[] arr) {
        char[] chars = arr;
        for (int i = 0, N = chars.length; i < N; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))
        };
}
