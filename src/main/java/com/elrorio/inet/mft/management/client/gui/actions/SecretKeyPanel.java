package com.elrorio.inet.mft.management.client.gui.actions;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class SecretKeyPanel extends TabbedContextPanel implements TreeItem, Identifiable {
    private static Icon icon;
    private final String keyName;
    private final PGPSecretKeyRing keyRing;
    private final JTable detailsTable;
    private final String itemId;
    private static final String[] texts;

    public SecretKeyPanel(EventContext context, String keyName, PGPSecretKeyRing keyRing) {
        super(context);
        Assert.notNull(keyName);
        this.keyName = keyName;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
        this.detailsTable = new JTable(this.buildRows(), new Object[]{(new StringResource(this
                .context, texts[1])).toString(), (new StringResource(this.context,
                texts[0])).toString()});
        this.itemId = (new GetIdRequest(this.context)).fire().getId().toString();
        this.configureTable();
        this.addDetailsTab();
    }

    public String getKeyName() {
        return this.keyName;
    }

    public PGPSecretKeyRing getKeyRing() {
        return this.keyRing;
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return this.itemId;
    }

    @Override
    public String toString() {
        return this.keyName;
    }

    private void configureTable() {
        this.detailsTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        this.detailsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.detailsTable.getTableHeader().setReorderingAllowed(false);
        this.detailsTable.setCellSelectionEnabled(false);
        this.detailsTable.setEnabled(false);
    }

    private void addDetailsTab() {
        JPanel detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.add(new JScrollPane(this.detailsTable), texts[9]);
        detailsPanel.setBorder(UITools.createRecommendedBorder());
        this.tabs.addTab(this.toString(), detailsPanel);
    }

    private Object[][] buildRows() {
        Object[][] rows = new Object[6][2];
        rows[0][0] = (new StringResource(this.context, texts[7])).toString();
        rows[0][1] = this.getKeyAlgorithm();
        rows[1][0] = (new StringResource(this.context, texts[8])).toString();
        rows[1][1] = texts[6];
        rows[2][0] = (new StringResource(this.context, texts[3])).toString();
        rows[2][1] = texts[6];
        rows[3][0] = (new StringResource(this.context, texts[4])).toString();
        rows[3][1] = texts[6];
        rows[4][0] = (new StringResource(this.context, texts[5])).toString();
        rows[4][1] = texts[6];
        rows[5][0] = (new StringResource(this.context, texts[2])).toString();
        rows[5][1] = HexFormat.formatData(this.keyRing.getPublicKey().getFingerprint(), " ");
        return rows;
    }

    private String getKeyAlgorithm() {
        try {
            return this.keyRing.getPublicKey().getKey(texts[11]).getAlgorithm();
        } catch (Exception e) {
            Logger.getLogger(texts[10]).log(Level.WARNING, texts[12], e);
            return "";
        }
    }
    
    private static char[] toChars(String s) {
        char[] chars;
        chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 0x35);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x54);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0x69);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x19);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x62);
                    break;
            }
        }
        return (new String(chars)).intern();
    }

    static {
        texts = new String[]{decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")), decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")), decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars(""))};
        icon = new ImageIcon(PublicKeyPanel.class.getResource(decode(toChars(""))), "");
    }
}
