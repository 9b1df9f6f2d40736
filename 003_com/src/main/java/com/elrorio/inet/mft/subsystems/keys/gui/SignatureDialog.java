package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class SignatureDialog implements SigatureView {

    private static final Dimension SIZE = new Dimension(500, 360);
    private static final String[] strings;

    private final Resources resources = new Resources(strings[29]);

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JTextPane signaturesPane;
    private final JButton submitButton;

    private SigatureView.Listener listener;

    public SignatureDialog(Component owner) {
        this.dialog = UITools.createDialog(owner);
        this.panelDescriptionLabel = new JLabel();
        this.signaturesPane = new JTextPane();
        this.submitButton = new JButton();
        init();
    }

    @Override
    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    @Override
    public void hide() {
        this.dialog.dispose();
    }

    @Override
    public void setKey(PGPPublicKey key) {
        String label = key.getUserIDs().next().toString();
        this.panelDescriptionLabel.setText(resources.getString(strings[8], resources.prepareHTML(label)));
    }

    @Override
    public void setSignatures(Collection<PGPSecretKeyRing> keys, Collection<PGPSignature> signatures) {
        StringBuilder text = new StringBuilder(resources.getString(strings[3]));

        DateFormat dtFormat = new SimpleDateFormat(DATE_FORMAT);

        int signNo = 1;
        for (PGPSignature signature : signatures) {
            String signKeyLabel = findSigningKey(signature, keys);
            String creationTime = dtFormat.format(signature.getCreationTime());
            String type = getSignatureType(signature);
            int version = signature.getVersion();
            text.append(resources.getString(strings[5], signNo++, resources.prepareHTML(signKeyLabel), creationTime, type, version));
        }
        text.append(resources.getString(strings[4]));

        this.signaturesPane.setText(text.toString());
    }

    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void windowClosing() {
        submitButtonActionPerformed();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
			
        	@Override
            public void windowClosing(WindowEvent e) {
                SignatureDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
    	 JPanel contentPane = new JPanel(new BorderLayout(0, 0));
    	 contentPane.add(createDescriptionPanel(), strings[31]);
    	 contentPane.add(createDataPanel(), strings[27]);
    	 contentPane.add(createButtonBar(), strings[30]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(this.panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        this.signaturesPane.setEditable(false);
        this.signaturesPane.setContentType(strings[28]);
        dataPanel.add(new JScrollPane(signaturesPane), strings[27]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[1], strings[0], ""));
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, strings[2]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, strings[6], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[7], submitButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[10]));

        submitButton.setText(resources.getString(strings[9]));
        submitButton.setMnemonic(resources.getChar(strings[11]));
    }

    private String findSigningKey(PGPSignature signature, Collection<PGPSecretKeyRing> keys) {

        long keyId = signature.getKeyID();
        PGPSecretKeyRing nearestKey = Algorithms.find(keys, new KeyId(keyId), null);
        if (nearestKey != null) {
            return nearestKey.getSecretKey(keyId).getUserIDs().next().toString();	
        }
		
        return HexFormat.formatData((new BigEndianBits()).putInt((int) keyId, new byte[4], 0), " ");
    }

    private String getSignatureType(PGPSignature signature) {
        switch (signature.getSignatureType()) {
            case PGPSignature.BINARY_DOCUMENT: return resources.getString(strings[23]);
            case PGPSignature.CANONICAL_TEXT_DOCUMENT: return resources.getString(strings[14]);
            case PGPSignature.STAND_ALONE: return resources.getString(strings[22]);
            case PGPSignature.DEFAULT_CERTIFICATION: return resources.getString(strings[15]);
            case PGPSignature.NO_CERTIFICATION: return resources.getString(strings[20]);
            case PGPSignature.CASUAL_CERTIFICATION: return resources.getString(strings[19]);
            case PGPSignature.POSITIVE_CERTIFICATION: return resources.getString(strings[18]);
            case PGPSignature.SUBKEY_BINDING: return resources.getString(strings[12]);
            case PGPSignature.PRIMARYKEY_BINDING: return resources.getString(strings[26]);
            case PGPSignature.DIRECT_KEY: return resources.getString(strings[21]);
            case PGPSignature.KEY_REVOCATION: return resources.getString(strings[17]);
            case PGPSignature.SUBKEY_REVOCATION: return resources.getString(strings[25]);
            case PGPSignature.CERTIFICATION_REVOCATION: return resources.getString(strings[16]);
            case PGPSignature.TIMESTAMP: return resources.getString(strings[13]);
            default: return resources.getString(strings[24]);
        }
    }

    static {
        String[] localStrings = new String[32];
        localStrings[0] = decodeString(encodeChars(""));
        localStrings[1] = decodeString(encodeChars(""));
        localStrings[2] = decodeString(encodeChars(""));
        localStrings[3] = decodeString(encodeChars(""));
        localStrings[4] = decodeString(encodeChars(""));
        localStrings[5] = decodeString(encodeChars(""));
        localStrings[6] = decodeString(encodeChars(""));
        localStrings[7] = decodeString(encodeChars(""));
        localStrings[8] = decodeString(encodeChars(""));
        localStrings[9] = decodeString(encodeChars(""));
        localStrings[10] = decodeString(encodeChars(""));
        localStrings[11] = decodeString(encodeChars(""));
        localStrings[12] = decodeString(encodeChars(""));
        localStrings[13] = decodeString(encodeChars(""));
        localStrings[14] = decodeString(encodeChars(""));
        localStrings[15] = decodeString(encodeChars(""));
        localStrings[16] = decodeString(encodeChars(""));
        localStrings[17] = decodeString(encodeChars(""));
        localStrings[18] = decodeString(encodeChars(""));
        localStrings[19] = decodeString(encodeChars(""));
        localStrings[20] = decodeString(encodeChars(""));
        localStrings[21] = decodeString(encodeChars(""));
        localStrings[22] = decodeString(encodeChars(""));
        localStrings[23] = decodeString(encodeChars(""));
        localStrings[24] = decodeString(encodeChars(""));
        localStrings[25] = decodeString(encodeChars(""));
        localStrings[26] = decodeString(encodeChars(""));
        localStrings[27] = decodeString(encodeChars(""));
        localStrings[28] = decodeString(encodeChars(""));
        localStrings[29] = decodeString(encodeChars(""));
        localStrings[30] = decodeString(encodeChars(""));
        localStrings[31] = decodeString(encodeChars(""));
        strings = localStrings;

        DATE_FORMAT = decodeString(encodeChars(""));
    }

    // XOR-decodes an obfuscated string constant with a repeating five-char key
    private static String decodeString(char[] chars) {
        char[] working = chars;
        char[] source = chars;
        int length = source.length;

        for (int index = 0; index < length; ++index) {
            char c;
            switch (index % 5) {
                case 0:
                    c = 51;
                    break;
                case 1:
                    c = 123;
                    break;
                case 2:
                    c = 68;
                    break;
                case 3:
                    c = 107;
                    break;
                default:
                    c = 122;
                    break;
            }

            char character = (char) (source[index] ^ c);
            working[index] = character;
        }

        return (new String(working)).intern();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7a);
        }

        return chars;
    }

	private static final String DATE_FORMAT;
}
