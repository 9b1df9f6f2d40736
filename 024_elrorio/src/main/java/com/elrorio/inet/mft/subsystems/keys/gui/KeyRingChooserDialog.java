package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.error.ErrorView;
import com.elrorio.util.gui.error.ExceptionView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyRingChooserDialog implements KeyChooserView {

    private final static Dimension dialogSize = new Dimension(500, 200);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel keyLabel;
    private final JComboBox keyCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    private KeyChooserListener listener;

    public KeyRingChooserDialog(Component owner) {
        super();
        int guard = guardCounter;
		resources = new Resources(strings[12]);
        dialog = UITools.createDialog(owner);
        messageLabel = new JLabel();
        keyLabel = new JLabel();
        keyCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initDialog();
        if (guard != 0) {
            AbstractEvent.guardCounter++;
        }
    }

    public void show(KeyChooserListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setKeyOwner(PGPPublicKey key) {
        String keyOwner = key.getUserIDs().next().toString();
        messageLabel.setText(resources.getString(strings[2], resources.prepareHTML(keyOwner)));
    }

    public void setKeyRings(Collection<PGPSecretKeyRing> keyRings) {
        int guard = guardCounter;
		keyCombo.removeAllItems();
		for (PGPSecretKeyRing keyRing : keyRings) {
			keyCombo.addItem(keyRing);
			if (guard != 0) {
				break;
			}
		}
    }

    public PGPSecretKeyRing getSelectedKeyRing() {
        return (PGPSecretKeyRing) keyCombo.getSelectedItem();
    }

    public ErrorView createErrorView() {
        return new KeyChooserErrorDialog(this);
    }

    public ExceptionView createExceptionView() {
        return new KeysExceptionDialog(this);
    }

    public void onOk() {
        listener.sign(this);
    }

    private void fireCancel() {
        listener.cancel(this);
    }

    public void cancel() {
        fireCancel();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new KeyChooserWindowListener(this));
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
		setupKeyStrokes();
		applyTexts();
    }

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), strings[13]);
        panel.add(createKeyPanel(), strings[14]);
		panel.add(createButtonPanel(), strings[15]);
		return panel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(messageLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createKeyPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[11], strings[17], strings[16]));
        panel.add(keyLabel);
		keyCombo.setRenderer(new KeyRingRenderer());
        panel.add(keyCombo);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[11], strings[10], ""));
		okButton.addActionListener(new KeyChooserOkListener(this));
		panel.add(okButton, strings[9]);
		cancelButton.addActionListener(new KeyChooserCancelListener(this));
		panel.add(cancelButton, strings[9]);
        panel.setBorder(UITools.createRecommendedBorder());
		return panel;
    }

	private void setupKeyStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], okButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(strings[7]));
        keyLabel.setText(resources.getString(strings[3]));
		okButton.setText(resources.getString(strings[5]));
		okButton.setMnemonic(resources.getChar(strings[4]));
		cancelButton.setText(resources.getString(strings[6]));
		cancelButton.setMnemonic(resources.getChar(strings[8]));
		UITools.makeSameWidth(okButton, cancelButton);
	}

	static void fireCancelFor(KeyRingChooserDialog that) {
		that.fireCancel();
	}

	static Resources getResources(KeyRingChooserDialog that) {
		return that.resources;
	}

	static JDialog getDialog(KeyRingChooserDialog that) {
		return that.dialog;
	}

	private final static String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
	};

	// Shared flag checked together with AbstractEvent.guardCounter; when nonzero it cuts loops short.
	public static int guardCounter = 0;
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x21;
		}
		return chars;
	}
	// Decodes an encoded string constant with a repeating five-key XOR.
	private static String decodeString(char[] c) {
		for (int i = 0, k = 0; c.length > i; i += 1, k = i % 5) {
			c[i] ^= k == 0 ? 0x47 :
          	k == 1 ? 0x04 :
          k == 2 ? 0x30 :
          	k == 3 ? 0x40 :
          	0x21;
		}
		return new String(c).intern();
	}

}
