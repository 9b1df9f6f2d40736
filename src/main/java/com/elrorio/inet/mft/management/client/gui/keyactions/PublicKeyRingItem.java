package com.elrorio.inet.mft.management.client.gui.keyactions;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.Assert;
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

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyRingItem
extends TabbedContextPanel implements TreeItem, Identifiable
{
    private static Icon icon = new ImageIcon(PublicKeyRingItem.class.getResource(decodeText(toXorKey(""))), new String(new byte[0]));
    private final String userId;
    private final PGPPublicKeyRing keyRing;
    private final JTable table;
    private final String id;
    private static final String[] labelKeys = new String[]{PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey("")), PublicKeyRingItem.decodeText(PublicKeyRingItem.toXorKey(""))};
    
    public PublicKeyRingItem(EventContext eventContext, String userId, PGPPublicKeyRing keyRing)
    {
        super(eventContext);
        Assert.notNull(userId);
        this.userId = userId;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
        this.table = new JTable(this.buildTableData(), new Object[]{new StringResource(this.context, labelKeys[4]).toString(), new StringResource(this.context, labelKeys[5]).toString()});
        this.id = new GetIdRequest(this.context).fire().getId().toString();
        this.configureTable();
        this.addToTabs();
    }
    
    public String getUserId() {
        return this.userId;
    }
    
    public PGPPublicKeyRing getKeyRing() {
        return this.keyRing;
    }
    
    public String getText() {
        return this.toString();
    }
    
    public Icon getIcon() {
        return icon;
    }
    
    public String getId() {
        return this.id;
    }
    
    @Override
    public String toString() {
        return this.userId;
    }
    
    private void configureTable() {
        this.table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        this.table.getSelectionModel().setSelectionMode(0);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setCellSelectionEnabled(false);
        this.table.setEnabled(false);
    }
    
    private void addToTabs() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(this.table), labelKeys[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        this.tabs.addTab(this.toString(), panel);
    }
    
    private Object[][] buildTableData() {
        Object[][] rows = new Object[5][2];
        rows[0][0] = new StringResource(this.context, labelKeys[7]).toString();
        rows[0][1] = this.getAlgorithmName();
        rows[1][0] = new StringResource(this.context, labelKeys[12]).toString();
        rows[1][1] = labelKeys[10];
        rows[2][0] = new StringResource(this.context, labelKeys[9]).toString();
        rows[2][1] = labelKeys[6];
        rows[3][0] = new StringResource(this.context, labelKeys[8]).toString();
        rows[3][1] = labelKeys[6];
        rows[4][0] = new StringResource(this.context, labelKeys[11]).toString();
        rows[4][1] = labelKeys[10];
        return rows;
    }
    
    private String getAlgorithmName() {
        try {
            PGPPublicKey publicKey = this.keyRing.getPublicKey();
            return publicKey.getKey(labelKeys[2]).getAlgorithm();
        }
        catch (Exception exception) {
            Logger.getLogger(labelKeys[1]).log(Level.WARNING, labelKeys[3], exception);
            return new String(new byte[0]);
        }
    }
    
    // First step of decoding an embedded string constant.
    private static char[] toXorKey(String aString) {
        char aChar;
        char aChar2;
        char[] partial = aString.toCharArray();
        if (partial.length < 2) {
            aChar = partial[0];
            aChar2 = 46;
            partial[0] = (char)(aChar ^ aChar2);
        }
        return partial;
    }
    
    // XOR-decodes an embedded string constant with a five-value key cycle.
    private static String decodeText(char[] aCipher) {
        char aChar;
        int aValue;
        int i = 0;
        int nChars = aCipher.length;
        while (i < nChars) {
            aChar = aCipher[i];
            switch (i % 5) {
                case 0: {
                    aValue = 101;
                    break;
                }
                case 1: {
                    aValue = 61;
                    break;
                }
                case 2: {
                    aValue = 4;
                    break;
                }
                case 3: {
                    aValue = 76;
                    break;
                }
                default: {
                    aValue = 46;
                }
            }
            aCipher[i] = (char)(aChar ^ aValue);
            ++i;
        }
        return new String(aCipher).intern();
    }
}
