package com.elrorio.inet.mft.workflow.actions;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.Hashing;
import com.elrorio.util.Parameters;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

@BeanMarker
public class AmazonSqsConsumeMessageAction extends AbstractAction {

    protected static final String DESCRIPTION;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

    protected String partner;

    protected String queueUrl;

    protected String messageDirectory;

    protected DataCodec<AmazonSqsMessageData> dataCodec = new AmazonSqsMessageData.JsonCodec();

    public AmazonSqsConsumeMessageAction() {
        super(stringTable[3]);
    }

    @Override
    public String getDescription() {
        return stringTable[1];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setQueueUrl(String queueUrl) {
        Parameters.assertNotNull(queueUrl);
        this.queueUrl = queueUrl;
    }

    public void setMessageDirectory(String messageDirectory) {
        Parameters.assertNotNull(messageDirectory);
        this.messageDirectory = messageDirectory;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner tp = domain.bus().post(new TradingPartnerRequest(partner)).tradingPartner;
        AmazonSQS client = clientBuilder(tp).build();
        ReceiveMessageRequest request = prepareRequest();
        ReceiveMessageResult result;
        int affectedMessages = 0;
        while (! (result = client.receiveMessage(request)).getMessages().isEmpty()) {
            List<Message> messages = result.getMessages();
            store(messages);
            affectedMessages += messages.size();
        }
        resultMessage = String.format(stringTable[5], affectedMessages);
    }

    private AmazonSQSClientBuilder clientBuilder(TradingPartner tp) {
        ClientConfiguration cfg = new ClientConfiguration().withConnectionTimeout(tp.getConnectionTimeout());
        AmazonSQSClientBuilder builder = AmazonSQSClientBuilder.standard().withClientConfiguration(cfg);
        TradingPartner.AmazonAwsData data = tp.getAmazonAwsData();
        switch (data.getAuthenticationType()) {
            case CREDENTIALS:
                builder.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(tp.getUsername(), tp.getPassword())));
                break;
            case IAM_ROLE:
                builder.withCredentials(new InstanceProfileCredentialsProvider(false));
                break;
        }
        builder.setRegion(data.getRegion());
        return builder;
    }

    private ReceiveMessageRequest prepareRequest() {
        return new ReceiveMessageRequest(queueUrl).withMaxNumberOfMessages(MAX_NUMBER_OF_MESSAGES_PER_REQUEST);
    }

    private void store(List<Message> messages) throws Exception {
        for (Message m : messages) {
            String filename = filenameFor(m);
            Path destination = Paths.get(messageDirectory, filename);
            try (OutputStream out = Files.newOutputStream(destination)) {
                dataCodec.write(AmazonSqsMessageData.dataFor(m), out);
            }
            domain.bus().post(new AmazonSqsMessageConsumedEvent(domain.name(),
                    destination.toAbsolutePath().toString(), Paths.get(messageDirectory).toAbsolutePath().toString(),
                    m.getMessageId(), m.getReceiptHandle(), m.getMD5OfBody(), m.getBody()));
        }
    }

    private String filenameFor(Message message) {
        return String.format(stringTable[0], ByteFormat.format(Hashing.defaultHasher().hash(message.getMessageId().
                getBytes(StandardCharsets.UTF_8)), ""));
    }

    private static final String[] stringTable = strings();

    /**
     * Decodes the obfuscated string table. Each chunk holds segments, every segment
     * after the first one being preceded by a char holding its length.
     */
    private static String[] strings() {
        String[] strings = new String[9];
        int count = decodeChunk("", 10, 113, strings, 0);
        decodeChunk("", 16, 104, strings, count);
        return strings;
    }

    private static int decodeChunk(String x, int firstLength, int shift, String[] strings, int count) {
        int r = firstLength;
        int xIndex = -1;
        while (true) {
            xIndex++;
            strings[count++] = decode(x.substring(xIndex, xIndex + r), shift);
            xIndex += r;
            if (xIndex >= x.length()) {
                return count;
            }
            r = x.charAt(xIndex);
        }
    }

    private static String decode(String y, int shift) {
        char[] chars = y.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (shift ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 52;
            case 1:
                return 101;
            case 2:
                return 115;
            case 3:
                return 5;
            case 4:
                return 14;
            case 5:
                return 21;
            default:
                return 45;
        }
    }

    static {
        DESCRIPTION = stringTable[2];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(stringTable[8],
                        new PartnerField(stringTable[4]),
                        true, false),
                new PropertyDescriptor(stringTable[6],
                        new StringField(),
                        true, false),
                new PropertyDescriptor(stringTable[7],
                        new DirectoryField(),
                        true, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
