package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.inet.managedtransfer.ConnectionStatistics;
import com.elrorio.util.time.Hours;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ConnectionTableModel extends AbstractTableModel {

    final SessionsPanel sessionsPanel;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ConnectionTableModel(SessionsPanel sessionsPanel) {
        super();
        this.sessionsPanel = sessionsPanel;
    }

    @Override
    public String getColumnName(int column) {
        return sessionsPanel.resources.getString(
                STRINGS[4] + column
        );
    }

    @Override
    public int getRowCount() {
        return sessionsPanel.connections.size();
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ConnectionStatistics connection = sessionsPanel.connections.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return connection.getType();
            case 1:
                return formatAddress(connection.getLocalAddress(), connection.getLocalPort());
            case 2:
                return formatAddress(connection.getRemoteAddress(), connection.getRemotePort());
            case 3:
                return connection.getUsername();
            case 4:
                return formatTime(connection.getCreationTime());
            case 5:
                return formatDuration(connection.getUpTimeMillis());
            case 6:
                return connection.getPath();
            default:
                throw new IndexOutOfBoundsException(STRINGS[0] + columnIndex);
        }
    }

    private String formatAddress(String address, int port) {
        return String.format(STRINGS[2], address, port);
    }

    private String formatTime(long millis) {
        String pattern = sessionsPanel.resources.getString(STRINGS[3]);
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private String formatDuration(long millis) {
        Hours hours = Hours.forTimeSpan(millis);
        return sessionsPanel.resources.getString(
                STRINGS[1],
                hours.hours,
                hours.minutes,
                hours.seconds
        );
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
