package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.managedtransfer.Contact;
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
	
	private final CommandArguments configuration;
	
	private DataReader<Contact> reader;
	
	private InputStream in;
	
	private Contact contact;
	
	private int contactCount;
	
	private static final String[] strings;
	
	public static void main(String[] args) {
		try {
			CommandArguments arguments = CommandArguments.parse(args);
			new ImportContactsCommand(arguments).execute();
		} catch (Exception e) {
			System.out.println(strings[3] + e.getMessage());
		}
	}
	
	public ImportContactsCommand(CommandArguments configuration) throws ManagerException {
		super(configuration.configFile);
		this.configuration = configuration;
	}
	
	@Override
	protected void process() throws Exception {
        boolean macro = stopAfterFirstMatch;
		init();
		logOperationStarted();
		try {
			nextContact();
			while (!eof()) {
				addContact();
				nextContact();
                if (macro) {
                    break;
                }
			}
			logOperationCompleted();
		} finally {
			cleanup();
		}
	}
	
	private void init() throws Exception {
		assertDomainExists();
		in = new BufferedInputStream(new FileInputStream(configuration.hostValue));
		reader = new ContactReader(configuration.flagValue);
		contactCount = 0;
	}
	
	private void cleanup() {
		IOTools.close(in);
	}
	
	private void nextContact() throws IOException {
		contact = reader.read(in);
	}
	
	private boolean eof() {
		return contact == null;
	}
	
	private void addContact() throws ManagerException {
		managerSubsystem.addContact(configuration.nameValue, contact);
		contactCount++;
		logContactImported();
	}
	
	private void assertDomainExists() throws Exception {
		getDomainDescriptor(configuration.nameValue);
	}
	
	private void logOperationStarted() {
		System.out.println(strings[2]);
	}
	
	private void logContactImported() {
		System.out.printf(strings[0], contact.getName());
	}
	
	private void logOperationCompleted() {
		System.out.printf(strings[1], contactCount);
	}
	private static char[] toScrambledChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2) {
        	cs[0] ^= 0x3e;
    	}
    	return cs;
	}
	// Decodes an obfuscated string constant with a five-value XOR key.
	private static String unscramble(char[] cs) {
    	char[] ds = cs;
    	for (int i = 0, len = ds.length; i < len; ++i) {
        	int key;
        	switch (i % 5) {
        	case 0:
        		key = 39;
        		break;
        	case 1:
        		key = 119;
        		break;
        	case 2:
        		key = 119;
        		break;
        	case 3:
        		key = 123;
        		break;
        	default:
        		key = 62;
        		break;
        	}
        	ds[i] ^= key;
    	}
    	return new String(ds).intern();
	}
	
	static {
		String[] values = new String[4];
		values[0] = unscramble(toScrambledChars(""));
		values[1] = unscramble(toScrambledChars(""));
		values[2] = unscramble(toScrambledChars(""));
		values[3] = unscramble(toScrambledChars(""));
		strings = values;
	}	
}
