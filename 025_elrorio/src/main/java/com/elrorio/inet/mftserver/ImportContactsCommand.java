package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.Contact;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.log.LogTools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ApplicationMarker
public class ImportContactsCommand extends AbstractCommand {

    private final ContactImportConfiguration configuration;
    private DataReader<Contact> reader;
    private InputStream in;
    private Contact contact;
    private int contactCount;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            new ImportContactsCommand(ContactImportConfiguration.parse(args)).execute();
        } catch (Exception e) {
            System.out.println(messages[3]);
            e.printStackTrace(System.out);
        }
    }

    public ImportContactsCommand(ContactImportConfiguration configuration) {
        super(configuration.connection);
        this.configuration = configuration;
    }

    @Override
    protected void process() throws Exception {
        init();
        logOperationStarted();
        try {
            nextContact();
            while(!eof()) {
                try {
                    addContact();
                    nextContact();
                } catch(Exception e) {
                    throw unwrap(e);
                }
            }
            logOperationCompleted();
        } finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        assertDomainExists();

        in = new BufferedInputStream(new FileInputStream(configuration.file));
        reader = new ContactReader(configuration.format);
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
        ++contactCount;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        descriptorOf(configuration.domain);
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

    private static Exception unwrap(Exception e) {
        return e;
    }
    private static final String[] messages;

    // decodes the message table: two encoded blocks of length-prefixed chunks, each block with its own seed
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = (char) 23;
        int seed = 25;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ (index % 7 == 0 ? 0x51 :
                                                              index % 7 == 1 ? 0x57 :
                                                              index % 7 == 2 ? 0x63 :
                                                              index % 7 == 3 ? 0x4e :
                                                              index % 7 == 4 ? 0x70 :
                                                              index % 7 == 5 ? 0xe :
                                                              0x2B)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = (char) 21;
            seed = 20;
            position = -1;
            lastBlock = true;
        }
        messages = decoded;
    }
}
