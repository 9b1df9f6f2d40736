package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Allows reading of {@link com.elrorio.inet.vfs.Account} data from a
 * {@link java.io.InputStream}.</p>
 */
public class AccountReader implements DataReader<Account> {

    private static final String delimiter = decode(decodeChars(""));
    private static final char quote = '\"';
    private static final String separator = "";

    private final String rootPath;
    private final AccountTemplate template;
    private final PasswordServiceDescriptor passwordService;
    private final Group[] groups;
    private final boolean verbose;

    private static final String[] messages = new String[]{
            decode(decodeChars("")),
            decode(decodeChars("")),
    };


    public AccountReader(String rootPath, AccountTemplate template, PasswordServiceDescriptor passwordService, Group[] groups, boolean verbose) {
        this.rootPath = rootPath;
        this.template = template;
        this.passwordService = passwordService;
        this.groups = groups;
        this.verbose = verbose;
    }

    public Account read(InputStream is) throws IOException {
        while (true) {
            String s = LineCodec.readValue(delimiter, is);
            if (isEndOfInput(s))
                return null;

            try {
                String[] split = StringTools.splitQuoted(s, separator, quote, quote, true);
                String displayName = split[0].trim();
                String username = split[1].trim();
                String password = split[2];
                String rootDirectory = split[3].trim();
                String emailAddress = split.length > 4 ? split[4].trim() : null;
                String groupName = split.length > 5 ? split[5].trim() : null;
                String companyName = split.length > 6 ? split[6].trim() : null;

                validatePassword(password.toCharArray());
                validateGroup(groupName);

                Account a = createAccount(displayName, username, password, rootDirectory);
                applyDetails(a, emailAddress, groupName, companyName);

                return a;
            } catch (Exception e) {
                handleReadError(e, s);
            }
        }
    }

    private boolean isEndOfInput(String s) {
        return s == null;
    }

    private void validatePassword(char[] password) throws PasswordServiceDescriptor.BadPasswordException {
        passwordService.assertLengthValid(password);
        passwordService.assertUppercaseIncluded(password);
        passwordService.assertLowercaseIncluded(password);
        passwordService.assertNumericIncluded(password);
        passwordService.assertNonAlphaNumericIncluded(password);
    }

    private void validateGroup(String groupName) throws GroupNotFoundException, ManagerException {
        if (StringTools.isValidString(groupName))
            assertGroupExists(groupName);
    }

    private void assertGroupExists(String groupName) throws GroupNotFoundException {
        boolean stopFlag = AbstractCommand.stopAfterFirstMatch;
        for (Group g : groups) {
            if (g.getName().equals(groupName))
                return;
            if (stopFlag)
                break;
        }
        throw new GroupNotFoundException(String.format(messages[1], groupName));
    }

    private Account createAccount(String displayName, String username, String password, String rootDirectory) {
        return template != null ?
                template.createAccount(username, password,
                        TextReplacements.pathReplacer(rootPath, username)) :
                new Account(displayName, username, password.toCharArray(), createDescriptors(rootDirectory), null);
    }

    private void applyDetails(Account a, String emailAddress, String groupName, String companyName) {
        if (StringTools.isValidString(emailAddress))
            a.setEmailAddress(emailAddress);
        if (StringTools.isValidString(groupName))
            a.addGroup(groupName);
        if (StringTools.isValidString(companyName))
            a.setCompany(new Company(companyName));
        a.setEmailFileTransferAllowed(true);
        a.setPasswordChangingAllowed(true);
    }

    private VirtualFileDescriptor[] createDescriptors(String rootDirectory) {
        VirtualLocalFileDescriptor f = new VirtualLocalFileDescriptor("", new AccessPermissions(), rootDirectory, true);
        return new VirtualFileDescriptor[]{f};
    }

    // In verbose mode a bad line is reported and skipped; otherwise it aborts the read
    private void handleReadError(Exception e, String s) throws IOException {
        if (verbose) {
            System.out.printf(messages[0], s);
            e.printStackTrace(System.out);
            if (!AbstractCommand.stopAfterFirstMatch)
                return;
        }
        throw IOTools.ioException(e);
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x45;
        }
        return data;
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            char value = data[i];
            int seed;
            switch (i % 5) {
                default:
                case 0:
                    seed = 13;
                    break;
                case 1:
                    seed = 81;
                    break;
                case 2:
                    seed = 120;
                    break;
                case 3:
                    seed = 28;
                    break;
                case 4:
                    seed = 69;
                    break;
            }
            data[i] = (char) (value ^ seed);
        }
        return new String(data).intern();
    }

}
