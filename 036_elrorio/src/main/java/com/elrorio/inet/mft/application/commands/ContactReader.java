package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class ContactReader implements DataReader<Contact> {

    private static final String delimiter;
    private static final char quote = '"';
    private static final String empty = "";
    private final boolean verbose;

    private static final String errorFormat;
    static {
        errorFormat = decode("");
        delimiter = decode("");
    }

    public ContactReader(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Contact read(InputStream in) throws IOException {

        while (true) {
            String line = IoUtils.readLine(delimiter, in);

            if (isEndOfInput(line)) {
                return null;
            }

            try {
                String[] attributes = StringUtils.split(line, empty, quote, quote, true);

                String name = attributes[0].trim();
                String surname = attributes[1].trim();
                String company = attributes[2];
                String note = attributes[3].trim();

                company = company.length() > 0 ? company : null;
                note = note.length() > 0 ? note : null;

                return new Contact(name, surname, company, note);
            } catch (Exception e) {
                logError(e, line);
            }
        }
    }

    private boolean isEndOfInput(String line) {
        return line == null;
    }

    private void logError(Exception e, String line) throws IOException {
        if (verbose) {
            System.out.printf(errorFormat, line);
            e.printStackTrace(System.out);
            if (!AbstractCommand.rethrowErrors) {
                return;
            }
        }
        throw IoUtils.wrap(e);
    }

    // Reverses the rolling XOR mask applied to the stored strings.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
