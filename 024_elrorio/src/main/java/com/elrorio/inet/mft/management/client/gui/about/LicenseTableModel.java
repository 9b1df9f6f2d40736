package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.mft.management.client.gui.requests.UiLocaleRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class LicenseTableModel extends AbstractTableModel {

    private static final String hostLabel = decodeString(toCharBuffer(""));
    private static final String datePattern = decodeString(toCharBuffer(""));
    private static final String unknownHostLabel = decodeString(toCharBuffer(""));
    private static final String typeLabel = decodeString(toCharBuffer(""));
    private static final String neverLabel = decodeString(toCharBuffer(""));
    private static final String expirationLabel = decodeString(toCharBuffer(""));
    private static final String ownerLabel = decodeString(toCharBuffer(""));

    private static final String[] columnNames = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private final EventContext context;
    private final Object[][] rows;

    public LicenseTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.rows = buildRows();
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

    public Object getValueAt(int row, int column) {
        return rows[row][column];
    }

    private Object[][] buildRows() {

        Object[][] rows = new Object[4][2];
        try {
            ServerLicense license = Registry.getServerParameters().getLicense();
            rows[0][0] = new StringResource(context, ownerLabel).toString();
            rows[0][1] = license.getOwner();
            rows[1][0] = new StringResource(context, typeLabel).toString();
            rows[1][1] = license.getType();
            rows[2][0] = new StringResource(context, hostLabel).toString();
            rows[2][1] = license.getHost() != null ? license.getHost() : new StringResource(context, unknownHostLabel).toString();
            rows[3][0] = new StringResource(context, expirationLabel).toString();
            SimpleDateFormat format = new SimpleDateFormat(datePattern, resolveLocale());
            rows[3][1] = license.getExpirationDate() != null ? format.format(license.getExpirationDate()) : new StringResource(context, neverLabel).toString();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }

        return rows;
    }

    private Locale resolveLocale() {

        try {
            return context.post(new UiLocaleRequest()).getValue().getLocale();
        } catch (Request.RequestException e) {
            return Locale.getDefault();
        }
    }

    private static char[] toCharBuffer(String s) {

        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 50;
        }

        return buffer;
    }

    // Reverses the XOR masking of the string constants with a five-value key cycle.
    private static String decodeString(char[] buffer) {

        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 50;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }

        return new String(buffer).intern();
    }

    public static int counter = 0;
}
