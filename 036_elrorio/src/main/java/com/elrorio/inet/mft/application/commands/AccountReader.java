package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.Lines;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads <code>Account</code>s from file.
 */
public class AccountReader implements DataReader<Account> {
    private static final String endMarker = decode("");
    private static final char quoteChar = '"';
    private static final String emptyString = "";
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };

    private final String baseDirectory;
    private final AccountTemplate accountTemplate;
    private final PasswordServiceDescriptor passwordService;
    private final Group[] groups;

    private final boolean verbose;

    /**
     * Creates a new reader with provided defaults.
     * <p/>
     * In case no <code>accountTemplate</code> given, defaults are taken from input wherever possible, and from provided
     * arguments otherwise.
     *
     * @param baseDirectory   default base directory
     * @param accountTemplate account template
     * @param passwordService password service
     * @param groups          available groups
     * @param verbose         verbose
     */
    public AccountReader(String baseDirectory, AccountTemplate accountTemplate, PasswordServiceDescriptor passwordService,
                         Group[] groups, boolean verbose) {
        Preconditions.checkNotNull((Object) baseDirectory);

        this.baseDirectory = baseDirectory;
        this.accountTemplate = accountTemplate;
        Preconditions.checkNotNull(passwordService);
        this.passwordService = passwordService;
        Preconditions.checkNotNull(groups);
        this.groups = groups;

        this.verbose = verbose;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Account read(InputStream input) throws IOException {
        while (true) {
            String line = Lines.readLine(endMarker, input);

            if (isEndOfInput(line))
                return null;

            try {
                String[] fields = StringUtils.split(line, emptyString, quoteChar, quoteChar, true);

                String username = fields[0].trim();
                String name = fields[1].trim();
                String password = fields[2];
                String rootPath = fields.length > 3 ? fields[3].trim() : null;
                String email = fields.length > 4 ? fields[4].trim() : null;
                String group = fields.length > 5 ? fields[5].trim() : null;
                String company = fields.length > 6 ? fields[6].trim() : null;

                validatePassword(password.toCharArray());
                validateGroup(group);

                return createAccount(username, name, password, rootPath, email, group, company);
            } catch (Exception e) {
                handleReadError(e, line);
            }
        }
    }

    private boolean isEndOfInput(String line) {
        return null == line;
    }

    private void validatePassword(char[] pass) throws PasswordServiceDescriptor.BadPasswordException {
        passwordService.assertLengthValid(pass);
        passwordService.assertUppercaseIncluded(pass);
        passwordService.assertLowercaseIncluded(pass);
        passwordService.assertNumericIncluded(pass);
        passwordService.assertNonAlphaNumericIncluded(pass);
    }

    private void validateGroup(String group) throws CommandException, ManagerException {
        if (!StringUtils.hasText(group))
            return;

        assertGroupExists(group);
    }

    private void assertGroupExists(String group) throws CommandException {
        for (Group current : groups) {
            if (current.getName().equals(group))
                return;
        }

        throw new CommandException(String.format(strings[1], group));
    }

    private Account createAccount(String username, String name, String password, String rootPath, String email, String group,
                                  String company) throws Exception {
        Account result;

        if (null != accountTemplate) {
            result = accountTemplate.createAccount(name, password, ProcessingPatterns.resolve(baseDirectory, name));
            result.setUsername(username);
            applyOptionalFields(result, email, group, company);
        } else {
            if (null == rootPath)
                throw new Exception(strings[0]);

            result = new Account(username, name, password.toCharArray(), createFileDescriptors(rootPath), null);
            applyOptionalFields(result, email, group, company);
            result.setEmailFileTransferAllowed(true);
            result.setPasswordChangingAllowed(true);
        }

        return result;
    }

    private void applyOptionalFields(Account account, String email, String group, String company) {
        if (StringUtils.hasText(email)) {
            account.setEmailAddress(email);
        }

        if (StringUtils.hasText(group)) {
            account.addGroup(group);
        }

        if (StringUtils.hasText(company)) {
            account.setCompany(new Company(company));
        }
    }

    private VirtualFileDescriptor[] createFileDescriptors(String rootPath) {
        String localPath = FileSystemPaths.rootDirectory() + FileSystemPaths.usersDirectory();
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(
                localPath, new AccessPermissions(), rootPath, true,
                new PgpEncryption(new PgpFileKeyProvider(), false)
        );

        return new VirtualFileDescriptor[]{descriptor};
    }

    private void handleReadError(Exception e, String line) throws IOException {
        if (verbose) {
            System.out.printf(strings[2], line);
            e.printStackTrace(System.out);
        } else {
            throw IoUtils.toIOException(e);
        }
    }

    // Unmasks a stored string with a cyclic XOR key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;

                case 1:
                    key = 68;
                    break;

                case 2:
                    key = 79;
                    break;

                case 3:
                    key = 81;
                    break;

                default:
                    key = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
