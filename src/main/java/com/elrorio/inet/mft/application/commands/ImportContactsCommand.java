package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.IOTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressObfuscation
public class ImportContactsCommand extends AbstractCommand {

    private final DomainCommandArguments configuration;
    private DataReader<Contact> reader;
    private InputStream in;
    private Contact contact;
    private int contactCount;

    public static void main(String[] args) {
        try {
            DomainCommandArguments configuration = DomainCommandArguments.parse(args);
            new ImportContactsCommand(configuration).execute();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    public ImportContactsCommand(DomainCommandArguments args) throws ManagerException {
        super(args.configFile);
        this.configuration = args;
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
                if(stopAfterFirstMatch)break;
            }
            logOperationCompleted();
        }
        finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        assertDomainExists();
        this.in = new BufferedInputStream(new FileInputStream(configuration.userName));
        this.reader = new ContactReader(configuration.enabled);
        this.contactCount = 0;
    }

    private void cleanup() {
        IOTools.close(in);
    }

    private void nextContact() throws IOException {
        this.contact	=	reader.read(in);
    }

    private boolean eof() {
        return contact == null;
    }

    private void addContact() throws ManagerException {
        managerSubsystem.addContact(configuration.domainName, contact);
        this.contactCount++;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        getDomainDescriptor(configuration.domainName);
    }

    private void logOperationStarted() {
        System.out.println(messages[1]);
    }

    private static final String[] messages	=	{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private void logContactImported() {
        System.out.printf(messages[2], contact.getName());
    }

    private void logOperationCompleted() {
        System.out.printf(messages[3], contactCount);
    }


    
    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'I';
        }
        return chars;
    }

    
    private static String xorDecode(final char[] srcChars) {
        char[] chars = srcChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = '\"';
                    break;

                case 1:
                    k = 'z';
                    break;

                case 2:
                    k = 'x';
                    break;

                case 3:
                    k = 'e';
                    break;

                default:
                    k = 'I';
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
