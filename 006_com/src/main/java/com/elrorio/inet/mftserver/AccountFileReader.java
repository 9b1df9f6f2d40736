package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AccountPaths;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.IoExceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class AccountFileReader implements DataReader<List<Account>> {
    private final String baseDirectory;
    private final AccountTemplate accountTemplate;
    private final PasswordServiceDescriptor passwordService;
    private final List<Group> groups;
    private final boolean verbose;


    public AccountFileReader(String baseDirectory, AccountTemplate accountTemplate, PasswordServiceDescriptor passwordService, List<Group> groups, boolean verbose) {
        Parameters.assertNotNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(passwordService);
        this.passwordService = passwordService;
        Parameters.assertNotNull(groups);
        this.groups = groups;
        this.verbose = verbose;
    }

    @Override
    public List<Account> read(InputStream inputStream) throws IOException {
        List<Account> list = new LinkedList<>();
        Account account;
        while((account = readAccount(inputStream)) != null) {
            list.add(account);
        }
        return list;
    }

    private Account readAccount(InputStream is) throws IOException {
        String line;
        do {
            line = LineCodec.readValue(StandardCharsets.UTF_8, is);
            if (isNullLine(line)) {
                return null;
            }
            try {
                String[] fields = StringUtils.split(line, EMPTY, QUOTE_CHAR, QUOTE_CHAR, true);
                String username = fields[0].trim();
                String login = fields[1].trim();
                String password = fields[2];
                String path = fields.length > 3 ? fields[3].trim() : null;
                String email = fields.length > 4 ? fields[4].trim() : null;
                String group = fields.length > 5 ? fields[5].trim() : null;
                String company = fields.length > 6 ? fields[6].trim() : null;

                validateUsername(username);
                validatePassword(password.toCharArray());
                validateGroupIfPresent(group);

                return createAccount(username, login, password, path, email, group, company);
            }
            catch (Exception e) {
                handleReadError(e, line);
            }
        }
        while(true);
    }

    private boolean isNullLine(String val) {
        return val == null;
    }

    private void validateUsername(String username) throws PasswordServiceDescriptor.UsernameNotCompliantException {
        passwordService.assertUsernameCompliant(username);
    }

    private void validatePassword(char[] password) throws PasswordServiceDescriptor.PasswordNotCompliantException {
        passwordService.assertLengthValid(password);
        passwordService.assertUppercaseIncluded(password);
        passwordService.assertLowercaseIncluded(password);
        passwordService.assertNumericIncluded(password);
        passwordService.assertNonAlphaNumericIncluded(password);
    }

    private void validateGroupIfPresent(String group) throws Exception {
        if(StringUtils.isNotEmpty(group)){
            assertGroupExists(group);
        }
    }

    private void assertGroupExists(String group) throws Exception {
        for (Group grp : groups){
            if(grp.getName().equals(group)) {
                return;
            }
        }

        throw new Exception(String.format(messages[0], group));
    }

    private Account createAccount(String username, String login, String password, String path, String emailAddress, String group, String company) throws Exception {
        if(accountTemplate != null){
            Account account = this.accountTemplate.createAccount(login, password, AccountPaths.homeDirectory(baseDirectory, login));
            account.setUsername(username);
            applyOptionalFields(account, emailAddress, group, company);
            return account;
        }
        else {
            if (path == null){
                throw new Exception(messages[1]);
            }
            Account account = new Account(username, login, password.toCharArray(), createFileDescriptors(path), null);
            applyOptionalFields(account, emailAddress, group, company);
            return account;
        }
    }

    private void applyOptionalFields(Account account, String email, String group, String companyName){
        if(StringUtils.isNotEmpty(email)) {
            account.setEmailAddress(email);
        }

        if(StringUtils.isNotEmpty(group)) {
            account.addGroup(group);
        }

        if(StringUtils.isNotEmpty(companyName)) {
            account.setCompany(new Company(companyName));
        }
    }

    private VirtualFileDescriptor[] createFileDescriptors(String path) {
        String parentVirtualPath = VfsPaths.emptyPath() + VfsPaths.separator();
        VirtualFileDescriptor privDesc = new VirtualLocalFileDescriptor(parentVirtualPath, new AccessPermissions(), path, true, new PgpEncryption(new PgpFileKeyProvider(), false));
        return new VirtualFileDescriptor[]{privDesc};
    }

    // In verbose mode a bad record is reported and skipped, otherwise reading fails.
    private void handleReadError(Exception e, String line) throws IOException {
        if (verbose){
            System.out.printf(messages[2], line);
            e.printStackTrace(System.out);
        }
        else {
            throw IoExceptions.toIOException(e);
        }
    }

    private static final char QUOTE_CHAR = '"';
    private static final String EMPTY = "";

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 104;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
