package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferEvent;
import com.elrorio.inet.mft.BaseUriEvent;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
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

    private static final String[] stringTable2 = unpackStrings();

    protected static final String DESCRIPTION = stringTable2[0];
    protected static final String EMAIL_ADDRESS_SEPARATOR = "";
    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(stringTable2[18], new StringField(), true, false),
                new PropertyDescriptor(stringTable2[35], new StringField(), true, false, stringTable2[36]),
                new PropertyDescriptor(stringTable2[3], new StringField(), false, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[14], new StringField(), false, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[4], new StringField(), true, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[22], new StringField(), false, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[29], new StringField(), true, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[13], new MemoField(), false, false, stringTable2[37]),
                new PropertyDescriptor(stringTable2[5], new StringField(), true, false, stringTable2[15]),
                new PropertyDescriptor(stringTable2[21], new StringField(), false, false, stringTable2[11]),
                new PropertyDescriptor(stringTable2[19], new StringField(), false, false, stringTable2[11]),
                new PropertyDescriptor(stringTable2[24], new StringField(), false, false, stringTable2[11]),
                new PropertyDescriptor(stringTable2[9], new StringField(), false, false, stringTable2[11]),
                new PropertyDescriptor(stringTable2[39], stringTable2[32], new IntegerField(5, 1, 365, 1), true, false),
                new PropertyDescriptor(stringTable2[27], new IntegerField(5, 1, Integer.MAX_VALUE, 1), false, false),
                new PropertyDescriptor(stringTable2[25], new BooleanField(), false, false),
                new PropertyDescriptor(stringTable2[2], new StringField(), false, true, stringTable2[38]),
                new PropertyDescriptor(stringTable2[16], new IntegerField(80, 1, 65535, 1), false, true, stringTable2[23]),
                new PropertyDescriptor(stringTable2[20], new ChoiceField(new String[]{stringTable2[17], stringTable2[30]}), true, true, stringTable2[23]),
                new PropertyDescriptor(stringTable2[8], new FileField(), false, true, stringTable2[7]),
                new PropertyDescriptor(stringTable2[1], new FileField(), false, true, stringTable2[6]),
                new PropertyDescriptor(stringTable2[26], new BooleanField(true), false, true),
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
    protected int maxDownloads;
    protected boolean deleteAfterMaxDownloads;
    protected String host;
    protected int port;
    protected boolean multipartEmail;
    protected String textTemplate;
    protected String htmlTemplate;

    public AdHocEmailFileTransferAction() {
        super(stringTable2[12]);
        maxDownloads = -1;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable2[28];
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
        Assert.greater(expires, 0L, stringTable2[10]);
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
            domain.context().getEnclosedContext().post(new EmptyEvent());
        } catch (Exception e) {
            throw new Exception(stringTable2[31]);
        }
    }

    protected void sendMessage() throws Exception {
        Account account = domain.context().post(new AccountEvent(login)).account;
        AdHocTransferDetails details = details();
        domain.context().getEnclosedContext().post(new AdHocTransferEvent(domain.name(), account, details));
    }

    protected void setResultMessage() {
        resultMessage = stringTable2[33];
    }

    protected AdHocTransferDetails details() throws Exception {
        URI uri = baseUri();
        int[] state = PartnerField.getState();
        AdHocTransferDetails details = new AdHocTransferDetails();
        try {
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
            if (Parameters.getState() != null) {
                PartnerField.setState(new int[3]);
            }
            return details;
        } catch (Exception e) {
            throw e;
        }
    }

    protected URI baseUri() throws Exception {
        try {
            if (StringUtils.isNotBlank(host)) {
                int port = this.port > 0 ? this.port : -1;
                return new URI(protocol, null, host, port, null, null, null);
            } else {
                return domain.context().post(new BaseUriEvent(protocolSecured())).uri();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected String[] files() {
        String[] files = new String[]{file1, file2, file3, file4, file5};
        List fileList = new ArrayList();
        int[] state = PartnerField.getState();
        for (String file : files) {
            if (state != null) {
                return files;
            }
            if (StringUtils.isNotBlank(file)) {
                fileList.add(file);
            }
        }
        return (String[]) fileList.toArray(new String[0]);
    }

    private String[] emailAddresses(String addresses, String separator) {
        return addresses != null ? StringUtils.split(addresses, separator, false) : null;
    }

    private String emailTemplate(String templatePath) throws IOException {
        try {
            return templatePath == null || templatePath.isEmpty() ? null : StreamUtils.readString(new File(templatePath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw e;
        }
    }

    private boolean protocolSecured() {
        return stringTable2[34].equalsIgnoreCase(protocol);
    }

    private static String[] unpackStrings() {
        String[] strings = new String[40];
        int count = unpackTable("", '#', 123, strings, 0);
        unpackTable("", '\n', 93, strings, count);
        return strings;
    }

    // Splits a packed table into segments, each preceded by its length, and unmasks every character.
    private static int unpackTable(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                return count;
            }
            segmentLength = packed.charAt(position);
        }
    }
}
