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

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class SecretKeyRingNode implements PgpKeyNode {

    private static final String[] strings;
    
    private final EventContext context;
    private static Icon icon;
    private final JTabbedPane tabbedPane;
    private final String name;
    private final PGPSecretKeyRing secretKeyRing;
    private final JTable keyTable;

    static {
        strings = new String[] { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")) };

        icon = new ImageIcon(com.elrorio.inet.mft.management.client.gui.keymanager.pgp.PublicKeyRingNode.class.getResource(decrypt(decodeChars(""))), "");
    }

    public SecretKeyRingNode(EventContext context, String name, PGPSecretKeyRing secretKeyRing) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(secretKeyRing);
        this.secretKeyRing = secretKeyRing;

        keyTable = new JTable(createRows(),
                              new Object[] { new StringResource(this.context, strings[8]).toString(),
                                             new StringResource(this.context, strings[7]).toString()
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

    public PGPSecretKeyRing getKeyRing() {
        return secretKeyRing;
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
        panel.add(new JScrollPane(keyTable), strings[9]);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(name, panel);
    }

    private Object[][] createRows() {
        Object[][] rows = new Object[6][2];

        rows[0][0] = new StringResource(context, strings[6]).toString();
        rows[0][1] = getKeyAlgorithm();

        rows[1][0] = new StringResource(context, strings[5]).toString();
        rows[1][1] = strings[3];

        rows[2][0] = new StringResource(context, strings[2]).toString();
        rows[2][1] = strings[3];

        rows[3][0] = new StringResource(context, strings[1]).toString();
        rows[3][1] = strings[3];

        rows[4][0] = new StringResource(context, strings[4]).toString();
        rows[4][1] = strings[3];

        rows[5][0] = new StringResource(context, strings[0]).toString();
        rows[5][1] = HexFormat.formatData(secretKeyRing.getPublicKey().getFingerprint(), " ");

        return rows;
    }

    private String getKeyAlgorithm() {
        try {
            return secretKeyRing.getPublicKey().getKey(strings[10]).getAlgorithm();
        } catch (Exception e) {
            Logger.getLogger(strings[12]).log(Level.WARNING, strings[11], e);

            return "";
        }
    }

    // Decodes an encoded string literal: single-character values get an extra mask
    private static char[] decodeChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }

    private static String decrypt(char[] value) {
        for (int i = 0; i < value.length; i++) {
            char c = value[i];
            switch(i%5) {
                case 0:
                    c ^= 0x1d;
                    break;
                case 1:
                    c ^= '~';
                    break;
                case 2:
                    c ^= 'C';
                    break;
                case 3:
                    c ^= 'l';
                    break;
                default:
                    c ^= '`';
                    break;
            }
            value[i] = c;
        }
        return new String(value).intern();
    }
}
