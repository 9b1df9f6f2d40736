package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyRingNode implements PgpKeyNode {

    private static final String[] strings;
    
    private final EventContext context;
    private static Icon icon;
    private final JTabbedPane tabbedPane;
    private final String name;
    private final JTable keyTable;
    private PGPPublicKeyRing keyRing;

    static {
        strings = new String[] { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")) };

        icon = new ImageIcon(PublicKeyRingNode.class.getResource(decrypt(decodeChars(""))), "");
    }

    public PublicKeyRingNode(EventContext context, String name, PGPPublicKeyRing keyRing) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(keyRing);
        this.keyRing = keyRing;

        keyTable = new JTable(createRows(),
                              new Object[] { new StringResource(this.context, strings[1]).toString(),
                                             new StringResource(this.context, strings[0]).toString()
                              });
        layoutPanel();
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public PGPPublicKeyRing getKeyRing() {
        return keyRing;
    }

    public void setKeyRing(PGPPublicKeyRing keyRing) {
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
    }

    public String getKeyLabel() {
        return name;
    }

    private void configureTable() {
        keyTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        keyTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        keyTable.getTableHeader().setReorderingAllowed(false);
        keyTable.setCellSelectionEnabled(false);
        keyTable.setEnabled(false);
    }

    private void layoutPanel() {
        configureTable();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(keyTable), strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(name, panel);
    }

    private Object[][] createRows() {
        Object[][] rows = new Object[6][2];

        rows[0][0] = new StringResource(context, strings[10]).toString();
        rows[0][1] = getKeyAlgorithm();

        rows[1][0] = new StringResource(context, strings[13]).toString();
        rows[1][1] = strings[7];

        rows[2][0] = new StringResource(context, strings[9]).toString();
        rows[2][1] = strings[11];

        rows[3][0] = new StringResource(context, strings[12]).toString();
        rows[3][1] = strings[11];

        rows[4][0] = new StringResource(context, strings[6]).toString();
        rows[4][1] = strings[7];

        rows[5][0] = new StringResource(context, strings[8]).toString();
        rows[5][1] = HexFormat.formatData(keyRing.getPublicKey().getFingerprint(), " ");

        return rows;
    }

    private String getKeyAlgorithm() {
        try {
            return keyRing.getPublicKey().getKey(strings[5]).getAlgorithm();
        } catch (Exception e) {
            Logger.getLogger(strings[4]).log(Level.WARNING, strings[3], e);

            return "";
        }
    }

    // Decodes an encoded string literal: single-character values get an extra mask
    private static char[] decodeChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'N';
        }
        return chars;
    }

    private static String decrypt(char[] value) {
        for (int i = 0; i < value.length; i++) {
            char c = value[i];
            switch(i%5) {
                case 0:
                    c ^= 'A';
                    break;
                case 1:
                    c ^= '|';
                    break;
                case 2:
                    c ^= 0x10;
                    break;
                case 3:
                    c ^= 0x0b;
                    break;
                default:
                    c ^= 'N';
                    break;
            }
            value[i] = c;
        }
        return new String(value).intern();
    }
}
