package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountSubmitRequest;
import com.elrorio.inet.mft.EmailFilesRequest;
import com.elrorio.inet.mft.EmailSettings;
import com.elrorio.inet.mft.FailureEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptorFactory;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.PasswordGenerator;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.util.ArrayList;
import java.util.List;

public class AdHocEmailFileTransferAction extends AbstractAction {

    private static final String EMAIL_ADDRESS_SEPARATOR = "";
    private static final String DESCRIPTION =
        xorToString(toXorChars(""));
    private static final int PASSWORD_LENGTH = 8;
    private static final PropertyDescriptor[] DESCRIPTORS =
        new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new MemoField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true,
                new ChoiceField(new String[]{
                    xorToString(toXorChars("")), xorToString(toXorChars(""))
                })),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new IntegerField(5, 1, 365, 1)),
            LOG_ACTION_DESCRIPTOR
        };

    private String login;
    private String to;
    private String from;
    private String subject;
    private String message;
    private String protocol;
    private String file1;
    private String file2;
    private String file3;
    private String file4;
    private String file5;
    private int expires;

    private static final String[] texts = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        Assert.isValidString(value);
        login = value;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String value) {
        Assert.isValidString(value);
        to = value;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String value) {
        Assert.isValidString(value);
        from = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        Assert.isValidString(value);
        subject = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        message = value;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String value) {
        Assert.isValidString(value);
        protocol = value;
    }

    public String getFile1() {
        return file1;
    }

    public void setFile1(String value) {
        Assert.isValidString(value);
        file1 = value;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String value) {
        file2 = value;
    }

    public String getFile3() {
        return file3;
    }

    public void setFile3(String value) {
        file3 = value;
    }

    public String getFile4() {
        return file4;
    }

    public void setFile4(String value) {
        file4 = value;
    }

    public String getFile5() {
        return file5;
    }

    public void setFile5(String value) {
        file5 = value;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int value) {
        Assert.greater(value, 0L, texts[2]);
        expires = value;
    }

    @Override
    protected void execute() throws Exception {
        checkOperationPermission();
        Account account = findAccount(login);
        VirtualFileSystem fileSystem = getFileSystem(account);
        String[] files = toArray(file1, file2, file3, file4, file5);
        char[] emailPassword = null;

        for (String recipient : getRecipients()) {
            EmailFileDescriptorFactory factory = new EmailFileDescriptorFactory(account, recipient, expires, isSecure());
            List<EmailFileDescriptor> emailFileDescriptors = factory.create(domain, fileSystem, files);

            if (isPasswordProtectionEnabled()) {
                emailPassword = generateEmailPassword();
                for (EmailFileDescriptor descriptor : emailFileDescriptors) {
                    descriptor.setFilePassword(emailPassword);
                }
            }

            String emailText = createEmailMessageText(account, emailFileDescriptors, message, emailPassword);
            sendEmail(from, recipient, subject, emailText);
            storeDescriptors(emailFileDescriptors);
        }

        resultMessage = texts[3];
    }

    private void checkOperationPermission() throws ActionException {
        EmailFileAllowedRequest request =
            new EmailFileAllowedRequest(domain.getEnclosedContext());
        if (request.fire().isDenied()) {
            throw new ActionException(texts[0], this);
        }
    }

    private String[] toArray(String... files) {
        List<String> validFiles = new ArrayList<String>();
        for (String file : files) {
            if (StringTools.isValidString(file)) {
                validFiles.add(file);
            }
        }
        return validFiles.toArray(new String[validFiles.size()]);
    }

    private String[] getRecipients() {
        return StringTools.split(to, EMAIL_ADDRESS_SEPARATOR, false);
    }

    private boolean isSecure() {
        return texts[1].equalsIgnoreCase(protocol);
    }

    private Account findAccount(String login) throws Request.RequestException {
        AccountLookupRequest accountLookupRequest = new AccountLookupRequest(login);

        return
            domain
                .post(accountLookupRequest)
                .getAccount();
    }

    private VirtualFileSystem getFileSystem(Account account) throws Exception {
        GroupRequest groupRequest = new GroupRequest(account.getGroupName());

        Group group =
            domain
                .post(groupRequest)
                .getGroup();

        String domainName = domain.getName();

        return
            new CommonFileSystemFactory(domain)
                .create(account, "", group, Variables.templateFilter(domainName, account.getLogin()));

    }

    private boolean isPasswordProtectionEnabled() {
        return new EmailSettings(domain).getConfiguration().isPasswordProtected();
    }

    private char[] generateEmailPassword() {
        return new PasswordGenerator().generateAlphaNumeric(PASSWORD_LENGTH);
    }

    private String createEmailMessageText(Account account, List<EmailFileDescriptor> descriptors, String message, char[] emailPassword)
        throws Request.RequestException {
        AccountSubmitRequest request = new AccountSubmitRequest(account, descriptors, message, emailPassword);

        return
            domain.post(request)
                .getMessageText();
    }

    private void sendEmail(String from, String to, String subject, String message) throws Exception {
        try {
            new FailureEvent(domain, from, to, subject, message).dispatch();
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    private void storeDescriptors(List<EmailFileDescriptor> descriptors) throws Request.RequestException {
        domain.post(new EmailFilesRequest(descriptors));
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Applies the repeating five-key XOR and interns the result.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 64);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ 20);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
