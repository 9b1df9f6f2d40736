package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("SerializableHasSerializationMethods")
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

    public static boolean alwaysPack;

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        OK_ACTION = decodeStrings(toKeyChars(""));
        CANCEL_ACTION = decodeStrings(toKeyChars(""));
        OK_ACTION_MNEMONIC = decodeStrings(toKeyChars(""));
        CANCEL_ACTION_MNEMONIC = decodeStrings(toKeyChars(""));
        decoded[0] = decodeStrings(toKeyChars(""));
        decoded[1] = decodeStrings(toKeyChars(""));
        decoded[2] = decodeStrings(toKeyChars(""));
        decoded[3] = decodeStrings(toKeyChars(""));
        decoded[4] = decodeStrings(toKeyChars(""));
        decoded[5] = decodeStrings(toKeyChars(""));
        decoded[6] = decodeStrings(toKeyChars(""));
        decoded[7] = decodeStrings(toKeyChars(""));
        strings = decoded;
    }

    public StandardDialog(Frame owner, String title, JComponent content, EventContext c) {
        super(owner, title);

        Assert.notNull(c);
        context = c;
        init(content);
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean value) {
        packed = value;
    }

    public boolean confirm() {
        setVisible(true);
        dispose();
        return !isCanceled();
    }

    protected void init(JComponent contentComponent) {
        Assert.notNull(contentComponent);

        content = contentComponent;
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

        okAction.putValue(strings[3],
                          new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));

        // set 'Enter' hotkey on content pane
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, strings[7]);
        content.getActionMap().put(strings[7], okAction);
    }

    protected void onOKAction() {
        JComponent content = getContent();
        if ((content instanceof Verifiable) && !((Verifiable)content).isCorrect())
            return;

        setCanceled(false);
        setVisible(false);
    }

    protected void initCancelAction() {
        boolean temp = alwaysPack;
        cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {
            public void actionPerformed(ActionEvent e) {
                onCancelAction();
            }
        };

        cancelAction.putValue(strings[3],
                              new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));

        // set 'Escape' hotkey on content pane
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, strings[4]);
        content.getActionMap().put(strings[4], cancelAction);
        if (AbstractEvent.toggleFlags)
            alwaysPack = !temp;
    }

    protected void onCancelAction() {
        canceled = true;
        setVisible(false);
    }

    protected void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancelAction();
            }
        });
    }

    protected JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(content, strings[6]);
        panel.add(createButtonBar(), strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    protected JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[0], ""));
        JButton btnOK = new JButton(okAction);
        JButton btnCancel = new JButton(cancelAction);

        // make action buttons same width
        UITools.makeSameWidth(btnOK, btnCancel);

        // build the button panel
        panel.add(btnOK, strings[2]);
        panel.add(btnCancel);

        return panel;
    }

    @Override
    public void setVisible(boolean state) {
        if (state && !composed) {
            setContentPane(composeContentPane());
            if (packed)
                pack();
            setLocationRelativeTo(getOwner());
            composed = true;
        }
        super.setVisible(state);
    }

    public JComponent getContent() {
        return content;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected void setCanceled(boolean value) {
        canceled = value;
    }

	private static char[] toKeyChars(String strings) {
		char[] keyChars = strings.toCharArray();

		if ((keyChars.length < 2))
			keyChars[0] ^= 0x73;
		return keyChars;
	}

	private static String decodeStrings(char[] keyChars) {
		for (int i = 0, n = keyChars.length; i < n; i++) {
			char keyChar = 0;

			switch (i % 5) {
			case 0:
				keyChar = 0x2e; break;
			case 1:
				keyChar = 0x28; break;
			case 2:
				keyChar = 0x4d; break;
			case 3:
				keyChar = 0x65; break;
			default:
				keyChar = 0x73;
			}

			keyChars[i] ^= keyChar;
		}
		return new String(keyChars).intern();
	}
}
