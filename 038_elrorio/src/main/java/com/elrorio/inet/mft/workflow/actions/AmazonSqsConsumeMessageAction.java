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
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.Parameters;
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

@ApiMarker
public class AmazonSqsConsumeMessageAction extends AbstractAction {

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = decodeStrings("", '\b', 102, decoded, 0);
        decodeStrings("", '\t', 125, decoded, count);
        strings = decoded;
    }

    protected static final String DESCRIPTION = strings[8];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(strings[2], new PartnerField(strings[7]), true, false),
            new PropertyDescriptor(strings[0], new StringField(), true, false),
            new PropertyDescriptor(strings[3], new DirectoryField(), true, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

    protected String partner;
    protected String queueUrl;
    protected String messageDirectory;

    protected DataCodec<AmazonSqsMessageData> dataCodec = new AmazonSqsMessageData.JsonCodec();

    // Decodes length-prefixed XOR-encoded segments of data into target, starting at index; returns the next free index
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {117, 108, 8, 15, 20, 113, 77};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public AmazonSqsConsumeMessageAction() {
        super(strings[1]);
    }

    @Override
    public String getDescription() {
        return strings[5];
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
        TradingPartner tradingPartner = domain.bus().post(new TradingPartnerRequest(partner)).partner;
        AmazonSQSClientBuilder clientBuilder = clientBuilder(tradingPartner);
        AmazonSQS client = clientBuilder.build();
        ReceiveMessageRequest request = prepareRequest();

        int count = 0;
        ReceiveMessageResult result;
        while (!(result = client.receiveMessage(request)).getMessages().isEmpty()) {
            List<Message> messages = result.getMessages();
            store(messages);
            count += messages.size();
        }

        resultMessage = String.format(strings[4], count);
    }

    private AmazonSQSClientBuilder clientBuilder(TradingPartner partner) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());

        AmazonSQSClientBuilder clientBuilder = AmazonSQSClientBuilder.standard()
                .withClientConfiguration(clientConfiguration);

        TradingPartner.AmazonAwsData amazonAwsData = partner.getAmazonAwsData();
        switch (amazonAwsData.getAuthenticationType()) {
            case IAM_ROLE:
                clientBuilder.withCredentials(new InstanceProfileCredentialsProvider(false));
                break;
            case CREDENTIALS:
                clientBuilder.withCredentials(new AWSStaticCredentialsProvider(
                        new BasicAWSCredentials(partner.getUsername(), partner.getPassword())));
                break;
        }

        clientBuilder.setRegion(amazonAwsData.getRegion());
        return clientBuilder;
    }

    private ReceiveMessageRequest prepareRequest() {
        return new ReceiveMessageRequest(queueUrl)
                .withMaxNumberOfMessages(MAX_NUMBER_OF_MESSAGES_PER_REQUEST);
    }

    private void store(List<Message> messages) throws Exception {
        for (Message message : messages) {
            String filename = filenameFor(message);
            Path path = Paths.get(messageDirectory, filename);

            try (OutputStream os = Files.newOutputStream(path)) {
                dataCodec.write(AmazonSqsMessageData.dataFor(message), os);
            }

            domain.bus().post(new AmazonSqsMessageConsumedEvent(domain.name(),
                    path.toAbsolutePath().toString(),
                    Paths.get(messageDirectory).toAbsolutePath().toString(),
                    message.getMessageId(), message.getReceiptHandle(), message.getMD5OfBody(), message.getBody()));
        }
    }

    private String filenameFor(Message message) {
        return String.format(strings[6], ByteArrays.toHexString(
                Digests.defaultDigest().digest(message.getMessageId().getBytes(StandardCharsets.UTF_8)), ""));
    }
}
