package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.AdHocTransferSubmit;
import com.elrorio.inet.mft.OperationPermissionCheck;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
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

    private static final String[] strings = decodeStrings();

    protected static final String DESCRIPTION = strings[17];
    protected static final String EMAIL_ADDRESS_SEPARATOR = "";
    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[25], new StringField(), true, false),
                new PropertyDescriptor(strings[38], new StringField(), true, false, strings[34]),
                new PropertyDescriptor(strings[28], new StringField(), false, false, strings[14]),
                new PropertyDescriptor(strings[22], new StringField(), false, false, strings[14]),
                new PropertyDescriptor(strings[10], new StringField(), true, false, strings[14]),
                new PropertyDescriptor(strings[7], new StringField(), false, false, strings[14]),
                new PropertyDescriptor(strings[39], new StringField(), true, false, strings[14]),
                new PropertyDescriptor(strings[16], new MemoField(), false, false, strings[14]),
                new PropertyDescriptor(strings[30], new StringField(), true, false, strings[1]),
                new PropertyDescriptor(strings[31], new StringField(), false, false, strings[19]),
                new PropertyDescriptor(strings[3], new StringField(), false, false, strings[19]),
                new PropertyDescriptor(strings[21], new StringField(), false, false, strings[19]),
                new PropertyDescriptor(strings[13], new StringField(), false, false, strings[19]),
                new PropertyDescriptor(strings[20], strings[2], new IntegerField(5, 1, 365, 1), true, false),
                new PropertyDescriptor(strings[37], new IntegerField(5, 1, Integer.MAX_VALUE, 1), false, false),
                new PropertyDescriptor(strings[23], new BooleanField(), false, false),
                new PropertyDescriptor(strings[35], new StringField(), false, true, strings[24]),
                new PropertyDescriptor(strings[18], new IntegerField(80, 1, 65535, 1), false, true, strings[0]),
                new PropertyDescriptor(strings[6], new ChoiceField(new String[]{strings[5], strings[32]}), true, true, strings[0]),
                new PropertyDescriptor(strings[33], new FileField(), false, true, strings[9]),
                new PropertyDescriptor(strings[15], new FileField(), false, true, strings[11]),
                new PropertyDescriptor(strings[36], new BooleanField(true), false, true),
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
        super(strings[4]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[27];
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
        Assert.greater(expires, 0L, strings[12]);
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
            domain.context().getEnclosedContext().post(new OperationPermissionCheck());
        } catch (Exception e) {
            throw new Exception(strings[8]);
        }
    }

    protected void sendMessage() throws Exception {
        Account account = domain.context().post(new AccountLookupRequest(login)).account;
        AdHocTransferDetails details = details();
        domain.context().getEnclosedContext().post(new AdHocTransferSubmit(domain.name(), account, details));
    }

    protected void setResultMessage() {
        resultMessage = strings[26];
    }

    protected AdHocTransferDetails details() throws Exception {
        URI uri = baseUri();

        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setSecure(protocolSecured());
        details.setServerName(uri.getHost());
        details.setServerPort(uri.getPort());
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
        if (!StringUtils.isNotBlank(host)) {
            return domain.context().post(new BaseUriRequest(protocolSecured())).uri();
        }

        int port = this.port > 0 ? this.port : -1;
        return new URI(protocol, null, host, port, null, null, null);
    }

    protected String[] files() {
        String[] files = {file1, file2, file3, file4, file5};
        List<String> filesList = new ArrayList<>();
        for (String file : files) {
            if (StringUtils.isNotBlank(file)) {
                filesList.add(file);
            }
        }
        return filesList.toArray(new String[0]);
    }

    private String[] emailAddresses(String addresses, String separator) {
        return addresses != null ? StringUtils.splitAny(addresses, separator, false) : null;
    }

    private String emailTemplate(String templatePath) throws IOException {
        return templatePath != null && !templatePath.isEmpty() ? IoUtils.readString(new File(templatePath), StandardCharsets.UTF_8) : null;
    }

    private boolean protocolSecured() {
        return strings[29].equalsIgnoreCase(protocol);
    }

    // Builds the class's string table from its two encoded blocks.
    private static String[] decodeStrings() {
        String[] decoded = new String[40];
        int count = decodeBlock("", '\n', 72, decoded, 0);
        decodeBlock("", '\u0002', 65, decoded, count);
        return decoded;
    }

    // Each block is a first chunk of the given length, followed by chunks each prefixed with its length char.
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int offset) {
        int[] mask = {49, 45, 123, 72, 117, 104, 92};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask[i % 7];
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }
}
