package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

import javax.swing.table.AbstractTableModel;

class TradingPartnerTableModel extends AbstractTableModel {

    final TradingPartnerPanel owner;
    private static final String COLUMN_PREFIX = decrypt(chars(""));

    private TradingPartnerTableModel(TradingPartnerPanel tradingPartnerPanel) {
        owner = tradingPartnerPanel;
    }

    public int getRowCount() {
        return TradingPartnerPanel.getPartners(owner).size();
    }

    public int getColumnCount() {
        return 5;
    }

    public Object getValueAt(int row, int column) {
        TradingPartner partner = (TradingPartner) TradingPartnerPanel.getPartners(owner).get(row);
        switch (column) {
            case 0: {
                return partner.getName();
            }
            case 1: {
                return partner.getCompany();
            }
            case 2: {
                return partner.getProtocol();
            }
            case 3: {
                return partner.getHost();
            }
            case 4: {
                return partner.getPort();
            }
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return TradingPartnerPanel.getResources(owner).getString(COLUMN_PREFIX + column);
    }

    TradingPartnerTableModel(TradingPartnerPanel tradingPartnerPanel, ConstructorAccess access) {
        this(tradingPartnerPanel);
    }

    /* -- string decoding helpers -- */

    private static char[] chars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 62);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 115;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 110;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 62;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
