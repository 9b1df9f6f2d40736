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
import com.elrorio.Digests;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.ClassMarker;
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

@ClassMarker
public class AmazonSqsConsumeMessageAction extends AbstractAction {

    private static final int[] KEY_MASK = {60, 24, 94, 96, 65, 14, 88};
    private static final String[] decodedStrings2 = decodeStrings();
    protected static final String DESCRIPTION = decodedStrings2[8];

    protected static final PropertyDescriptor[] DESCRIPTORS = {new PropertyDescriptor(decodedStrings2[6], new PartnerField(decodedStrings2[1]), true, false), new PropertyDescriptor(decodedStrings2[3], new StringField(), true, false), new PropertyDescriptor(decodedStrings2[0], new DirectoryField(), true, false), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

    protected String partner;
    protected String queueUrl;
    protected String messageDirectory;

    protected DataCodec<AmazonSqsMessageData> dataCodec;

    public AmazonSqsConsumeMessageAction() {
        super(decodedStrings2[7]);
        this.dataCodec = new AmazonSqsMessageData.JsonCodec();
    }

    // Strings are stored XOR-encoded in two pools of length-prefixed segments
    private static String[] decodeStrings() {
        String[] strings = new String[9];
        int count = decodePool("", '\u0010', 110, strings, 0);
        decodePool("", 'F', 112, strings, count);
        return strings;
    }

    private static int decodePool(String pool, int firstLength, int key, String[] strings, int count) {
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = pool.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ KEY_MASK[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= pool.length()) {
                return count;
            }
            length = pool.charAt(start);
            start++;
        }
    }

    @Override
    public String getDescription() {
        return decodedStrings2[4];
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
        AmazonSQS client = clientBuilder(domain.bus().post(new TradingPartnerRequest(this.partner)).partner).build();
        ReceiveMessageRequest request = prepareRequest();
        boolean doNext = true;
        int messageCount = 0;

        // Keep receiving until the queue returns no messages
        do {
            ReceiveMessageResult result = client.receiveMessage(request);
            if (result.getMessages().isEmpty()) {
                doNext = false;
            } else {
                List<Message> messages = result.getMessages();
                store(messages);
                messageCount += messages.size();
            }
        } while (doNext);
        resultMessage = String.format(decodedStrings2[2], messageCount);

    }

    private AmazonSQSClientBuilder clientBuilder(TradingPartner partner) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(partner.getConnectionTimeout());
        AmazonSQSClientBuilder builder = AmazonSQSClientBuilder.standard().withClientConfiguration(configuration);
        TradingPartner.AmazonAwsData d = partner.getAmazonAwsData();
        switch (d.getAuthenticationType()) {
            case CREDENTIALS:
                builder.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(partner.getUsername(), partner.getPassword())));
                break;
            case IAM_ROLE:
                builder.withCredentials(new InstanceProfileCredentialsProvider(false));
                break;
        }
        builder.setRegion(d.getRegion());
        return builder;
    }

    private ReceiveMessageRequest prepareRequest() {
        return new ReceiveMessageRequest(queueUrl).withMaxNumberOfMessages(MAX_NUMBER_OF_MESSAGES_PER_REQUEST);
    }

    private void store(List<Message> messages) throws Exception {
        for (Message message : messages) {
            String filename = filenameFor(message);
            Path path = Paths.get(messageDirectory, filename);
            try (OutputStream os = Files.newOutputStream(path)) {
                dataCodec.write(AmazonSqsMessageData.dataFor(message), os);
            }
            domain.bus().post(new AmazonSqsMessageConsumedEvent(domain.name(), path.toAbsolutePath().toString(), Paths.get(messageDirectory).toAbsolutePath().toString(), message.getMessageId(), message.getReceiptHandle(), message.getMD5OfBody(), message.getBody()));
        }
    }

    private String filenameFor(Message message) {
        String filenameMd5 = ByteFormat.toHexString(Digests.md5().digest(message.getMessageId().getBytes(StandardCharsets.UTF_8)), "");
        return String.format(decodedStrings2[5], filenameMd5);
    }
}
