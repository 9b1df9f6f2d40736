package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.transfer.ConnectionStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.time.DurationFormatUtils;

public class SessionTableModel extends AbstractTableModel {

    public SessionTableModel(SessionsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String getColumnName(int i) {
        return SessionsPanel.resourcesOf(owner).getString(keys[4] + i);
    }

    @Override
    public int getRowCount() {
        return SessionsPanel.statisticsOf(owner).size();
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ConnectionStatistics statistics = (ConnectionStatistics) SessionsPanel.statisticsOf(owner).get(row);

        switch (column) {
            case 0:  return statistics.getType();
            case 1:  return formatAddress(statistics.getLocalAddress(), statistics.getLocalPort());
            case 2:  return formatAddress(statistics.getRemoteAddress(), statistics.getRemotePort());
            case 3:  return statistics.getUsername();
            case 4:  return formatDate(statistics.getCreationTime());
            case 5:  return formatDuration(statistics.getUpTimeMillis());
            case 6:  return statistics.getPath();
            default: throw new IndexOutOfBoundsException(keys[3] + column);
        }
    }

    private String formatAddress(String address, int port) {
        return String.format(keys[2], address, port);
    }

    private String formatDate(long time) {
        String pattern = SessionsPanel.resourcesOf(owner).getString(keys[1]);
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private String formatDuration(long time) {
        String pattern = SessionsPanel.resourcesOf(owner).getString(keys[0]);
        return DurationFormatUtils.formatDuration(time, pattern);
    }

    // Decodes the obfuscated resource keys.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    final SessionsPanel owner;

    private static final String[] keys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
