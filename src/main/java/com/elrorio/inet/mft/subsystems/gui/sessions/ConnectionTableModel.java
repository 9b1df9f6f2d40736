/*
 * Presents the panel's list of connection statistics as a seven-column Swing table: type, local
 * address, remote address, user, creation time, uptime and path. Cells are computed on demand from
 * the row's statistics and nothing is cached, so counts and values follow the current contents of
 * panel.connections. Headers and time formats come from the panel's resources, looked up with the
 * keys in formatKeys.
 */
package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.util.time.Hours;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ConnectionTableModel extends AbstractTableModel {

    final SessionsPanel panel;

    /**
     * Used by index: 0 is the uptime resource key, 1 the exception message prefix, 2 the date
     * pattern key, 3 the host/port format pattern and 4 the column-name key prefix. Each is built
     * at class initialization through toXorChars and then fromXorChars.
     */
    private static final String formatKeys[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    public ConnectionTableModel(SessionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getColumnName(int index) {
        // The header key is the prefix plus the column index, so column 3 looks up formatKeys[4] +
        // "3".
        return panel.resources.getString(formatKeys[4] + index);
    }

    public int getRowCount() {
        return panel.connections.size();
    }

    public int getColumnCount() {
        // Must match the cases 0 to 6 handled in getValueAt.
        return 7;
    }

    public Object getValueAt(int row, int column) {
        ConnectionStatistics cs = panel.connections.get(row);
        switch (column) {
            case 0:
                return cs.getType();
            case 1:
                return formatAddress(cs.getLocalAddress(), cs.getLocalPort());
            case 2:
                return formatAddress(cs.getRemoteAddress(), cs.getRemotePort());
            case 3:
                return cs.getUsername();
            case 4:
                return formatTime(cs.getCreationTime());
            case 5:
                return formatUptime(cs.getUpTimeMillis());
            case 6:
                return cs.getPath();
        }
        // Any column outside 0 to 6 falls out of the switch and ends here.
        throw new IndexOutOfBoundsException(formatKeys[1] + column);
    }

    private String formatAddress(String host, int port) {
        return String.format(formatKeys[3], host, port);
    }

    private String formatTime(long time) {
        String format = panel.resources.getString(formatKeys[2]);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    private String formatUptime(long timeInterval) {
        // The millisecond interval is split into hours, minutes and seconds, which fill the three
        // arguments of the resource pattern.
        Hours time = Hours.forTimeSpan(timeInterval);
        return panel.resources.getString(formatKeys[0], time.hours, time.minutes, time.seconds);
    }

	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// Only strings shorter than two characters have their first char changed here; longer ones
		// pass through unchanged.
		if (chars.length < 2) chars[0] ^= 0x15;
		return chars;
	}
	
	private static String fromXorChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
			// The mask cycles every five positions, so index 7 gives 7 % 5 = 2 and is XORed with
			// 0x72; the array is changed in place.
			switch (i % 5) {
               case 0:
                   chars[i] ^= 0x6a;
                   break;
               case 1:
                   chars[i] ^= 0x1f;
                   break;
               case 2:
            	   chars[i] ^= 0x72;
                   break;
               case 3:
            	   chars[i] ^= 0x57;
                   break;
               default:
            	   chars[i] ^= 0x15;
            }
        }
        return new String(chars).intern();
    }
    
}
