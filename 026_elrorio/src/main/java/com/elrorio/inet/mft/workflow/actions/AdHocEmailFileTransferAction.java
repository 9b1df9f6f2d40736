package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AdHocTransferAllowedRequest;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.BaseUriRequest;
import com.elrorio.inet.filetransfer.TransferRequestEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdHocEmailFileTransferAction extends AbstractAction {
    protected static final String DESCRIPTION;

    protected static final String EMAIL_ADDRESS_SEPARATOR = "";

    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] lookupStrings;

    static {
        // Decodes the length-prefixed, XOR-encoded string table
        String[] strArray = new String[40];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int index = -1;
        int key = 50;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strArray[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\t';
            index = -1;
            key = 29;
        }
        lookupStrings = strArray;
    }

    static {
        DESCRIPTION = lookupStrings[10];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(lookupStrings[36], new StringField(), true, false),
                new PropertyDescriptor(lookupStrings[14], new StringField(), true, false, lookupStrings[28]),
                new PropertyDescriptor(lookupStrings[31], new StringField(), false, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[17], new StringField(), false, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[6], new StringField(), true, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[0], new StringField(), false, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[23], new StringField(), true, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[26], new MemoField(), false, false, lookupStrings[18]),
                new PropertyDescriptor(lookupStrings[34], new StringField(), true, false, lookupStrings[32]),
                new PropertyDescriptor(lookupStrings[7], new StringField(), false, false, lookupStrings[27]),
                new PropertyDescriptor(lookupStrings[13], new StringField(), false, false, lookupStrings[27]),
                new PropertyDescriptor(lookupStrings[16], new StringField(), false, false, lookupStrings[27]),
                new PropertyDescriptor(lookupStrings[21], new StringField(), false, false, lookupStrings[27]),
                new PropertyDescriptor(lookupStrings[1], lookupStrings[19], new IntegerField(5, 1, 365, 1), true, false),
                new PropertyDescriptor(lookupStrings[25], new IntegerField(5, 1, Integer.MAX_VALUE, 1), false, false),
                new PropertyDescriptor(lookupStrings[8], new BooleanField(), false, false),
                new PropertyDescriptor(lookupStrings[15], new StringField(), false, true, lookupStrings[37]),
                new PropertyDescriptor(lookupStrings[2], new IntegerField(80, 1, 65535, 1), false, true, lookupStrings[24]),
                new PropertyDescriptor(lookupStrings[39], new ChoiceField(new String[]{lookupStrings[20], lookupStrings[3]}), true, true, lookupStrings[24]),
                new PropertyDescriptor(lookupStrings[12], new FileField(), false, true, lookupStrings[9]),
                new PropertyDescriptor(lookupStrings[29], new FileField(), false, true, lookupStrings[38]),
                new PropertyDescriptor(lookupStrings[35], new BooleanField(true), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String login;
    protected String to;
    protected String cc;
    protected String bcc;
    protected String from;
    protected String replyTo;
    protected String subject;
    protected String message;
    protected String protocol;
    protected String file1;
    protected String file2;
    protected String file3;
    protected String file4;
    protected String file5;
    protected int expires;
    protected int maxDownloads = -1;
    protected boolean deleteAfterMaxDownloads;
    protected String host;
    protected int port;
    protected boolean multipartEmail;
    protected String textTemplate;
    protected String htmlTemplate;

    public AdHocEmailFileTransferAction() {
        super(lookupStrings[30]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return lookupStrings[22];
    }

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public void setTo(String to) {
        Assert.isValidString(to);
        this.to = to;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setFrom(String from) {
        Assert.isValidString(from);
        this.from = from;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setSubject(String subject) {
        Assert.isValidString(subject);
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFile1(String file) {
        this.file1 = file;
    }

    public void setFile2(String file) {
        this.file2 = file;
    }

    public void setFile3(String file) {
        this.file3 = file;
    }

    public void setFile4(String file) {
        this.file4 = file;
    }

    public void setFile5(String file) {
        this.file5 = file;
    }

    public void setExpires(int expires) {
        Assert.greater(expires, 0L, lookupStrings[33]);
        this.expires = expires;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public void setProtocol(String protocol) {
        Assert.isValidString(protocol);
        this.protocol = protocol;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setMultipartEmail(boolean multipartEmail) {
        this.multipartEmail = multipartEmail;
    }

    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    @Override
    protected void execute() throws Exception {
        assertOperationAllowed();
        sendMessage();
        setResultMessage();
    }

    protected void assertOperationAllowed() throws Exception {
        try {
            domain.context().getEnclosedContext().post(new AdHocTransferAllowedRequest());
        } catch (Exception e) {
            throw new Exception(lookupStrings[5]);
        }
    }

    protected void sendMessage() throws Exception {
        AccountLookupRequest request = new AccountLookupRequest(login);
        Account account = domain.context().post(request).account;
        AdHocTransferDetails details = details();
        TransferRequestEvent event = new TransferRequestEvent(domain.name(), account, details);
        domain.context().getEnclosedContext().post(event);
    }

    protected void setResultMessage() {
        resultMessage = lookupStrings[11];
    }

    protected AdHocTransferDetails details() throws Exception {
        URI baseUri = baseUri();

        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setSecure(protocolSecured());
        details.setServerName(baseUri.getHost());
        details.setServerPort(baseUri.getPort());
        details.setRecipients(emailAddresses(to, EMAIL_ADDRESS_SEPARATOR));
        details.setCcRecipients(emailAddresses(cc, EMAIL_ADDRESS_SEPARATOR));
        details.setBccRecipients(emailAddresses(bcc, EMAIL_ADDRESS_SEPARATOR));
        details.setSender(from);
        details.setReplyTo(replyTo);
        details.setSubject(subject);
        details.setMessage(message);
        details.setFiles(files());
        details.setExpireAfterDays(expires);
        details.setMaxDownloads(maxDownloads);
        details.setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
        details.setMultipartEmail(multipartEmail);
        details.setTextTemplate(emailTemplate(textTemplate));
        details.setHtmlTemplate(emailTemplate(htmlTemplate));
        return details;
    }

    protected URI baseUri() throws Exception {
        return StringUtils.hasText(host)
                ? new URI(protocol, null, host, port > 0 ? port : -1, null, null, null)
                : domain.context().post(new BaseUriRequest(protocolSecured())).uri();
    }

    protected String[] files() {
        final String[] filary = {file1, file2, file3, file4, file5};
        List<String> files = new ArrayList<String>();

        if (!PartnerField.isEnabled()) {
            return filary;
        }
        for (String f : filary) {
            if (StringUtils.hasText(f)) {
                files.add(f);
            }
        }

        return files.toArray(new String[0]);
    }

    private String[] emailAddresses(final String s, final String t) {
        return s != null ? StringUtils.split(s, t, false) : null;
    }

    private String emailTemplate(final String t) throws IOException {
        if (t == null || t.isEmpty()) {
            return null;
        }

        return StreamCloser.readString(new File(t), StandardCharsets.UTF_8);
    }

    private boolean protocolSecured() {
        return lookupStrings[4].equalsIgnoreCase(protocol);
    }
}
