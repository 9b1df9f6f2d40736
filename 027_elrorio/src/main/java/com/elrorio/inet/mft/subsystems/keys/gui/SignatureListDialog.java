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
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class SignatureListDialog implements SignatureListView {

    private static final Dimension dialogSize = new Dimension(500, 360);

    private final Resources resources;
    private final JDialog dialog;

    private final JLabel keyLabel;
    private final JTextPane signatureText;
    private final JButton closeButton;

    private SignatureListListener listener;

    public SignatureListDialog(Component parent) {
        resources = new Resources(strings[17]);

        dialog = UITools.createDialog(parent);

        keyLabel = new JLabel();
        signatureText = new JTextPane();
        closeButton = new JButton();

        buildUi();
    }

    @Override
    public void display(SignatureListListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void close() {
        dialog.dispose();
    }

    @Override
    public void setPublicKey(PGPPublicKey publicKey) {
        String userId = publicKey.getUserIDs().next().toString();
        keyLabel.setText(resources.getString(strings[31], resources.prepareHTML(userId)));
    }

    @Override
    public void setSignatures(Collection<PGPSecretKeyRing> ringCollection, Collection<PGPSignature> signatures) {
        boolean guard = KeySelectionDialog.loopGuard;
        StringBuilder builder = new StringBuilder(resources.getString(strings[28]));
        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
        int number = 1;
        for (PGPSignature signature : signatures) {
            builder.append(resources.getString(strings[29], number++,
                    resources.prepareHTML(describeSigner(signature, ringCollection)),
                    dateFormat.format(signature.getCreationTime()),
                    describeSignatureType(signature),
                    signature.getVersion()));
            if (guard) break;
        }
        builder.append(resources.getString(strings[27]));
        signatureText.setText(builder.toString());
        if (AbstractEvent.toggleFlag) KeySelectionDialog.loopGuard = !guard;
    }

    private String describeSigner(PGPSignature signature, Collection<PGPSecretKeyRing> ringCollection) {
        long keyID = signature.getKeyID();
        PGPSecretKeyRing keyRing = Algorithms.find(ringCollection, new KeyIdMatcher(keyID), null);
        return (keyRing != null)
                ? keyRing.getSecretKey(keyID).getUserIDs().next().toString()
                : HexFormat.formatData(new BigEndianBits().putInt((int) keyID, new byte[4], 0), " ");
    }

    private String describeSignatureType(PGPSignature signature) {
        switch (signature.getSignatureType()) {
            case PGPSignature.BINARY_DOCUMENT:
                return resources.getString(strings[14]);
            case PGPSignature.CANONICAL_TEXT_DOCUMENT:
                return resources.getString(strings[3]);
            case PGPSignature.STAND_ALONE:
                return resources.getString(strings[9]);
            case PGPSignature.DEFAULT_CERTIFICATION:
                return resources.getString(strings[5]);
            case PGPSignature.NO_CERTIFICATION:
                return resources.getString(strings[7]);
            case PGPSignature.CASUAL_CERTIFICATION:
                return resources.getString(strings[13]);
            case PGPSignature.POSITIVE_CERTIFICATION:
                return resources.getString(strings[0]);
            case PGPSignature.SUBKEY_BINDING:
                return resources.getString(strings[8]);
            case PGPSignature.PRIMARYKEY_BINDING:
                return resources.getString(strings[12]);
            case PGPSignature.DIRECT_KEY:
                return resources.getString(strings[1]);
            case PGPSignature.KEY_REVOCATION:
                return resources.getString(strings[4]);
            case PGPSignature.SUBKEY_REVOCATION:
                return resources.getString(strings[6]);
            case PGPSignature.CERTIFICATION_REVOCATION:
                return resources.getString(strings[2]);
            case PGPSignature.TIMESTAMP:
                return resources.getString(strings[11]);
            default:
                return resources.getString(strings[10]);
        }
    }

    @Override
    public void notifyClosed() {
        listener.onClosed(this);
    }

    @Override
    public void onCloseRequested() {
        notifyClosed();
    }

    private void buildUi() {
        dialog.setContentPane(createContentPane());

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new SignatureListWindowListener(this));

        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);

        applyKeyStrokes();
        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[20]);
        panel.add(createTextPanel(), strings[18]);
        panel.add(createButtonPanel(), strings[19]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(keyLabel);

        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        signatureText.setEditable(false);
        signatureText.setContentType(strings[30]);
        panel.add(new JScrollPane(signatureText), strings[18]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[22], ""));

        closeButton.addActionListener(new CloseActionListener(this));
        panel.add(closeButton, strings[21]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void applyKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
                strings[16], closeButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
                strings[15], closeButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[25]));
        closeButton.setText(resources.getString(strings[26]));
        closeButton.setMnemonic(resources.getChar(strings[24]));
    }

    private static final String dateFormatPattern = decodeToString(decodeToChars(""));

    private static final String[] strings = new String[]{decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    // Strings are stored XOR-masked; these two steps remove the mask.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
