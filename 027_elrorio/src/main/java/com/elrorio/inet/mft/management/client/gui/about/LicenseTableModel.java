package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigUpdateRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class LicenseTableModel extends AbstractTableModel {

    private static final String ownerLabel;
    private static final String typeLabel;
    private static final String hostLabel;
    private static final String expirationLabel;
    private static final String dateFormat;
    private static final String unknownHostLabel;
    private static final String unknownExpiryLabel;
    private static final String[] columnNames;
    private final EventContext context;
    private final Object[][] rows;
    public static int counter = 0;

    public LicenseTableModel(EventContext context) {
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
    public String getColumnName(int i) {
        return new StringResource(context, columnNames[i]).toString();
    }

    public Object getValueAt(int i, int i1) {
        return rows[i][i1];
    }

    private Object[][] buildRows() {
        Object[][] data = new Object[4][2];
        try {
            ServerLicense license = Registry.getServerParameters().getLicense();
            data[0][0] = new StringResource(context, ownerLabel).toString();
            data[0][1] = license.getOwner();
            data[1][0] = new StringResource(context, typeLabel).toString();
            data[1][1] = license.getType();
            data[2][0] = new StringResource(context, hostLabel).toString();
            data[2][1] = license.getHost() != null ? license.getHost() : new StringResource(context, unknownHostLabel).toString();
            data[3][0] = new StringResource(context, expirationLabel).toString();
            DateFormat formatter = new SimpleDateFormat(dateFormat, resolveLocale());
            data[3][1] = license.getExpirationDate() != null ? formatter.format(license.getExpirationDate()) : new StringResource(context, unknownExpiryLabel).toString();
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
        return data;
    }

    private Locale resolveLocale() {
        try {
            return context.post(new ConfigUpdateRequest()).getResult().getLocale();
        } catch (Request.RequestException e) {
            return Locale.getDefault();
        }
    }

    static {
        hostLabel = decodeString(decodeChars(""));
        ownerLabel = decodeString(decodeChars(""));
        expirationLabel = decodeString(decodeChars(""));
        typeLabel = decodeString(decodeChars(""));
        dateFormat = decodeString(decodeChars(""));
        unknownHostLabel = decodeString(decodeChars(""));
        unknownExpiryLabel = decodeString(decodeChars(""));
        columnNames = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '%');
        }
        return chars;
    }

    // Undoes the five-key XOR mask applied to the stored string
    private static String decodeString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'p' : (i % 5 == 1 ? 'q' : (i % 5 == 2 ? 'R' : (i % 5 == 3 ? '\b' : '%')))));
        }
        return new String(chars).intern();
    }
}
