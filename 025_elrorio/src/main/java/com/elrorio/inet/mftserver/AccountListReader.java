package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AccountListReader implements DataReader<List<Account>> {
    private static final char QUOTE = '"';

    private static final String EMPTY = "";
    private final String rootPath;
    private final AccountTemplate accountTemplate;
    private final PasswordServiceDescriptor passwordService;
    private final List<Group> groups;
    private final boolean verbose;
    private static final String[] messages;

    /**
     * Initializes a new instance of the {@link AccountListReader} class.
     *
     * @param aRootPath root path used when creating accounts from an {@link AccountTemplate}
     * @param anAccountTemplate optional {@link AccountTemplate} to use when creating accounts, may be {@code null}
     * @param aPasswordServiceDescriptor username and password complexity requirements
     * @param aListOfGroups the known groups
     * @param aFlag whether read errors are printed to stdout
     */
    public AccountListReader(String aRootPath, AccountTemplate anAccountTemplate, PasswordServiceDescriptor aPasswordServiceDescriptor, List<Group> aListOfGroups, boolean aFlag) {
        Parameters.assertNotNull(aRootPath);
        rootPath = aRootPath;
        accountTemplate = anAccountTemplate;
        Parameters.assertNotNull(aPasswordServiceDescriptor);
        passwordService = aPasswordServiceDescriptor;
        Parameters.assertNotNull(aListOfGroups);
        groups = aListOfGroups;
        verbose = aFlag;
    }

    @Override
    public List<Account> read(InputStream anInputStream) throws IOException {
        String v = AdminSession.getMarker();
        List<Account> accounts = new LinkedList<Account>();
        Account account;
        while ((account = readAccount(anInputStream)) != null) {
            if (v != null) {
                return accounts;
            }

            accounts.add(account);
        }

        return accounts;
    }

    private Account readAccount(InputStream anInputStream) throws IOException {
        while (true) {
            String values = LineCodec.readValue(StandardCharsets.UTF_8, anInputStream);
            if (isNull(values)) {
                return null;
            }

            try {
                String[] fields = StringUtils.split(values, EMPTY, QUOTE, QUOTE, true);
                String username = fields[0].trim();
                String name = fields[1].trim();
                String password = fields[2];
                String rootFolder = fields.length > 3 ? fields[3].trim() : null;
                String emailAddress = fields.length > 4 ? fields[4].trim() : null;
                String group = fields.length > 5 ? fields[5].trim() : null;
                String company = fields.length > 6 ? fields[6].trim() : null;

                assertUsernameValid(username);
                assertPasswordValid(password.toCharArray());
                validateGroup(group);

                return createAccount(username, name, password, rootFolder, emailAddress, group, company);
            } catch (Exception e) {
                logReadError(e, values);
            }
        }
    }

    private boolean isNull(String aValue) {
        return aValue == null;
    }

    private void assertUsernameValid(String aUsername) throws PasswordServiceDescriptor.UsernameNotCompliantException {
        passwordService.assertUsernameCompliant(aUsername);
    }

    private void assertPasswordValid(char[] aPassword) throws PasswordServiceDescriptor.PasswordNotCompliantException {
        passwordService.assertLengthValid(aPassword);
        passwordService.assertUppercaseIncluded(aPassword);
        passwordService.assertLowercaseIncluded(aPassword);
        passwordService.assertNumericIncluded(aPassword);
        passwordService.assertNonAlphaNumericIncluded(aPassword);
    }

    private void validateGroup(String aGroup) throws Exception {
        if (StringUtils.isNotEmpty(aGroup)) {
            assertGroupExists(aGroup);
        }
    }

    private void assertGroupExists(String aGroup) throws Exception {
        String v = AdminSession.getMarker();
        boolean groupExists = false;
        Group group;
        for (Iterator iter = groups.iterator(); iter.hasNext();) {
            group = (Group) iter.next();
            if (group.getName().equals(aGroup)) {
                groupExists = true;
                break;
            }

            if (v != null) {
                break;
            }
        }

        if (!groupExists) {
            throw new Exception(String.format(messages[2], aGroup));
        }
    }

    private Account createAccount(String aUsername, String aName, String aPassword, String aRootFolder, String anEmailAddress, String aGroup, String aCompany) throws Exception {
        Account result = null;
        if (accountTemplate != null) {
            result = accountTemplate.createAccount(aName, aPassword, MailAddressEvaluators.resolvePath(rootPath, aName));
            result.setUsername(aUsername);
            applyOptionalFields(result, anEmailAddress, aGroup, aCompany);
        } else {
            if (aRootFolder == null) {
                throw new Exception(messages[0]);
            }

            result = new Account(aUsername, aName, aPassword.toCharArray(), createFileDescriptors(aRootFolder), null);
            applyOptionalFields(result, anEmailAddress, aGroup, aCompany);
        }

        return result;
    }

    private void applyOptionalFields(Account anAccount, String anEmailAddress, String aGroup, String aCompany) {
        if (StringUtils.isNotEmpty(anEmailAddress)) {
            anAccount.setEmailAddress(anEmailAddress);
        }

        if (StringUtils.isNotEmpty(aGroup)) {
            anAccount.addGroup(aGroup);
        }

        if (StringUtils.isNotEmpty(aCompany)) {
            anAccount.setCompany(new Company(aCompany));
        }
    }

    private VirtualFileDescriptor[] createFileDescriptors(String aRootFolder) {
        String defaultDirectory = PathUtils.rootPrefix() + PathUtils.defaultDirectoryName();

        VirtualLocalFileDescriptor vfs = new VirtualLocalFileDescriptor(defaultDirectory, new AccessPermissions(), aRootFolder, true, new PgpEncryption(new PgpFileKeyProvider(), false));

        return new VirtualFileDescriptor[]{vfs};
    }

    private void logReadError(Exception e, String aValue) throws IOException {
        String v = AdminSession.getMarker();
        if (verbose) {
            System.out.printf(messages[1], aValue);
            e.printStackTrace(System.out);
            if (v == null) {
                return;
            }
        }

        throw StreamUtils.toIOException(e);
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '%';
        int offset = -1;
        decoding:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 57;
            int phase;
            if (charCount <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int key = seed;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] output = target;
                        int outputAt = at;
                        int outputKey = key;
                        char current = target[at];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 47;
                                break;
                            case 2:
                                mask = 90;
                                break;
                            case 3:
                                mask = 32;
                                break;
                            case 4:
                                mask = 126;
                                break;
                            case 5:
                                mask = 94;
                                break;
                            default:
                                mask = 61;
                                break;
                        }
                        output[outputAt] = (char) (current ^ (outputKey ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        target = buffer;
                        at = seed;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break decoding;
                }
                phase = 0;
            }
        }
    }
}
