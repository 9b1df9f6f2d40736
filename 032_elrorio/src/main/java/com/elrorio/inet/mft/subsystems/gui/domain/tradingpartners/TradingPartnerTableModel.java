package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import javax.swing.table.AbstractTableModel;

class TradingPartnerTableModel extends AbstractTableModel {

    private static final String COLUMN_PREFIX = decode("");
    private static final String ENDPOINT_FORMAT = decode("");

    final TradingPartnersPanel owner;

    TradingPartnerTableModel(TradingPartnersPanel owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return owner.partners.size();
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int i) {
        return owner.resources.getText(COLUMN_PREFIX + i);
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        TradingPartner partner = owner.partners.get(rowIndex);

        switch (colIndex) {
            case 0:
                return partner.getName();
            case 1:
                return partner.getCompany();
            case 2:
                return partner.getProtocol();
            case 3:
                return getEndpoint(partner);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private String getEndpoint(TradingPartner partner) {
        String url = partner.getUrl();

        return url == null || url.isEmpty() ? String.format(ENDPOINT_FORMAT, partner.getHost(), partner.getPort()) : url;
    }

    // Unmasks a string constant stored in XOR form
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
