package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class SummaryTableModel extends AbstractTableModel {

    private static final String labelName = decodeString(decodeChars(""));
    private static final String labelVersion = decodeString(decodeChars(""));
    private static final String labelStatus = decodeString(decodeChars(""));
    private static final String labelDate = decodeString(decodeChars(""));
    private static final String dateFormatPattern = decodeString(decodeChars(""));
    private static final String noDateText = decodeString(decodeChars(""));
    private static final String noStatusText = decodeString(decodeChars(""));
    private static final String[] columnNames = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    private final EventContext context;
    private final Object rows[][];

    public SummaryTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        rows = buildRows();
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows[rowIndex][columnIndex];
    }

    private Object[][] buildRows() {
        Object[][] result = new Object[4][2];
        try {
            LicenseRecord license = DescriptorRegistry.getManager(context).getLicense();
            result[0][0] = new StringResource(context, labelName).toString();
            result[0][1] = license.getVersion();
            result[1][0] = new StringResource(context, labelVersion).toString();
            result[1][1] = license.getOwner();
            result[2][0] = new StringResource(context, labelStatus).toString();
            result[2][1] = license.getNote() != null ? license.getNote() : new StringResource(context, noStatusText).toString();
            result[3][0] = new StringResource(context, labelDate).toString();
            DateFormat format = new SimpleDateFormat(dateFormatPattern, resolveLocale());
            result[3][1] = license.getExpiryDate() != null ? format.format(license.getExpiryDate()) : new StringResource(context, noDateText).toString();

        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }

        return result;
    }

    private Locale resolveLocale() {
        try {
            return context.post(new ClientRequest()).getClient().getLocale();
        } catch (RequestException ignore) {
            return Locale.getDefault();
        }
    }
    public static boolean initialized;

    // XOR-decodes an obfuscated string literal
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0]^= 0x53;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            char value = chars[i];
            switch (i % 5) {
                default:
                    value = (char) (value ^ 0x53);
                    break;
                case 1:
                    value = (char) (value ^ 0x36);
                    break;
                case 2:
                    value = (char) (value ^ 0x6a);
                    break;
                case 3:
                    value = (char) (value ^ 0x3d);
                    break;
                case 0:
                    value = (char) (value ^ 0x22);
                    break;
            }
            chars[i] = value;
        }
        return new String(chars).intern();
    }
}
