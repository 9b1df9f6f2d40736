package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StringUtils;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Stream;

public class AccountValidator {

    private static final int MAX_LENGTH = 256;

    private static final String[] DECODED_STRINGS = decodeStrings();

    private static final String USER_LOGIN_REGEX = DECODED_STRINGS[0],
            TEMPLATE_NAME_REGEX = DECODED_STRINGS[3];
    /**
     * 
     * Some description: An EnumSet containing the protocols that can be
     * considered valid for an account template or account
     * 
     */

    private static final EnumSet<Protocol> ALLOWED_PROTOCOLS = EnumSet.of(Protocol.AFTP, Protocol.AGENT,
        Protocol.AS2, Protocol.FTP, Protocol.HTTP, Protocol.OFTP, Protocol.SFTP, Protocol.TFTP, Protocol.WEBDAV);

    private static final int MAX_TEXT_LENGTH = 256;

    /**
     * 
     * Some description: Returns if the given
     * account has all valid parameter
     * 
     * @param pAccount
     *        an account
     * @return if all the parameters are valid
     */

    public static boolean isValidAccount(Account pAccount) {
        return pAccount != null && isValidLogin(pAccount.getLogin()) && isValidUsername(pAccount.getUsername())
               && isValidCompany(pAccount.getCompany()) && isValidProtocols(pAccount.getAllowedProtocols())
               && isValidOwner(pAccount.getOwner());
    }

    /**
     * 
     * Some description: Returns if the given account template has all valid
     * parameter
     * 
     * @param pAccountTemplate
     *        an account template
     * @return if all the parameters are correct
     */

    public static boolean isValidAccountTemplate(AccountTemplate pAccountTemplate) {
        return pAccountTemplate != null && isValidTemplateName(pAccountTemplate.getName())
               && isValidCompany(pAccountTemplate.getCompany())
               && isValidProtocols(pAccountTemplate.getAllowedProtocols())
               && isValidOwner(pAccountTemplate.getOwner());
    }

    /**
     * 
     * Some description: Returns if the resources contained in the given account,
     * or else those of the first of its groups that has any, are valid
     * 
     * @param pAccount
     *        the account/user
     * @param pResourceName
     *        the name passed to the group lookup
     * @param pGroupProvider
     *        the subsystem used to look up groups
     * @return if the resources are valid
     */

    public static boolean canAccess(Account pAccount, String pResourceName,
        com.elrorio.inet.mft.subsystems.accounts.GroupProvider pGroupProvider) {
        return checkResources(pAccount.getResources(), pResourceName, pAccount.getGroups(), pGroupProvider);
    }

    /**
     * 
     * Some description: Returns if the resources contained in the given account
     * template, or else those of the first of its groups that has any, are valid
     * 
     * @param pTemplate
     *        the account template/user template
     * @param pResourceName
     *        the name passed to the group lookup
     * @param pGroupProvider
     *        the subsystem used to look up groups
     * @return if the resources are valid
     */

    public static boolean canAccess(AccountTemplate pTemplate, String pResourceName,
        com.elrorio.inet.mft.subsystems.accounts.GroupProvider pGroupProvider) {
        return checkResources(pTemplate.getResources(), pResourceName, pTemplate.getGroups(), pGroupProvider);
    }

    /**
     * 
     * Some description: Returns if the given String is a valid login by
     * checking that it is present, that we have a valid amount of characters,
     * and checking that it matches the regex
     * 
     * @param pUsername
     *        the user's login
     * @return if the given name is a valid login
     */

    public static boolean isValidLogin(String pUsername) {
        return StringUtils.isNotEmpty(pUsername) && pUsername.length() <= 256
               && pUsername.matches(USER_LOGIN_REGEX);
    }

    /**
     * 
     * Some description: Returns if the given String is a valid template name by
     * checking that it is present, that we have a valid amount of characters,
     * and checking that it matches the regex
     * 
     * @param pTemplateName
     *        the template name
     * @return if the given name is valid
     */

    public static boolean isValidTemplateName(String pTemplateName) {
        return StringUtils.isNotEmpty(pTemplateName) && pTemplateName.length() <= 256
               && pTemplateName.matches(TEMPLATE_NAME_REGEX);
    }

    private static boolean isValidUsername(String pUsername) {
        return !StringUtils.isNotEmpty(pUsername)
               || pUsername.length() <= 256 && pUsername.matches(USER_LOGIN_REGEX);
    }

    /**
     * 
     * Some description: Returns if the given list of protocols are valid
     * 
     * @param pProtocols
     *        the list of protocols
     * @return if all of the given protocols can be considered valid
     */

    private static boolean isValidProtocols(Protocol[] pProtocols) {
        return pProtocols == null || Stream.of(pProtocols)
            .allMatch(ALLOWED_PROTOCOLS::contains);
    }

    /**
     * 
     * Some description: Returns if the given company is absent or has a valid
     * name
     * 
     * @param pCompany
     *        the company
     * @return if the given company is a valid company
     */

    private static boolean isValidCompany(Company pCompany) {
        return pCompany == null
               || pCompany.getName() != null && pCompany.getName()
                   .length() <= 256
                  && pCompany.getName()
                      .matches(DECODED_STRINGS[1]);
    }

    /**
     * 
     * Some description: Returns if the given owner is valid
     * 
     * @param pOwnerName
     *        the owner's name
     * @return if the given name is valid
     */

    private static boolean isValidOwner(String pOwnerName) {
        return !StringUtils.isNotEmpty(pOwnerName) || pOwnerName.length() <= 256
                                                                   && pOwnerName.matches(DECODED_STRINGS[2]);
    }

    /**
     * 
     * Some description: Checks if the given descriptors, or else those of the
     * first group that has any, are valid
     * 
     * @param pFileDescriptors
     *        the descriptors
     * @return if the checked file descriptors are valid
     */

    private static boolean checkResources(VirtualFileDescriptor[] pFileDescriptors, String pResourceName,
        Set<String> pResources, com.elrorio.inet.mft.subsystems.accounts.GroupProvider pGroupProvider) {
        int state = UserPromoteData.getState();
        if (VirtualFileDescriptorValidator.containsValidPath(pFileDescriptors)) {
            /*
             * if we have existing resources, then just check them and move on
             */

            return VirtualFileDescriptorValidator.areAllDescriptorsValid(pFileDescriptors);
        }

        /*
         * if account does not have resources, then check each group that the
         * account belongs to and that group's resources are used if it has
         * any
         */

        try {
            for (String p : pResources) {
                VirtualFileDescriptor[] r = pGroupProvider.getGroup(pResourceName, p).getResources();
                /*
                 * the first group with resources decides the result
                 */

                boolean hasValidPath = VirtualFileDescriptorValidator.containsValidPath(r);
                if (state != 0) {
                    return hasValidPath;
                }
                if (hasValidPath) {
                    return VirtualFileDescriptorValidator.areAllDescriptorsValid(r);
                }

            }

        } catch (ProcessingException e) {
        }

        /*
         * if we reach this point, we have no resources, and none of our
         * groups have resources or a group lookup failed
         */

        return false;
    }

    private AccountValidator() {
    }

    /*
     * Decodes the class's string constants: two blocks of chunks, each chunk
     * XOR-ed with the block key and a rotating mask
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u00dd';
        int offset = -1;
        int key = 123;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 54;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                return decoded;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u00dd';
            offset = -1;
            key = 46;
            lastBlock = true;
        }
    }

}
