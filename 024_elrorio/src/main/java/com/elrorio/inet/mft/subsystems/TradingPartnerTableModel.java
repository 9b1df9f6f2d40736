package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.TradingPartner;

import javax.swing.table.AbstractTableModel;

class TradingPartnerTableModel extends AbstractTableModel {
    final TradingPartnerPanel owner;
    private static final String encodedStrings =
        decodeString(toXorChars(""));

    private TradingPartnerTableModel(TradingPartnerPanel tradingPartnerTableModel) {
        owner = tradingPartnerTableModel;
    }

    public int getRowCount() {
        return TradingPartnerPanel.getPartners(owner).size();
    }

    public int getColumnCount() {
        return 5;
    }

    public Object getValueAt(int row, int column) {
        TradingPartner partner = (TradingPartner)TradingPartnerPanel.getPartners(owner).get(row);

        switch(column) {
            case 0:
                return partner.getName();
            case 1:
                return partner.getCompany();
            case 2:
                return partner.getProtocol();
            case 3:
                return partner.getHost();
            case 4:
                return partner.getPort();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return TradingPartnerPanel.getResources(owner).getString(encodedStrings + column);
    }

    TradingPartnerTableModel(TradingPartnerPanel tradingPartnerTableModel, SelectionChangeListener selectionChangeListener) {
        this(tradingPartnerTableModel);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= '!';
        }

        return chars;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; ++i) {
            char c = data[i];

            switch (i % 5) {
                case 0:
                    c ^= '&';
                    break;
                case 1:
                    c ^= '\020';
                    break;
                case 2:
                    c ^= '/';
                    break;
                case 3:
                    c ^= 'L';
                    break;
                default:
                    c ^= '!';
                    break;
            }

            data[i] = c;
        }

        return new String(data).intern();
    }
}
