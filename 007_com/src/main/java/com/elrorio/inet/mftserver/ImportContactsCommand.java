package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.Contact;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.log.LogTools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ClassMarker
public class ImportContactsCommand extends AbstractCommand {
    private final ImportContactsConfiguration configuration;
    private DataReader<Contact> reader;
    private InputStream in;
    private Contact contact;
    private int contactCount;
    private static final String[] messages;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            ImportContactsConfiguration configuration = ImportContactsConfiguration.parse(args);

            new ImportContactsCommand(configuration).execute();
        } catch (Exception e) {
            System.out.println(messages[3]);
            e.printStackTrace(System.out);
        }
    }

    public ImportContactsCommand(ImportContactsConfiguration configuration) {
        super(configuration.session);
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
        in = new BufferedInputStream(new FileInputStream(configuration.contactsFile));
        reader = new ContactFileReader(configuration.readerFormat);
        contactCount = 0;
    }

    private void cleanup() {
        IoUtils.close(in);
    }

    private void nextContact() throws IOException {
        contact = reader.read(in);
    }

    private boolean eof() {
        return contact == null;
    }

    private void addContact() throws Exception {
        client.addContact(configuration.domainName, contact);
        contactCount++;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        descriptorOf(configuration.domainName);
    }

    private void logOperationStarted() {
        System.out.println(messages[2]);
    }

    private void logContactImported() {
        System.out.printf(messages[1], contact.getName());
    }

    private void logOperationCompleted() {
        System.out.printf(messages[0], contactCount);
    }

    // Decodes the message table from two length-prefixed encoded blocks.
    static {
        String[] strings = new String[4];
        int index = 0;

        String s = "";
        int length = s.length();
        int chunkLength = 23;
        int position = -1;
        int seed = 12;
        boolean lastPart = false;
        int[] mask = {118, 52, 46, 34, 126, 70, 94};

        while (true) {
            position++;
            char[] chars = s.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();

            position += chunkLength;
            if (position < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            s = "";
            length = s.length();
            chunkLength = 21;
            position = -1;
            seed = 57;
            lastPart = true;
        }

        messages = strings;
    }
}
