package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferEvent;
import com.elrorio.inet.mft.AdHocTransferRequest;
import com.elrorio.inet.mft.DomainChangeEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;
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

public class AdHocEmailFileTransferAction
    extends AbstractAction
{

    protected static final String DESCRIPTION;
    protected static final String EMAIL_ADDRESS_SEPARATOR = "";
    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        // Decodes the string table: two encoded blocks, each made of length-prefixed
        // segments XOR-ed with a per-block key and a repeating 7-value mask.
        String decoded[] = new String[40];
        int count = 0;
        String data = "";
        int dataLength = ""
            .length();
        char segmentLength = '\005';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while(true)
        {
            position++;
            char chars[] = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                case 0:
                    mask = 65;
                    break;

                case 1:
                    mask = 21;
                    break;

                case 2:
                    mask = 96;
                    break;

                case 3:
                    mask = 102;
                    break;

                case 4:
                    mask = 74;
                    break;

                case 5:
                    mask = 57;
                    break;

                default:
                    mask = 40;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = (new String(chars)).intern();
            position += segmentLength;
            if(position < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }
            if(lastBlock)
                break;
            data = "";
            dataLength = "".length();
            segmentLength = '\007';
            position = -1;
            key = 85;
            lastBlock = true;
        }
        strings = decoded;
        DESCRIPTION = AdHocEmailFileTransferAction.strings[1];
        PropertyDescriptor apropertydescriptor[] = new PropertyDescriptor[25];
        apropertydescriptor[0] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[8], new StringField(), true, false);
        apropertydescriptor[1] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[5], new StringField(), true, false, AdHocEmailFileTransferAction.strings[2]);
        apropertydescriptor[2] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[16], new StringField(), false, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[3] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[4], new StringField(), false, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[4] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[39], new StringField(), true, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[5] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[34], new StringField(), false, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[6] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[38], new StringField(), true, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[7] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[13], new MemoField(), false, false, AdHocEmailFileTransferAction.strings[17]);
        apropertydescriptor[8] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[33], new StringField(), true, false, AdHocEmailFileTransferAction.strings[12]);
        apropertydescriptor[9] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[0], new StringField(), false, false, AdHocEmailFileTransferAction.strings[15]);
        apropertydescriptor[10] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[7], new StringField(), false, false, AdHocEmailFileTransferAction.strings[15]);
        apropertydescriptor[11] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[31], new StringField(), false, false, AdHocEmailFileTransferAction.strings[15]);
        apropertydescriptor[12] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[11], new StringField(), false, false, AdHocEmailFileTransferAction.strings[15]);
        apropertydescriptor[13] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[23], AdHocEmailFileTransferAction.strings[37], new IntegerField(5, 1, 365, 1), true, false);
        apropertydescriptor[14] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[20], new IntegerField(5, 1, 0x7fffffff, 1), false, false);
        apropertydescriptor[15] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[25], new BooleanField(), false, false);
        apropertydescriptor[16] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[29], new StringField(), false, true, AdHocEmailFileTransferAction.strings[32]);
        apropertydescriptor[17] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[24], new IntegerField(80, 1, 65535, 1), false, true, AdHocEmailFileTransferAction.strings[3]);
        apropertydescriptor[18] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[26], new ChoiceField(new String[] {
            AdHocEmailFileTransferAction.strings[9], AdHocEmailFileTransferAction.strings[19]
        }), true, true, AdHocEmailFileTransferAction.strings[3]);
        apropertydescriptor[19] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[21], new FileField(), false, true, AdHocEmailFileTransferAction.strings[30]);
        apropertydescriptor[20] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[27], new FileField(), false, true, AdHocEmailFileTransferAction.strings[18]);
        apropertydescriptor[21] = new PropertyDescriptor(AdHocEmailFileTransferAction.strings[36], new BooleanField(true), false, true);
        apropertydescriptor[22] = ACTION_PRIORITY_DESCRIPTOR;
        apropertydescriptor[23] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        apropertydescriptor[24] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = apropertydescriptor;
    }

    public AdHocEmailFileTransferAction() {
        super(strings[10]);
        maxDownloads = -1;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[14];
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
        Assert.greater(expires, 0x0L, strings[28]);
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

    protected void assertOperationAllowed()
        throws Exception
    {
        try
        {
            domain.context().getEnclosedContext().post(new AdHocTransferEvent());
        }
        catch(Exception e)
        {
            throw new Exception(strings[6]);
        }
    }

    protected void sendMessage()
        throws Exception
    {
        Account account = domain.context().post(new AccountLookupRequest(login)).account;
        AdHocTransferDetails details = details();
        domain.context().getEnclosedContext().post(new AdHocTransferRequest(domain.name(), account, details));
    }

    protected void setResultMessage() {
        resultMessage = strings[35];
    }

    protected AdHocTransferDetails details()
        throws Exception
    {
        URI uri = baseUri();
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setSecure(protocolSecured());
        details.setServerName(uri.getHost());
        details.setServerPort(uri.getPort());
        details.setRecipients(emailAddresses(to, ""));
        details.setCcRecipients(emailAddresses(cc, ""));
        details.setBccRecipients(emailAddresses(bcc, ""));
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

    protected URI baseUri()
        throws Exception
    {
        if(!StringUtils.isNotEmpty(host))
            return domain.context().post(new DomainChangeEvent(protocolSecured())).uri();
        int port = -1;
        if(this.port > 0)
            port = this.port;
        return new URI(protocol, null, host, port, null, null, null);
    }

    protected String[] files() {
        String candidates[] = {
            file1, file2, file3, file4, file5
        };
        List valid = new ArrayList();
        for(int index = 0; index < candidates.length; index++)
        {
            String fileName = candidates[index];
            if(StringUtils.isNotEmpty(fileName))
                valid.add(fileName);
        }

        return (String[])valid.toArray(new String[0]);
    }

    private String[] emailAddresses(String recipients, String delimeter) {
        return recipients == null ? null : StringUtils.split(recipients, delimeter, false);
    }

    private String emailTemplate(String fileName)
        throws IOException
    {
        if(fileName == null || fileName.isEmpty())
            return null;
        else
            return StreamUtils.readString(new File(fileName), StandardCharsets.UTF_8);
    }

    private boolean protocolSecured() {
        return strings[22].equalsIgnoreCase(protocol);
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
    private static final String strings[];
}
