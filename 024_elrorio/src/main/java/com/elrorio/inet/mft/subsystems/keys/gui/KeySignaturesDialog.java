package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class KeySignaturesDialog implements KeySignaturesView {

	private final static Dimension dialogSize = new Dimension(500, 360);

	private final Resources resources = new Resources(strings[15]);

	private final JDialog dialog;
	private final JLabel keyLabel;
	private final JTextPane signaturesPane;
	private final JButton closeButton;

	private KeySignaturesListener listener;

	public KeySignaturesDialog(Component owner) {
		super();
		dialog = UITools.createDialog(owner);
		keyLabel = new JLabel();
		signaturesPane = new JTextPane();
		closeButton = new JButton();
		initDialog();
	}

	public void show(KeySignaturesListener listener) {
		Assert.notNull(listener);
		this.listener = listener;
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public void setKeyOwner(PGPPublicKey key) {
		String keyOwner = key.getUserIDs().next().toString();
		keyLabel.setText(resources.getString(strings[11], resources.prepareHTML(keyOwner)));
	}

	public void setSignatures(Collection<PGPSecretKeyRing> keyRings, Collection<PGPSignature> signatures) {
		int guard = KeyRingChooserDialog.guardCounter;
		StringBuilder signatureList = new StringBuilder(resources.getString(strings[14]));
		DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
		int index = 1;
		for (PGPSignature signature : signatures) {
			signatureList.append(resources.getString(
				strings[13],
				index++,
				resources.prepareHTML(getSignerName(signature, keyRings)),
				dateFormat.format(signature.getCreationTime()),
				getSignatureTypeName(signature),
				signature.getVersion()
			));
			if (guard != 0) {
				break;
			}
		}
		signatureList.append(resources.getString(strings[12]));
		signaturesPane.setText(signatureList.toString());
		if (AbstractEvent.guardCounter != 0) {
			KeyRingChooserDialog.guardCounter = guard + 1;
		}
	}

	public void notifyClose() {
		listener.onClose(this);
	}

	public void dismiss() {
		notifyClose();
	}

	private void initDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new SignaturesWindowListener(this));
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
		setupKeyStrokes();
		applyTexts();
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), strings[1]);
		panel.add(createSignaturesPanel(), strings[2]);
		panel.add(createButtonPanel(), strings[0]);
		return panel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(keyLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createSignaturesPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		signaturesPane.setEditable(false);
		signaturesPane.setContentType(strings[16]);
		panel.add(new JScrollPane(signaturesPane), strings[2]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[9], strings[10], ""));
		closeButton.addActionListener(new SignaturesCloseListener(this));
		panel.add(closeButton, strings[8]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void setupKeyStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[3], closeButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[4], closeButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(strings[7]));
		closeButton.setText(resources.getString(strings[5]));
		closeButton.setMnemonic(resources.getChar(strings[6]));
	}

	private String getSignerName(final PGPSignature signature, final Collection<PGPSecretKeyRing> keyRings) {
		long signerKeyId = signature.getKeyID();
		PGPSecretKeyRing signerKeyRing = Algorithms.find(keyRings, new KeyIdPredicate(signerKeyId), null);
		if (signerKeyRing != null) {
			PGPSecretKey signerSecretKey = signerKeyRing.getSecretKey(signerKeyId);
			String signerKeyOwner = signerSecretKey.getUserIDs().next().toString();
			return signerKeyOwner;
		} else {
			byte[] signerKeyIdBytes = new BigEndianBits().putInt((int) signerKeyId, new byte[4], 0);
			return HexFormat.formatData(signerKeyIdBytes, " ");
		}
	}

	private String getSignatureTypeName(final PGPSignature signature) {
		switch (signature.getSignatureType()) {
			case PGPSignature.BINARY_DOCUMENT:
				return resources.getString(strings[26]);
			case PGPSignature.CANONICAL_TEXT_DOCUMENT:
				return resources.getString(strings[25]);
			case PGPSignature.STAND_ALONE:
				return resources.getString(strings[20]);
			case PGPSignature.DEFAULT_CERTIFICATION:
				return resources.getString(strings[17]);
			case PGPSignature.NO_CERTIFICATION:
				return resources.getString(strings[19]);
			case PGPSignature.CASUAL_CERTIFICATION:
				return resources.getString(strings[27]);
			case PGPSignature.POSITIVE_CERTIFICATION:
				return resources.getString(strings[31]);
			case PGPSignature.SUBKEY_BINDING:
				return resources.getString(strings[18]);
			case PGPSignature.PRIMARYKEY_BINDING:
				return resources.getString(strings[21]);
			case PGPSignature.DIRECT_KEY:
				return resources.getString(strings[22]);
			case PGPSignature.KEY_REVOCATION:
				return resources.getString(strings[29]);
			case PGPSignature.SUBKEY_REVOCATION:
				return resources.getString(strings[23]);
			case PGPSignature.CERTIFICATION_REVOCATION:
				return resources.getString(strings[24]);
			case PGPSignature.TIMESTAMP:
				return resources.getString(strings[30]);
			default:
				return resources.getString(strings[28]);
		}
	}

	private final static String dateFormatPattern = decodeString(xorChars(""));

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

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x32;
		}
		return chars;
	}
	// Decodes an encoded string constant with a repeating five-key XOR.
	private static String decodeString(char[] c) {
		for (int i = 0, k = 0; c.length > i; i += 1, k = i % 5) {
			c[i] ^= k == 0 ? 0x1F :
          	k == 1 ? 0x36 :
          k == 2 ? 0x1E :
          	k == 3 ? 0x40 :
          	0x32;
		}
		return new String(c).intern();
	}

}
