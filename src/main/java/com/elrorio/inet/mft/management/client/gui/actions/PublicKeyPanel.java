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

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyPanel extends TabbedContextPanel implements TreeItem,
        Identifiable {
    private static Icon icon;
    private final String keyName;

    private final JTable detailsTable;
    private final String itemId;
    private PGPPublicKeyRing keyRing;
    
    private static final String[] texts;

    public PublicKeyPanel(EventContext context, String keyName, PGPPublicKeyRing keyRing){
        super(context);
        Assert.notNull(keyName);
        this.keyName = keyName;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;

        detailsTable = new JTable(buildRows(), new Object[]{
                (new StringResource(this.context, texts[5])).toString(),
                (new StringResource(this.context, texts[4])).toString()
            }
        );

        itemId = (new GetIdRequest(this.context)).fire().getId().toString();
        configureTable();
        addDetailsTab();
    }

    public String getKeyName() {
        return keyName;
    }

    public PGPPublicKeyRing getKeyRing() {
        return keyRing;
    }

    public void setKeyRing(PGPPublicKeyRing keyRing) {
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return itemId;
    }

    @Override
    public String toString() {
        return keyName;
    }

    private void configureTable() {
        detailsTable.getColumnModel().getColumn(1).setCellRenderer(
            new TooltipTableCellRenderer()
        );
        detailsTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION
        );
        detailsTable.getTableHeader().setReorderingAllowed(false);
        detailsTable.setCellSelectionEnabled(false);
        detailsTable.setEnabled(false);
    }

    private void addDetailsTab() {
        JPanel detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.add(new JScrollPane(detailsTable), texts[3]);
        detailsPanel.setBorder(UITools.createRecommendedBorder());
        tabs.addTab(toString(), detailsPanel);
    }

    private Object[][] buildRows() {
        Object[][] rows = new Object[6][2];
        rows[0][0] = (new StringResource(context, texts[13])).toString();
        rows[0][1] = getKeyAlgorithm();
        rows[1][0] = (new StringResource(context, texts[8])).toString();
        rows[1][1] = texts[7];
        rows[2][0] = (new StringResource(context, texts[12])).toString();
        rows[2][1] = texts[6];
        rows[3][0] = (new StringResource(context, texts[9])).toString();
        rows[3][1] = texts[6];
        rows[4][0] = (new StringResource(context, texts[11])).toString();
        rows[4][1] = texts[7];
        rows[5][0] = (new StringResource(context, texts[10])).toString();
        rows[5][1] = HexFormat.formatData(
            keyRing.getPublicKey().getFingerprint(), " "
        );

        return rows;
    }

    private String getKeyAlgorithm() {
        try {
            return keyRing.getPublicKey().getKey(texts[2]).getAlgorithm();
        } catch (Exception e) {
            Logger.getLogger(texts[0]).log(Level.WARNING, texts[1], e);
            return "";
        }
    }
    
    private static char[] toChars(String s) {
        char[] chars;
        chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 0x4b);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x4a);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0x2b);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x20);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x7a);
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
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars(""))
          };

        icon = new ImageIcon(
            PublicKeyPanel.class.getResource(decode(toChars(""))), ""
        );
    }
}
