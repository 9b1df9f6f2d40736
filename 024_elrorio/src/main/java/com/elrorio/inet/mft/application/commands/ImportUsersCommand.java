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

    private final CommandArgs configuration;
    private DataReader<Account> contactReader;
    private InputStream in;
    private Account account;
    private int accountCount;

    public static void main(String[] args) {
        try {
            CommandArgs configuration = CommandArgs.parse(args);
            new ImportUsersCommand(configuration).execute();
        } catch (Exception e) {
            System.out.println(messages[4] + e.getMessage());
        }
    }

    private ImportUsersCommand(CommandArgs configuration) throws Exception {
        super(configuration.configFile);
        this.configuration = configuration;
    }

    @Override
    protected void process() throws Exception {
        init();
        logOperationStarted();
        try {
            nextAccount();
            while (!eof()) {
                addAccount();
                nextAccount();
                if(stopAfterFirstMatch)break;
            }
            logOperationCompleted();
        }
        finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        DomainDescriptor domainDescriptor 					= getDomainDescriptor(configuration.firstValue);
        AccountTemplate template 							= getTemplate(domainDescriptor);
        PasswordServiceDescriptor passwordServiceDescriptor	= getPasswordServiceDescriptor(domainDescriptor);
        Group[] groups					= managerSubsystem.getGroups(configuration.firstValue);

        this.in = new BufferedInputStream(new FileInputStream(configuration.secondValue));
        this.contactReader = new AccountReader(
                domainDescriptor.getName(),
                template,
                passwordServiceDescriptor,
                groups,
                configuration.flagSet
        );
        this.accountCount = 0;
    }

    private void cleanup() {
        IOTools.close(in);
    }

    private void nextAccount() throws IOException {
        this.account	=	contactReader.read(in);
    }

    private boolean eof() {
        return account == null;
    }

    private void addAccount() throws ManagerException {
        managerSubsystem.addAccount(configuration.firstValue, account);
        this.accountCount++;
        logAccountImported();
    }

    private AccountTemplate getTemplate(DomainDescriptor domainDescriptor) throws Exception {
        if (configuration.hasOptionalValue()) {
            AccountTemplateServiceDescriptor sd = (AccountTemplateServiceDescriptor)
                    domainDescriptor.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
            return findTemplate(sd);
        }
        return null;
    }

    private AccountTemplate findTemplate(AccountTemplateServiceDescriptor sd) throws Exception {
        if (sd == null) {
            throw new Exception(String.format(messages[0], configuration.optionalValue));
        }

        for (AccountTemplate template : sd.getTemplates()) {
            if (template.getName().equals(configuration.optionalValue)) {
                return template;
            }
            if(stopAfterFirstMatch)break;
        }
        throw new Exception(String.format(messages[0], configuration.optionalValue));
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor(DomainDescriptor domainDescriptor) throws ManagerException {
        PasswordServiceDescriptor descriptor
                = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    private void logOperationStarted() {
        System.out.println(messages[1]);
    }

    private void logAccountImported() {
        System.out.printf(messages[3], account.getLogin());
    }

    private void logOperationCompleted() {
        System.out.printf(messages[2], accountCount);
    }


    
    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    
    private static String xorDecode(final char[] srcChars) {
        char[] chars = srcChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 'I';
                    break;

                case 1:
                    k = 'C';
                    break;

                case 2:
                    k = '^';
                    break;

                case 3:
                    k = 'x';
                    break;

                default:
                    k = 'l';
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

    private static final String[] messages	=	{

            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };


}
