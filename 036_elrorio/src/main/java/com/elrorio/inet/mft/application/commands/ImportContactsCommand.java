package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ApplicationMarker
public class ImportContactsCommand extends AbstractCommand {

    private final CommandLineOptions config;

    private DataReader<Contact> reader;
    private InputStream in;
    private Contact contact;
    private int contactCount;

    // Messages are stored XOR-encoded and decoded on class load.
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        try {
            CommandLineOptions config = CommandLineOptions.parseArgs(args);
            new ImportContactsCommand(config).execute();
        } catch (Exception e) {
            System.out.println(strings[1] + e.getMessage());
        }
    }

    public ImportContactsCommand(CommandLineOptions config) throws ManagerException {
        super(config.configFile);
        this.config = config;
    }

    @Override
    protected void process() throws Exception {
        init();
        logOperationStarted();
        try {
            nextContact();
            while (!eof()) {
                addContact();
                nextContact();
            }
            logOperationCompleted();
        } finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        assertDomainExists();
        in = new BufferedInputStream(new FileInputStream(config.target));
        reader = new ContactReader(config.flag);
        contactCount = 0;
    }

    private void cleanup() {
        IoUtils.closeQuietly(in);
    }

    private void nextContact() throws IOException {
        contact = reader.read(in);
    }

    private boolean eof() {
        return contact == null;
    }

    private void addContact() throws ManagerException {
        manager.addContact(config.source, contact);
        contactCount++;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        descriptorOf(config.source);
    }

    private void logOperationStarted() {
        System.out.println(strings[2]);
    }

    private void logContactImported() {
        System.out.printf(strings[3], contact.getName());
    }

    private void logOperationCompleted() {
        System.out.printf(strings[0], contactCount);
    }

}
