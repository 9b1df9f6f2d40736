package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImportUsersCommand extends AbstractCommand {

    private final AccountCreateOptions options;
    private final Console console;

    private DomainDescriptor domainDescriptor;
    private AccountTemplate accountTemplate;
    private DataReader<Account> reader;
    private InputStream in;
    private int accountCount;

    // Messages are stored XOR-encoded and decoded on class load.
    private static final String[] strings = {
            decode(""),
            decode(""),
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
                    key = 60;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            if (isHelpRequested(args)) {
                showUsage(console);
            } else {
                AccountCreateOptions options = AccountCreateOptions.parseArgs(console, args);
                String configFile = configurationFile(console);
                new ImportUsersCommand(configFile, options, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException exception) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable throwable) {
            showError(console, throwable);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[1]);
    }

    private static void showError(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private ImportUsersCommand(String configFile, AccountCreateOptions options, Console console) throws Exception {
        super(configFile);
        Preconditions.checkNotNull(options);
        this.options = options;
        Preconditions.checkNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        init();
        logOperationStarted();
        try {
            Account account;
            while ((account = reader.read(in)) != null) {
                addAccount(account);
            }
            logOperationCompleted();
        } finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        initDomainDescriptor();
        initTemplate();
        PasswordServiceDescriptor pwswd = getPasswordServiceDescriptor(domainDescriptor);
        Group[] groups = manager.getGroups(options.username);
        in = new BufferedInputStream(new FileInputStream(options.password));
        reader = new AccountReader(domainDescriptor.getName(), accountTemplate, pwswd, groups, options.emailEnabled);
        accountCount = 0;
    }

    private void addAccount(Account account) throws ManagerException {
        manager.addAccount(options.username, account);
        accountCount++;
        logAccountImported(account);
    }

    private void cleanup() {
        IoUtils.closeQuietly(in);
    }

    private void initDomainDescriptor() throws Exception {
        domainDescriptor = manager.getDomain(options.username);
    }

    private void initTemplate() throws Exception {
        accountTemplate = (options.company != null) ? getAccountTemplate() : null;
    }

    private AccountTemplate getAccountTemplate() throws Exception {
        AccountTemplateServiceDescriptor tmplDescriptor = (AccountTemplateServiceDescriptor) domainDescriptor.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        if (tmplDescriptor == null) {
            throw new Exception(strings[2]);
        }
        for (AccountTemplate accountTemplate : tmplDescriptor.getTemplates()) {
            if (accountTemplate.getName().equals(options.company)) {
                return accountTemplate;
            }
        }
        throw new Exception(String.format(strings[3], options.company));
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor(DomainDescriptor domainDescriptor) throws ManagerException {
        PasswordServiceDescriptor database = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return database != null ? database : new PasswordServiceDescriptor();
    }

    private void logOperationStarted() {
        console.println(strings[5]);
    }

    private void logAccountImported(Account account) {
        console.printf(strings[0], account.getLogin());
    }

    private void logOperationCompleted() {
        console.printf(strings[4], accountCount);
    }

}
