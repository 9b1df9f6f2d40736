package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.log.LogTools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ApplicationMarker
public class ImportContactsCommand extends AbstractCommand {

    private final ContactImportSettings configuration;
    private DataReader<Contact> reader;
    private InputStream in;
    private Contact contact;
    private int contactCount;
    private static final String[] messages;

    // Decodes the message table: length-prefixed segments in two blocks, each XOR-masked with its own base
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '\u0015';
        int pos = -1;
        int base = 99;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String segment = data.substring(pos, pos + segmentLength);
            decoded[count++] = decode(segment, base);
            pos += segmentLength;
            if (pos < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = '\u0019';
            pos = -1;
            base = 53;
            secondBlock = true;
        }
        messages = decoded;
    }

    private static String decode(String segment, int base) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            ContactImportSettings settings = ContactImportSettings.parse(args);
            ImportContactsCommand command = new ImportContactsCommand(settings);
            command.execute();
        } catch (Exception e) {
            System.out.println(messages[3]);
            e.printStackTrace(System.out);
        }
    }

    public ImportContactsCommand(ContactImportSettings configuration) {
        super(configuration.rotate);
        this.configuration = configuration;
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
        in = new BufferedInputStream(new FileInputStream(configuration.file));
        reader = new ContactFormatReader(configuration.format);
        contactCount = 0;
    }

    private void cleanup() {
        StreamUtils.closeQuietly(in);
    }

    private void nextContact() throws IOException {
        contact = reader.read(in);
    }

    private boolean eof() {
        return contact == null;
    }

    private void addContact() throws Exception {
        client.addContact(configuration.domain, contact);
        contactCount++;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        descriptorOf(configuration.domain);
    }

    private void logOperationStarted() {
        System.out.println(messages[0]);
    }

    private void logContactImported() {
        System.out.printf(messages[2], contact.getName());
    }

    private void logOperationCompleted() {
        System.out.printf(messages[1], contactCount);
    }
}
