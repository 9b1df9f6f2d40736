package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Keep;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The `ReplaceUsersPathAction` class is a workflow action responsible for updating user paths within the system.
 * It allows the modification of paths for specified users and ensures that these changes are validated and applied appropriately.
 * The class handles user path updates including error handling and validation of users and paths.
 */
@Keep
public class ReplaceUsersPathAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final String ALL_USERS;
    protected static final String DEFAULT_PATH;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String userNames;
    protected String currentRootPath;
    protected String pathToReplace;
    private static final String[] lookupStrings;

    static {
        String[] decryptedStrings = new String[19];
        int stringID = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0003';
        int offset = -1;
        int key = 98;
        boolean lastBlock = false;
        // the string table is stored as two encoded blocks of length-prefixed segments
        while (true) {
            offset++;
            char[] decryptedChars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 23;
                }
                decryptedChars[charIndex] = (char) (decryptedChars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < decryptedChars.length);
            decryptedStrings[stringID++] = new String(decryptedChars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0002';
            offset = -1;
            key = 9;
            lastBlock = true;
        }
        lookupStrings = decryptedStrings;
        DEFAULT_PATH = lookupStrings[2];
        DESCRIPTION = lookupStrings[7];
        ALL_USERS = lookupStrings[11];
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(lookupStrings[12], new StringField(), true,
                false, lookupStrings[4]),
            new PropertyDescriptor(lookupStrings[10], new StringField(), true,
                false, lookupStrings[13]),
            new PropertyDescriptor(lookupStrings[18], new StringField(), true,
                false, lookupStrings[13]),
            ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    public ReplaceUsersPathAction() {
        super(lookupStrings[3]);
    }

    @Override
    public String getGroup() {
        return lookupStrings[6];
    }

    public void setUserNames(String userNames) {
        Assert.isValidString(userNames);
        this.userNames = userNames;
    }

    public void setCurrentRootPath(String currentRootPath) {
        Assert.isValidString(currentRootPath);
        this.currentRootPath = currentRootPath;
    }

    public void setPathToReplace(String pathToReplace) {
        Assert.isValidString(pathToReplace);
        this.pathToReplace = pathToReplace;
    }

    @Override
    public String getDescription() {
        return lookupStrings[14];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    protected void execute() throws Exception {
        StringBuilder errorMessage;
        List<Account> allAccounts = domain.getAccounts();
        List<String> allUsers = new ArrayList<String>(
            Arrays.asList(userNames.split("")));
        List<String> invalidUsers = new ArrayList<String>(
            Arrays.asList(userNames.split("")));
        if (allAccounts.isEmpty()) {
            throw new Exception(lookupStrings[16]);
        }
        else if (allUsers.contains(lookupStrings[1])) {
            errorMessage = new StringBuilder();

            for (Account account : allAccounts) {
                if (!updteAccount(account)) {
                    errorMessage.append(String.format(lookupStrings[0],
                        account.getUsername()));
                }

            }

            containsInvalidPath(errorMessage);
        }
        else {
            for (Account account : allAccounts) {
                invalidUsers.remove(account.getUsername());
            }

            if (invalidUsers.isEmpty()) {
                errorMessage = new StringBuilder();

                for (Account account : allAccounts) {
                    for (String user : allUsers) {
                        boolean valid = user.equalsIgnoreCase(account.getUsername());
                        if (valid && !updteAccount(account)) {
                            errorMessage.append(String.format(lookupStrings[5],
                                account.getUsername()));
                        }
                    }
                }

                containsInvalidPath(errorMessage);
                return;
            }

            errorMessage = new StringBuilder();
            errorMessage.append(lookupStrings[8])
                .append(String.join(lookupStrings[17], invalidUsers));
            throw new Exception(errorMessage.toString());
        }
    }

    private void containsInvalidPath(StringBuilder username) throws Exception {
        if (username.length() > 0) {
            String message = String.format(lookupStrings[9],
                currentRootPath,
                username);
            throw new Exception(message);
        }
    }

    private boolean updteAccount(Account account) throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        int length = resources.length;

        for (int i = 0; i < length; i++) {
            VirtualFileDescriptor d = resources[i];
            if (currentRootPath.equalsIgnoreCase(
                ((VirtualLocalFileDescriptor) d).getRealPath())) {
                if (pathToReplace.equalsIgnoreCase(lookupStrings[15])) {
                    ((VirtualLocalFileDescriptor) d).setRealPath(lookupStrings[2]);
                }
                else {
                    ((VirtualLocalFileDescriptor) d).setRealPath(pathToReplace);
                }
                domain.saveAccount(account, account.getTags());
            }
            else {
                return false;
            }
        }

        return true;
    }
}
