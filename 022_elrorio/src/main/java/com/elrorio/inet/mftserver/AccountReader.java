package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AccountReader implements DataReader<Account> {
    private static final char quoteChar = '\"';
    private static final String emptyText = "";

    private final String homeDirectory;
    private final AccountTemplate accountTemplate;
    private final PasswordServiceDescriptor passwordDescriptor;
    private final Group[] groups;
    private final boolean verbose;

    /** Message texts, decoded once from the encoded table. */
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (24 ^ keyAt(index)));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = decoded;
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 59;
            case 1:
                return 1;
            case 2:
                return 36;
            case 3:
                return 24;
            case 4:
                return 48;
            case 5:
                return 46;
            default:
                return 107;
        }
    }

    public AccountReader(String homeDirectory, AccountTemplate accountTemplate,
                         PasswordServiceDescriptor passwordDescriptor, Group[] groups, boolean verbose) {
        Parameters.assertNotNull(homeDirectory);
        this.homeDirectory = homeDirectory;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(passwordDescriptor);
        this.passwordDescriptor = passwordDescriptor;
        Parameters.assertNotNull(groups);
        this.groups = groups;
        this.verbose = verbose;
    }

    @Override
    public Account read(InputStream stream) throws IOException {
        while (true) {
            String line = StreamUtils.readLine(StandardCharsets.UTF_8, stream);

            if (isNull(line)) return null;

            // Lines that fail to parse or validate are reported and skipped in verbose mode.
            try {
                String[] tokens = Strings.splitEscaped(line, emptyText, quoteChar, quoteChar, true);
                String username = tokens[0].trim();
                String fullName = tokens[1].trim();
                String password = tokens[2];
                String rootPath = tokens.length > 3 ? tokens[3].trim() : null;
                String email = tokens.length > 4 ? tokens[4].trim() : null;
                String group = tokens.length > 5 ? tokens[5].trim() : null;
                String company = tokens.length > 6 ? tokens[6].trim() : null;

                validateUsername(username);
                validatePassword(password.toCharArray());
                checkGroup(group);

                return buildAccount(username, fullName, password, rootPath, email, group, company);
            } catch (Exception ex) {
                logReadError(ex, line);
            }
        }
    }

    private boolean isNull(String value) {
        return value == null;
    }

    private void validateUsername(String username) throws PasswordServiceDescriptor.UsernameNotCompliantException {
        passwordDescriptor.assertUsernameCompliant(username);
    }

    private void validatePassword(char[] password) throws PasswordServiceDescriptor.PasswordNotCompliantException {
        passwordDescriptor.assertLengthValid(password);
        passwordDescriptor.assertUppercaseIncluded(password);
        passwordDescriptor.assertLowercaseIncluded(password);
        passwordDescriptor.assertNumericIncluded(password);
        passwordDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private void checkGroup(String group) throws AbstractCommand.NoSuchGroupException, ManagerException {
        if (Strings.hasText(group)) {
            assertGroupExists(group);
        }
    }

    private void assertGroupExists(String group) throws AbstractCommand.NoSuchGroupException {
        for (Group g : groups) {
            if (g.getName().equals(group)) {
                return;
            }
        }

        throw new AbstractCommand.NoSuchGroupException(String.format(MESSAGES[2], group));
    }

    private Account buildAccount(String username, String fullName, String password, String rootPath,
                                 String email, String group, String company) throws Exception {
        Account account;
        if (accountTemplate != null) {
            account = accountTemplate.createAccount(fullName, password,
                    SubstitutionUtils.pathPairSubstitution(homeDirectory, fullName));
            account.setUsername(username);
            applyOptionalFields(account, email, group, company);
        } else {
            if (rootPath == null) throw new Exception(MESSAGES[1]);
            account = new Account(username, fullName, password.toCharArray(), createRootDescriptors(rootPath), null);
            applyOptionalFields(account, email, group, company);
        }

        return account;
    }

    private void applyOptionalFields(Account account, String email, String group, String company) {
        if (Strings.hasText(email)) account.setEmailAddress(email);
        if (Strings.hasText(group)) account.addGroup(group);
        if (Strings.hasText(company)) account.setCompany(new Company(company));
    }

    private VirtualFileDescriptor[] createRootDescriptors(String rootPath) {
        String delimiter = VirtualPaths.getRoot() + VirtualPaths.getSeparator();

        return new VirtualFileDescriptor[]{
                new VirtualLocalFileDescriptor(delimiter, new AccessPermissions(), rootPath, true,
                        new PgpEncryption(new PgpFileKeyProvider(), false))
        };
    }

    private void logReadError(Exception ex, String line) throws IOException {
        if (verbose) {
            System.out.printf(MESSAGES[0], line);
            ex.printStackTrace(System.out);
        } else {
            throw Exceptions.toIOException(ex);
        }
    }
}
