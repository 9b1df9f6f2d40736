package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import javax.swing.table.AbstractTableModel;

class PartnerTableModel extends AbstractTableModel {

    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decode(""), decode(""), decode("")};
    }

    // XORs every character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    final EditorConstants owner;

    private PartnerTableModel(EditorConstants editorConstants) {this.owner = editorConstants;}

    PartnerTableModel(EditorConstants editorConstants, PartnerTableAccess access) {
        this(editorConstants);
    }

    @Override
    public int getRowCount() {
        return owner.partners.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        return owner.messages.getString(STRINGS[0] + column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TradingPartner partner = owner.partners.get(rowIndex);
        switch (columnIndex) {
            case 0: return partner.getName();
            case 1: return partner.getCompany();
            case 2: return partner.getProtocol();
            case 3: return describeEndpoint(partner);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private String describeEndpoint(TradingPartner partner) {
        if (STRINGS[1].equals(partner.getProtocol()))
            return "";

        String url = partner.getUrl();
        if ((url != null) && !url.isEmpty())
            return url;

        return String.format(STRINGS[2], partner.getHost(), partner.getPort());
    }
}
