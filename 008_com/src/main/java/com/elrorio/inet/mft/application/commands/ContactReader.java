package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;

public class ContactReader implements DataReader<Contact> {
    private static final String recordSeparator;
    private static final char quoteChar = '"';
    private static final String emptyString = "";
    private final boolean verbose;
    private static final String strings = xorDecode(toXorChars(""));

    static {
        recordSeparator = xorDecode(toXorChars(""));
    }

    public ContactReader(boolean verbose) {
        this.verbose = verbose;
    }

    public Contact read(InputStream inputStream) throws IOException {
        while (true) {
            String record = LineCodec.readValue(recordSeparator, inputStream);
            if (isNull(record)) {
                return null;
            }
            try {
                String[] fields = StringTools.splitQuoted(record, emptyString, quoteChar, quoteChar, true);
                String login = fields[0].trim();
                String name = fields[1].trim();
                String email = fields[2];
                String mobile = fields[3].trim();
                return new Contact(
                        login,
                        name,
                        email.length() > 0 ? email : null,
                        mobile.length() > 0 ? mobile : null);
            } catch (Exception ex) {
                reportReadError(ex, record);
            }
        }
    }

    private boolean isNull(String record) {
        return record == null;
    }

    private void reportReadError(Exception ex, String record) throws IOException {
        if (verbose) {
            System.out.printf(strings, record);
            ex.printStackTrace(System.out);
            if (!AbstractCommand.stopAfterFirstMatch) {
                return;
            }
        }
        throw IOTools.ioException(ex);
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String value)
    {
        char[] charValues = value.toCharArray();
        final int minimumLength = 2;
        if (charValues.length < minimumLength) {
            charValues[0] ^= (minimumLength * 24);
        }
        return charValues;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String xorDecode(char[] values)
    {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    values[i] ^= 0x35;
                    break;
                case 1:
                    values[i] ^= 0x45;
                    break;
                case 2:
                    values[i] ^= 0x68;
                    break;
                case 3:
                    values[i] ^= 0x5c;
                    break;
                case 4:
                    values[i] ^= 0x30;
                    break;
            }
        }
        return new String(values).intern();
    }
}
