package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("MagicNumber")
public class InputDialog extends JDialog {
	private final JComponent content;
	private final JButton okButton;
	private final JButton cancelButton;
	private final Dimension size;
	private boolean canceled;

	private static final String[] strings = {decodeStrings(toKeyChars("")), decodeStrings(toKeyChars(""))};

	public InputDialog(String title, JComponent content, String okButtonLabel, char okButtonMnemonic,
					   String cancelButtonLabel, char cancelButtonMnemonic, Dimension size) {
		super((Frame) null, title);

        Assert.notNull(content);
        this.content = content;
        okButton = new JButton(new InputDialog$OkAction(this, okButtonLabel, okButtonMnemonic));
        cancelButton = new JButton(new InputDialog$CancelAction(this, cancelButtonLabel, cancelButtonMnemonic));
        this.size = size;

        compose();
        initWindowListener();
    }

    public InputDialog(String title, JComponent content, String okButtonLabel, char okButtonMnemonic,
                       String cancelButtonLabel, char cancelButtonMnemonic) {
        this(title, content, okButtonLabel, okButtonMnemonic, cancelButtonLabel, cancelButtonMnemonic, null);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void confirm() throws CancellationException {
        setVisible(true);
        dispose();

        if (canceled)
            throw new CancellationException();
    }

    private void compose() {
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(composeContentPane());
        if (size != null) {
            setSize(size);
            if (StandardDialog.alwaysPack)
                pack();
        } else
            pack();
        setLocationRelativeTo(null);
    }

    private void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelDialog();
            }
        });
    }

    private JPanel composeContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(12, 17));
        contentPane.add(content, strings[0]);
        contentPane.add(composeButtonsPanel(), strings[1]);
        contentPane.setBorder(UITools.createRecommendedBorder());
        return contentPane;
    }

    private JPanel composeButtonsPanel() {
        JPanel buttonsPanel =
                UITools.createButtonsPanel(new JButton[]{okButton, cancelButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return buttonsPanel;
    }

    private void confirmDialog() {
        if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
            canceled = false;
            setVisible(false);
        }
    }

    private void cancelDialog() {
        canceled = true;
        setVisible(false);
    }

    // Accessors used by the dialog's action classes
    static JButton cancelButtonOf(InputDialog dialog) {
        return dialog.cancelButton;
    }

    static void doConfirm(InputDialog dialog) {
        dialog.confirmDialog();
    }

    static JComponent contentOf(InputDialog dialog) {
        return dialog.content;
    }

    static void doCancel(InputDialog dialog) {
        dialog.cancelDialog();
    }

	private static char[] toKeyChars(String strings) {
		char[] keyChars = strings.toCharArray();

		if ((keyChars.length < 2))
			keyChars[0] ^= 0x7F;
		return keyChars;
	}

	private static String decodeStrings(char[] keyChars) {
		for (int i = 0, n = keyChars.length; i < n; i++) {
			char keyChar = 0;

			switch (i % 5) {
			case 0:
				keyChar = 0x41; break;
			case 1:
				keyChar = 0x65; break;
			case 2:
				keyChar = 0x21; break;
			case 3:
				keyChar = 0x3A; break;
			default:
				keyChar = 0x7F;
			}

			keyChars[i] ^= keyChar;
		}
		return new String(keyChars).intern();
	}
}
