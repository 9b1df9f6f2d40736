package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.managedtransfer.EnclosedContextCheckRequest;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdHocTransferSender;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.DomainFileSystemFactory;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdHocEmailFileTransferAction extends AbstractAction {

    protected static final String   DESCRIPTION               =
            unmask(mask(""));
    protected static final String   EMAIL_ADDRESS_SEPARATOR   = "";

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(unmask(mask("")), new StringField(), true, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), true, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), true, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), true, false),
        new PropertyDescriptor(unmask(mask("")), new MemoField(), false, false),
        new PropertyDescriptor(
            unmask(mask("")),
            new ChoiceField(
                    new String[] {
                            unmask(mask("")), unmask(mask(""))
                    }),
            true, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), true, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), false, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), false, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), false, false),
        new PropertyDescriptor(unmask(mask("")), new StringField(), false, false),
        new PropertyDescriptor(
            unmask(mask("")),
            unmask(mask("")),
            new IntegerField(5, 1, 365, 1),
            true, false),
        new PropertyDescriptor(
                unmask(mask("")),
                new IntegerField(5, 1, Integer.MAX_VALUE, 1),
                false, false),
        new PropertyDescriptor(
                unmask(mask("")),
                new BooleanField(),
                false, false),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected String   login;
    protected String   to;
    protected String   from;
    protected String   subject;
    protected String   message;
    protected String   protocol;
    protected String   file1;
    protected String   file2;
    protected String   file3;
    protected String   file4;
    protected String   file5;
    protected int      expires;
    protected int      maxDownloads                = -1;
    protected boolean  deleteAfterMaxDownloads;

    protected TransferSession    operationContext;
    protected AdHocTransferDetails details;
    protected AdHocTransferService transferService;
    
    private static final String[] messages;  
    
    static {
    	String[] messagek = new String[5];
    	messagek[0] = unmask(mask(""));
    	messagek[1] = unmask(mask(""));
    	messagek[2] = unmask(mask(""));
    	messagek[3] = unmask(mask(""));
    	messagek[4] = unmask(mask(""));
    	
    	messages = messagek;
    }

    public AdHocEmailFileTransferAction() {
        super(messages[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public void setTo(String to) {
        Assert.isValidString(to);
        this.to = to;
    }

    public void setFrom(String from) {
        Assert.isValidString(from);
        this.from = from;
    }

    public void setSubject(String subject) {
        Assert.isValidString(subject);
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProtocol(String protocol) {
        Assert.isValidString(protocol);
        this.protocol = protocol;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    public void setFile4(String file4) {
        this.file4 = file4;
    }

    public void setFile5(String file5) {
        this.file5 = file5;
    }

    public void setExpires(int expires) {
        Assert.greater(expires, 0L, messages[1]);
        this.expires = expires;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    @Override
    protected void execute() throws Exception {
        assertOperationAllowed();
        sendMessage();
        setResultMessage();
    }

    protected void assertOperationAllowed() throws Exception {
        try {
            domain.getEnclosedContext().post(new EnclosedContextCheckRequest());
        } catch (Exception e) {
            throw new Exception(messages[0]);
        }
    }

    protected void sendMessage() throws Exception {
        initOperationContext();
        initFileSystem();
        initDetails();
        initTransferService();
        makeTransfer();
    }

    protected void setResultMessage() {
        resultMessage = messages[4];
    }

    private void initOperationContext() throws Exception {
        operationContext = new TransferSession(
                new TransportAddress("", 0),
                new TransportAddress("", 0));
        operationContext.account = domain.post(new AccountRequest2(login)).getAccount();
        operationContext.applyAccountLimits();
        operationContext.secured = isProtocolSecured();
        operationContext.denied =
                operationContext.secured;
    }

    protected void initFileSystem() throws Exception {
        boolean controlFlag = AbstractRemoteAction.controlFlag;
        Collection<Group> groups = new ArrayList<Group>();
        for (String groupName : operationContext.account.getGroups()) {
            Group group = findGroup(groupName);
            if (group != null) {
                groups.add(group);
            }
            if (controlFlag) {
                break;
            }
        }
        FileSystemFactory factory = new DomainFileSystemFactory(domain);
        operationContext.status =
                factory.createFileSystem(
                        operationContext.account,
                        "",
                        groups,
                        "");
    }

    protected void initDetails() {
        boolean controlFlag = AbstractRemoteAction.controlFlag;
        details = new AdHocTransferDetails();
        details.setFiles(getFiles());
        details.setSender(from);
        details.setRecipients(
                StringTools.split(to, EMAIL_ADDRESS_SEPARATOR, false));
        details.setSubject(subject);
        details.setMessage(message);
        details.setExpireAfterDays(expires);
        details.setSecure(isProtocolSecured());
        details.setMaxDownloads(maxDownloads);
        details.setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
        if (controlFlag) {
            AbstractEvent.flowSwitch = !AbstractEvent.flowSwitch;
        }
    }

    protected void initTransferService() {
        transferService =
                new AdHocTransferManager(
                        domain, operationService,
                        new EmailAdHocTransferSender(domain));
    }

    protected void makeTransfer() throws Exception {
        transferService.createAdvice(operationContext, details);
    }

    protected Group findGroup(String groupName) throws Exception {
        return domain.post(new GroupRequest(groupName)).getGroup();
    }

    protected String[] getFiles() {
        boolean controlFlag = AbstractRemoteAction.controlFlag;
        String[] files = {file1, file2, file3, file4, file5};
        List<String> validFiles = CollectionTools.newList();
        for (String file : files) {
            if (StringTools.isValidString(file)) {
                validFiles.add(file);
            }
            if (controlFlag) {
                break;
            }
        }
        String[] result = validFiles.toArray(new String[validFiles.size()]);
        if (AbstractEvent.flowSwitch) {
            AbstractRemoteAction.controlFlag = !controlFlag;
        }
        return result;
    }

    private boolean isProtocolSecured() {
        return messages[3].equalsIgnoreCase(protocol);
    }

    // Strings are stored masked; these two steps restore them.
    private static char[] mask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
