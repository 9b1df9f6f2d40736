package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.filetransfer.ValidationRequest;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.adhoctransfer.DefaultAdHocTransferService;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdviceSender;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdHocEmailFileTransferAction extends AbstractAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String EMAIL_ADDRESS_SEPARATOR = "";
    private static final PropertyDescriptor[] DESCRIPTORS;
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

    public AdHocEmailFileTransferAction() {
        super(strings[4]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        Assert.isValidString(to);
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        Assert.isValidString(from);
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        Assert.isValidString(subject);
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        Assert.isValidString(protocol);
        this.protocol = protocol;
    }

    public String getFile1() {
        return file1;
    }

    public void setFile1(String file1) {
        Assert.isValidString(file1);
        this.file1 = file1;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public String getFile3() {
        return file3;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    public String getFile4() {
        return file4;
    }

    public void setFile4(String file4) {
        this.file4 = file4;
    }

    public String getFile5() {
        return file5;
    }

    public void setFile5(String file5) {
        this.file5 = file5;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        Assert.greater(expires, 0L, strings[2]);
        this.expires = expires;
    }

    @Override
    protected void execute() throws Exception {
        checkOperationPermission();
        Account account = findAccount(login);
        FileSystem fileSystem = createFileSystem(account);
        AdHocTransferDetails details = getDetails();
        NullConnection connection = new NullConnection();
        getTransferService().sendAdvice(connection, account, fileSystem, details);
        resultMessage = strings[0];
    }

    private AdHocTransferDetails getDetails() {
        AdHocTransferDetails result = new AdHocTransferDetails();
        result.setFiles(toArray(file1, file2, file3, file4, file5));
        result.setSender(from);
        result.setRecipients(StringTools.split(to, EMAIL_ADDRESS_SEPARATOR, false));
        result.setSubject(subject);
        result.setMessage(message);
        result.setExpireAfterDays(expires);
        result.setSecure(strings[3].equalsIgnoreCase(protocol));
        return result;
    }

    private AdHocTransferService getTransferService() {
        return new DefaultAdHocTransferService(domain, new EmailAdviceSender(domain));
    }

    private void checkOperationPermission() throws Action.ActionException {
        try {
            domain.getEnclosedContext().post(new ValidationRequest());
        } catch (Exception e) {
            throw new Action.ActionException(strings[1], this);
        }
    }

    private String[] toArray(String... strings) {
        List<String> values = new ArrayList<String>();
        for (String s : strings) {
            if (StringTools.isValidString(s)) {
                values.add(s);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    private FileSystem createFileSystem(Account account) throws Exception {
        Collection<Group> groups = new ArrayList<Group>();
        for (String groupName : account.getGroups()) {
            Group group = findGroup(groupName);
            if (group != null) {
                groups.add(group);
            }
        }
        return new ResourceCollector(domain).createFileFromAccount(
                account,
                "",
                groups,
                TextReplacements.fullReplacer(
                        domain.getName(),
                        account.getLogin(),
                        account.getGroupName()
                )
        );
    }

    private Account findAccount(String login) throws Request.RequestException {
        return domain.post(new AccountLookupRequest(login)).getResult();
    }

    private Group findGroup(String groupName) throws Exception {
        return domain.post(new GroupRequest(groupName)).getResult();
    }

    // Connection stand-in without an underlying socket.
    private class NullConnection implements Connection {
        public String getRemoteAddress() {
            return "";
        }

        public int getRemotePort() {
            return 0;
        }

        public String getLocalAddress() {
            return "";
        }

        public int getLocalPort() {
            return 0;
        }

        public long getTimeout() {
            return 0;
        }

        public void setTimeout(long timeout) {
        }

        public InputStream getInputStream() {
            throw new UnsupportedOperationException();
        }

        public OutputStream getOutputStream() {
            throw new UnsupportedOperationException();
        }

        public void close() {
        }

        public boolean isClosed() {
            throw new UnsupportedOperationException();
        }
    }

    private static final String[] strings;

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '#';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char digit = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = ']';
                    break;
                case 1:
                    key = 'S';
                    break;
                case 2:
                    key = 'g';
                    break;
                case 3:
                    key = 'M';
                    break;
                default:
                    key = '#';
                    break;
            }
            chars[i] = (char) (digit ^ key);
        }
        return new String(chars).intern();

    }

    static {
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new MemoField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars(""))})),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new IntegerField(5, 1, 365, 1)),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

}
