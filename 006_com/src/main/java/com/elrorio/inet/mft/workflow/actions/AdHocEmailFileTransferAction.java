package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AccountLookup;
import com.elrorio.inet.mft.AdHocTransferSubmission;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RecipientInfo;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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
import java.util.Optional;
import java.util.stream.Stream;

public class AdHocEmailFileTransferAction extends AbstractAction {
    private static final String[] stringTable;

    // Decodes the two encoded parts of the string table; after the first chunk each chunk length is read from the text
    static {
        String[] strings = new String[46];
        int[] masks = { 126, 24, 36, 117, 51, 88, 95 };
        int stringIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkSize = 5;
        int position = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            char[] chunk = encoded.substring(position += 1,
                    position + chunkSize).toCharArray();
            int i = 0;
            do {
                chunk[i] ^= key ^ masks[i % 7];
                i++;
            } while (i < chunk.length);
            strings[stringIndex++] = new String(chunk).intern();
            position += chunkSize;
            if (position < length) {
                chunkSize = encoded.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                encoded = "";
                length = encoded.length();
                chunkSize = 5;
                position = -1;
                key = 34;
            }
        }
        stringTable = strings;
    }

    protected static final String DESCRIPTION = stringTable[31];
    protected static final String EMAIL_ADDRESS_SEPARATOR = "";
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(stringTable[41], new StringField(), true, false, stringTable[4]),
            new PropertyDescriptor(stringTable[38], new StringField(), true, false, stringTable[37]),
            new PropertyDescriptor(stringTable[35], new StringField(), false, false, stringTable[34]),
            new PropertyDescriptor(stringTable[7], new StringField(), false, false, stringTable[34]),
            new PropertyDescriptor(stringTable[5], new StringField(), true, false, stringTable[34]),
            new PropertyDescriptor(stringTable[19], new StringField(), false, false, stringTable[34]),
            new PropertyDescriptor(stringTable[45], new StringField(), true, false, stringTable[34]),
            new PropertyDescriptor(stringTable[42], new MemoField(), false, false, stringTable[34]),
            new PropertyDescriptor(stringTable[29], new StringField(), true, false, stringTable[23]),
            new PropertyDescriptor(stringTable[33], new StringField(), false, false, stringTable[0]),
            new PropertyDescriptor(stringTable[9], new StringField(), false, false, stringTable[0]),
            new PropertyDescriptor(stringTable[40], new StringField(), false, false, stringTable[0]),
            new PropertyDescriptor(stringTable[13], new StringField(), false, false, stringTable[0]),
            new PropertyDescriptor(stringTable[2], stringTable[30], new IntegerField(5, 1, 365, 1), true, false, stringTable[6]),
            new PropertyDescriptor(stringTable[43], new IntegerField(5, 1, Integer.MAX_VALUE, 1), false, false, stringTable[39]),
            new PropertyDescriptor(stringTable[20], new BooleanField(), false, false, stringTable[39]),
            new PropertyDescriptor(stringTable[3], stringTable[32], ChoiceField.createRangeChoice(1, 365, true), false, false, stringTable[39]),
            new PropertyDescriptor(stringTable[27], new StringField(), false, true, stringTable[26]),
            new PropertyDescriptor(stringTable[36], new IntegerField(80, 1, 65535, 1), false, true, stringTable[24]),
            new PropertyDescriptor(stringTable[16], new ChoiceField(new String[] { stringTable[8], stringTable[44] }), true, true, stringTable[24]),
            new PropertyDescriptor(stringTable[15], new FileField(), false, true, stringTable[12]),
            new PropertyDescriptor(stringTable[18], new FileField(), false, true, stringTable[11]),
            new PropertyDescriptor(stringTable[14], new BooleanField(true), false, true, stringTable[11]),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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
    protected int deleteAfterDays;
    protected String host;
    protected int port;
    protected boolean multipartEmail;
    protected String textTemplate;
    protected String htmlTemplate;

    public AdHocEmailFileTransferAction() {
        super(stringTable[22]);
        deleteAfterDays = -1;
        maxDownloads = -1;
    }

    @Override
    public String getGroup() {
        return stringTable[25];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable[28];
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
        Assert.greater(expires, 0L, stringTable[21]);
        this.expires = expires;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public void setDeleteAfterDays(String deleteAfterDays) {
        try {
            this.deleteAfterDays = Integer.valueOf(deleteAfterDays);
        } catch (NumberFormatException ex) {
            this.deleteAfterDays = -1;
        }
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
            throw new Exception(stringTable[17]);
        }
    }

    protected void sendMessage() throws Exception {
        Account impersonateAccount = domain.context().post(new AccountLookup(login)).account;
        AdHocTransferDetails transferDetails = details();
        domain.context().getEnclosedContext().post(new AdHocTransferSubmission(
                domain.name(),
                impersonateAccount,
                transferDetails
        ));
    }

    protected void setResultMessage() {
        resultMessage = stringTable[1];
    }

    protected AdHocTransferDetails details() throws Exception {
        URI baseUri = baseUri();
        AdHocTransferDetails transferDetails = new AdHocTransferDetails();
        transferDetails.setSecure(protocolSecured());
        transferDetails.setServerName(baseUri.getHost());
        transferDetails.setServerPort(baseUri.getPort());
        transferDetails.setRecipients(recipientsFor(to, EMAIL_ADDRESS_SEPARATOR));
        transferDetails.setCcRecipients(recipientsFor(cc, EMAIL_ADDRESS_SEPARATOR));
        transferDetails.setBccRecipients(recipientsFor(bcc, EMAIL_ADDRESS_SEPARATOR));
        transferDetails.setSender(from);
        transferDetails.setReplyTo(replyTo);
        transferDetails.setSubject(subject);
        transferDetails.setMessage(message);
        transferDetails.setFiles(files());
        transferDetails.setExpireAfterDays(expires);
        transferDetails.setMaxDownloads(maxDownloads);
        transferDetails.setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
        transferDetails.setDeleteAfterDays(deleteAfterDays);
        transferDetails.setMultipartEmail(multipartEmail);
        transferDetails.setTextTemplate(emailTemplate(textTemplate));
        transferDetails.setHtmlTemplate(emailTemplate(htmlTemplate));
        return transferDetails;
    }

    protected URI baseUri() throws Exception {
        return TextUtil.isNotBlank(host)
                ? new URI(protocol, null, host,
                    (port > 0) ? port : -1,
                    null, null, null)
                : domain.context()
                .post(new BaseUriRequest(protocolSecured())).uri();
    }

    protected String[] files() {
        List<String> filenames = new ArrayList<>();
        for (String filename : new String[] { file1, file2, file3, file4, file5 }) {
            if (TextUtil.isNotBlank(filename)) {
                filenames.add(filename);
            }
        }
        return filenames.toArray(new String[0]);
    }

    private RecipientInfo[] recipientsFor(String addresses, String separator) {
        if (addresses == null) {
            return null;
        }
        return Stream.of(TextUtil.splitOnAny(addresses, separator, false))
                .map(RecipientInfo.Email::fromString)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toArray(RecipientInfo[]::new);
    }

    private String emailTemplate(String emailTemplate) throws IOException {
        if (emailTemplate == null || emailTemplate.isEmpty()) {
            return null;
        }
        return StreamUtils.readString(new File(emailTemplate), StandardCharsets.UTF_8);
    }

    private boolean protocolSecured() {
        return stringTable[10].equalsIgnoreCase(protocol);
    }
}
