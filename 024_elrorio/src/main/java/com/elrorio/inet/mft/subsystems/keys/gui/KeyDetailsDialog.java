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

public class KeyDetailsDialog implements KeyDetailsView {

    private final Resources resources = new Resources(KeyDetailsDialog.strings[16]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JTextPane detailsPane;
    private final JButton closeButton;
    private DetailsListener listener;
    private static final String dateFormat;
    private static final Dimension dialogSize;
    private static final String[] strings;

    public KeyDetailsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        detailsPane = new JTextPane();
        closeButton = new JButton();
        initialize();
    }

    public void show(DetailsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setKeyUserId(PGPPublicKey key) {
        String userId = key.getUserIDs().next().toString();
        messageLabel.setText(resources.getString(strings[0], resources.prepareHTML(userId)));
    }

    public void showSignatures(Collection<PGPSecretKeyRing> keyRings, Collection<PGPSignature> signatures) {
        int debug = PgpKeySelectorDialog.debugFlag;
        StringBuilder details = new StringBuilder(resources.getString(strings[24]));
        DateFormat format = new SimpleDateFormat(dateFormat);
        int index = 1;
        for (PGPSignature signature : signatures) {
            details.append(resources.getString(strings[23], index++, resources.prepareHTML(describeSigner(signature, keyRings)),
                    format.format(signature.getCreationTime()), describeSignatureType(signature), signature.getVersion()));
            if (debug != 0) {
                break;
            }
        }
        details.append(resources.getString(strings[22]));
        detailsPane.setText(details.toString());
        if (AbstractEvent.debugMode) {
            debug++;
            PgpKeySelectorDialog.debugFlag = debug;
        }
    }

    public void accept() {
        listener.onAccept(this);
    }

    public void cancel() {
        accept();
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        initKeyBindings();
    }

    private void initKeyBindings() {
        installKeyStrokes();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new LayoutCloseAdapter(this));
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[26]);
        panel.add(createDetailsPanel(), strings[20]);
        panel.add(createButtonPanel(), strings[25]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createDetailsPanel() {
        JPanel detailsPanel = new JPanel(new BorderLayout(0, 0));
        detailsPane.setEditable(false);
        detailsPane.setContentType(strings[21]);
        detailsPanel.add(new JScrollPane(detailsPane), strings[20]);
        detailsPanel.setBorder(UITools.createDataBorder());
        return detailsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[29], strings[28], ""));
        closeButton.addActionListener(new ConfirmActionListener(this));
        panel.add(closeButton, strings[27]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void installKeyStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), 10, strings[30], closeButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), 27, strings[31], closeButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[19]));
        closeButton.setText(resources.getString(strings[17]));
        closeButton.setMnemonic(resources.getChar(strings[18]));
    }

    private String describeSigner(PGPSignature signature, Collection<PGPSecretKeyRing> keyRings) {
        long keyId = signature.getKeyID();
        PGPSecretKeyRing keyRing = Algorithms.find(keyRings, new KeyIdMatcher(keyId), null);
        return keyRing != null ? keyRing.getSecretKey(keyId).getUserIDs().next().toString() :
                HexFormat.formatData(new BigEndianBits().putInt((int) keyId, new byte[4], 0), " ");
    }

    private String describeSignatureType(PGPSignature signature) {
        switch (signature.getSignatureType()) {
            case PGPSignature.BINARY_DOCUMENT:
                return resources.getString(strings[10]);
            case PGPSignature.CANONICAL_TEXT_DOCUMENT:
                return resources.getString(strings[9]);
            case PGPSignature.STAND_ALONE:
                return resources.getString(strings[2]);
            case PGPSignature.DEFAULT_CERTIFICATION:
                return resources.getString(strings[5]);
            case PGPSignature.NO_CERTIFICATION:
                return resources.getString(strings[11]);
            case PGPSignature.CASUAL_CERTIFICATION:
                return resources.getString(strings[4]);
            case PGPSignature.POSITIVE_CERTIFICATION:
                return resources.getString(strings[8]);
            case PGPSignature.SUBKEY_BINDING:
                return resources.getString(strings[1]);
            case PGPSignature.PRIMARYKEY_BINDING:
                return resources.getString(strings[15]);
            case PGPSignature.DIRECT_KEY:
                return resources.getString(strings[12]);
            case PGPSignature.KEY_REVOCATION:
                return resources.getString(strings[14]);
            case PGPSignature.SUBKEY_REVOCATION:
                return resources.getString(strings[7]);
            case PGPSignature.CERTIFICATION_REVOCATION:
                return resources.getString(strings[6]);
            case PGPSignature.TIMESTAMP:
                return resources.getString(strings[3]);
            default:
                return resources.getString(strings[13]);
        }
    }

    // Decoding of the XOR-masked string constants.
    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x19 ^ chars[0]);
        }
        return chars;
    }

    private static String fromMaskedChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case (0):
                    mask = 0x22;
                    break;
                case (1):
                    mask = 0x41;
                    break;
                case (2):
                    mask = 0x14;
                    break;
                case (3):
                    mask = 0x49;
                    break;
                default:
                    mask = 0x19;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        String[] values = new String[32];
        dateFormat = fromMaskedChars(toMaskedChars(""));
        values[0] = fromMaskedChars(toMaskedChars(""));
        values[1] = fromMaskedChars(toMaskedChars(""));
        values[2] = fromMaskedChars(toMaskedChars(""));
        values[3] = fromMaskedChars(toMaskedChars(""));
        values[4] = fromMaskedChars(toMaskedChars(""));
        values[5] = fromMaskedChars(toMaskedChars(""));
        values[6] = fromMaskedChars(toMaskedChars(""));
        values[7] = fromMaskedChars(toMaskedChars(""));
        values[8] = fromMaskedChars(toMaskedChars(""));
        values[9] = fromMaskedChars(toMaskedChars(""));
        values[10] = fromMaskedChars(toMaskedChars(""));
        values[11] = fromMaskedChars(toMaskedChars(""));
        values[12] = fromMaskedChars(toMaskedChars(""));
        values[13] = fromMaskedChars(toMaskedChars(""));
        values[14] = fromMaskedChars(toMaskedChars(""));
        values[15] = fromMaskedChars(toMaskedChars(""));
        values[16] = fromMaskedChars(toMaskedChars(""));
        values[17] = fromMaskedChars(toMaskedChars(""));
        values[18] = fromMaskedChars(toMaskedChars(""));
        values[19] = fromMaskedChars(toMaskedChars(""));
        values[20] = fromMaskedChars(toMaskedChars(""));
        values[21] = fromMaskedChars(toMaskedChars(""));
        values[22] = fromMaskedChars(toMaskedChars(""));
        values[23] = fromMaskedChars(toMaskedChars(""));
        values[24] = fromMaskedChars(toMaskedChars(""));
        values[25] = fromMaskedChars(toMaskedChars(""));
        values[26] = fromMaskedChars(toMaskedChars(""));
        values[27] = fromMaskedChars(toMaskedChars(""));
        values[28] = fromMaskedChars(toMaskedChars(""));
        values[29] = fromMaskedChars(toMaskedChars(""));
        values[30] = fromMaskedChars(toMaskedChars(""));
        values[31] = fromMaskedChars(toMaskedChars(""));
        strings = values;
        dialogSize = new Dimension(500, 360);
    }
}
