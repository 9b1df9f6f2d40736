package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportUsersCommand extends AbstractCommand {
	
	private final OptionalArguments configuration;
	
	private DataReader<Account> reader;
	
	private InputStream in;
	
	private Account account;
	
	private int accountCount;
	
	private static final String[] strings;
	
	public static void main(String[] args) {
		try {
			OptionalArguments arguments = OptionalArguments.parse(args);
			new ImportUsersCommand(arguments).execute();
		} catch (Exception e) {
			System.out.println(strings[2] + e.getMessage());
		}
	}
	
	private ImportUsersCommand(OptionalArguments configuration) throws Exception {
		super(configuration.configFile);
		this.configuration = configuration;
	}
	
	@Override
	protected void process() throws Exception {
        boolean macro = stopAfterFirstMatch;
		init();
		logOperationStarted();
		try {
			nextAccount();
			while (!eof()) {
				addAccount();
				nextAccount();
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
		DomainDescriptor domainDescriptor = getDomainDescriptor(configuration.firstValue);
		AccountTemplate template = getTemplate(domainDescriptor);
		PasswordServiceDescriptor passwordDescriptor = getPasswordServiceDescriptor(domainDescriptor);
		Group[] groups = managerSubsystem.getGroups(configuration.firstValue);
		in = new BufferedInputStream(new FileInputStream(configuration.secondValue));
		reader = new AccountReader(domainDescriptor.getName(), template, passwordDescriptor, 
				groups, configuration.flag);
		accountCount = 0;
	}
	
	private void cleanup() {
		IOTools.close(in);
	}
	
	private void nextAccount() throws IOException {
		account = reader.read(in);
	}
	
	private boolean eof() {
		return account == null;
	}
	
	private void addAccount() throws ManagerException {
		managerSubsystem.addAccount(configuration.firstValue, account);
		accountCount++;
		logAccountImported();
	}
	
	private AccountTemplate getTemplate(DomainDescriptor domainDescriptor) throws Exception {
		if (configuration.hasOptionalValue()) {
			AccountTemplateServiceDescriptor concreteDescriptor = (AccountTemplateServiceDescriptor) domainDescriptor.findServiceDescriptor(
					AccountTemplateServiceDescriptor.class);
			return findTemplate(concreteDescriptor);
		}
		return null;
	}
	
	private AccountTemplate findTemplate(AccountTemplateServiceDescriptor concreteDescriptor) throws Exception {
        boolean macro = stopAfterFirstMatch;
		if (concreteDescriptor == null) {
			throw new Exception(String.format(strings[1], 
					configuration.optionalValue));
		}
		AccountTemplate[] templates = concreteDescriptor.getTemplates();
		for (AccountTemplate accountTemplate : templates) {
			if (accountTemplate.getName().equals(
					configuration.optionalValue)) {
				return accountTemplate;
			}
            if (macro) {
                break;
            }
		}
		throw new Exception(String.format(strings[1], 
				configuration.optionalValue));
	}
	
	private PasswordServiceDescriptor getPasswordServiceDescriptor(DomainDescriptor domainDescriptor) throws ManagerException {
		PasswordServiceDescriptor passwordDescriptor = 
			(PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
		return (passwordDescriptor != null)? passwordDescriptor : new PasswordServiceDescriptor();
	}
	
	private void logOperationStarted() {
		System.out.println(strings[3]);
	}
	
	private void logAccountImported() {
		System.out.printf(strings[4], account.getLogin());
	}
	
	private void logOperationCompleted() {
		System.out.printf(strings[0], accountCount);
	}
	private static char[] toScrambledChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2) {
        	cs[0] ^= 5;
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
        		key = 116;
        		break;
        	case 1:
        		key = 3;
        		break;
        	case 2:
        		key = 12;
        		break;
        	case 3:
        		key = 112;
        		break;
        	default:
        		key = 5;
        		break;
        	}
        	ds[i] ^= key;
    	}
    	return new String(ds).intern();
	}
	
	static {
		String[] values = new String[5];
		values[0] = unscramble(toScrambledChars(""));
		values[1] = unscramble(toScrambledChars(""));
		values[2] = unscramble(toScrambledChars(""));
		values[3] = unscramble(toScrambledChars(""));
		values[4] = unscramble(toScrambledChars(""));
		strings = values;
	}
}
