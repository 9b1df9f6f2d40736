package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.StringUtils;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

public class LogSearchTableModel extends AbstractTableModel {

    final LogSearchListPanel logPanel;
    private static final String strings[] = {
            decode(""), decode(""), decode(""), decode("")
    };

    public LogSearchTableModel(LogSearchListPanel logPanel) {
        this.logPanel = logPanel;
    }

    @Override
    public int getRowCount() {
        return logPanel.searches.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Object getValueAt(int i, int j) {
        LogSearch search = (LogSearch) logPanel.searches.get(i);
        switch (j) {
            default:
                break;

            case 0:
                return search.getName();

            case 1:
                return (new SimpleDateFormat(logPanel.resources.getString(strings[1]))).format(search.getDate());

            case 2:
                return search.getCriteria();

            case 3:
                return StringUtils.isNotEmpty(search.getErrorMessage()) ? search.getErrorMessage() : formatCompleteness(search);
        }
        throw new IndexOutOfBoundsException((strings[2] + j));
    }

    @Override
    public String getColumnName(int i) {
        return logPanel.resources.getString((strings[3] + i));
    }

    private String formatCompleteness(LogSearch search) {
        return String.format(strings[0], new Object[]{
                Integer.valueOf(search.getCompletenessPercents())
        });
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
