package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Date;
import java.util.Set;

@SuppressObfuscation
public class UserVO {

    private final String id;

    private String login;
    private String username;
    
    private String[] groups;
    private ResourceVO[] resources;
    private IpAccessMaskVO[] ipAccesMasks;

    private String emailAddress;
    private String company;
    private String owner;

    private String phoneCode;
    private String phoneNumber;
    private String phoneExtension;
    private String loginDefaultView;
    private Date expirationDate;
    
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;
    
    private boolean enabled;
    private boolean secured;
    private boolean passwordChangingAllowed;
    private boolean adHocTransferAllowed;
    private boolean usePhoneAuthentication;

    private boolean selfAccount;

    private static final String[] defaultViewNames = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public static UserVO valueOf(Account account) {
        UserVO user = new UserVO(generateId(account));
        
        user.login = account.getLogin();
        user.username = account.getUsername();
        
        Set<String> groups = account.getGroups();
        user.groups = groups.toArray(new String[groups.size()]);
        
        user.resources = Algorithms.toArray(ArrayIterator.iterator(account.getResources()), ResourceVO.class, new ResourceVO.Converter());
        user.ipAccesMasks = IpAccessMaskVO.toArray(account.getIpAccessVerifier());

        user.emailAddress = account.getEmailAddress();
        user.company = account.getCompany() != null ? account.getCompany().getName() : null;
        user.owner = account.getOwner();
        
        Phone phone = account.getPhone();
        user.phoneCode = phone != null ? phone.getCode() : "";
        user.phoneNumber = phone != null ? phone.getNumber() : "";
        user.phoneExtension = phone != null ? phone.getExtension() : "";

        Class loginRedirectionClass = account.getLoginRedirection().getClass();
        user.loginDefaultView = ManagementRedirection.class == loginRedirectionClass ?
                defaultViewNames[0] :
                DirectoryRedirection.class == loginRedirectionClass ? defaultViewNames[1] : "";

        user.expirationDate = account.getExpirationDate();
        
        user.uploadsQuota = account.getUploadsQuota();
        user.downloadsQuota = account.getDownloadsQuota();
        user.transfersQuota = account.getTransfersQuota();        

        user.enabled = account.isEnabled();
        user.secured = account.isSecured();
        user.passwordChangingAllowed = account.isPasswordChangingAllowed();
        user.adHocTransferAllowed = account.isEmailFileTransferAllowed();
        user.usePhoneAuthentication = account.isUsePhoneAuthentication();
        
        return user;        
    }

    private static String generateId(Account a) {
        return new MD5(a.getLogin()).getHash();
    }

    private UserVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getUsername() {
        return username;
    }
    
    public String[] getGroups() {
        return groups;
    }
    
    public ResourceVO[] getResources() {
        return resources;
    }
    
    public IpAccessMaskVO[] getIpAccess() {
        return ipAccesMasks;
    }
    
    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCompany() {
        return company;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public String getLoginDefaultView() {
        return loginDefaultView;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
    
    public Quota getUploadsQuota() {
        return uploadsQuota;
    }
    
    public Quota getDownloadsQuota() {
        return downloadsQuota;
    }
    
    public Quota getTransfersQuota() {
        return transfersQuota;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public boolean isSecured() {
        return secured;
    }
    
    public boolean isPasswordChangingAllowed() {
        return passwordChangingAllowed;
    }
    
    public boolean isAdHocTransferAllowed() {
        return adHocTransferAllowed;
    }
    
    public boolean isUsePhoneAuthentication() {
        return usePhoneAuthentication;
    }

    public boolean isSelfAccount() {
        return selfAccount;
    }

    public void setSelfAccount(boolean selfAccount) {
        this.selfAccount = selfAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserVO)) return false;

        UserVO user = (UserVO) o;

        return id.equals(user.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Converter extends UnaryFunction<Account, UserVO> {

        @Override
        public UserVO evaluate(Account account) {
            return valueOf(account);
        }
    }

    public static class LoginFinder extends UnaryPredicate<Account> {

        private final String login;

        public LoginFinder(String login) {
            Assert.notNull(login);
            this.login = login;
        }

        @Override
        public boolean evaluate(Account account) {
            return login.equals(account.getLogin());
        }
    }

    public static final class Finder extends UnaryPredicate<Account> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(Account account) {
            return id.equals(generateId(account));
        }
    }
}
