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
import com.elrorio.inet.mft.FindTradingPartnerOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.HashFunctions;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexStrings;
import com.elrorio.util.ApplicationMarker;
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

@ApplicationMarker
public class    AmazonSqsConsumeMessageAction      extends AbstractAction {

    private static final String[] lookupStrings = decodeStrings();

    protected static final String                      DESCRIPTION
        = lookupStrings[4];
    protected static final PropertyDescriptor[]        DESCRIPTORS
        = new PropertyDescriptor[]{
                    new PropertyDescriptor(lookupStrings[8],      new PartnerField(lookupStrings[5]), true, false),
                    new PropertyDescriptor(lookupStrings[1],      new StringField(), true, false),
                    new PropertyDescriptor(lookupStrings[7],      new DirectoryField(), true, false),
                    ACTION_PRIORITY_DESCRIPTOR,
                    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                    LOG_ACTION_DESCRIPTOR
    };

    protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

    protected String                                   partner;
    protected String                                   queueUrl;
    protected String                                   messageDirectory;
    protected DataCodec<AmazonSqsMessageData> dataCodec = new AmazonSqsMessageData.JsonCodec();

    public AmazonSqsConsumeMessageAction() {
        super(lookupStrings[0]);
    }

    @Override
    public String getDescription() {
        return lookupStrings[3];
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

    public void setMessageDirectory(String directory) {
        Parameters.assertNotNull(directory);
        this.messageDirectory = directory;
    }

    @Override
    protected void execute() throws Exception {
        AmazonSQS client = clientBuilder(domain.getEventBus()
                                                        .post(new FindTradingPartnerOperation(partner))
                                                        .tradingPartner)
                                    .build();
        ReceiveMessageRequest request = prepareRequest();
        ReceiveMessageResult  result;
        int                   count   = 0;
        while(!(result = client.receiveMessage(request)).getMessages().isEmpty()) {
            List<Message> messages = result.getMessages();
            store(messages);
            count+=messages.size();
        }
        resultMessage = String.format(lookupStrings[6], count);
    }

    private AmazonSQSClientBuilder clientBuilder(TradingPartner partner) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(partner.getConnectionTimeout());

        AmazonSQSClientBuilder builder = AmazonSQSClientBuilder.standard().withClientConfiguration(configuration);

        TradingPartner.AmazonAwsData data = partner.getAmazonAwsData();
        switch (data.getAuthenticationType()) {
            case CREDENTIALS:
                builder.withCredentials(new AWSStaticCredentialsProvider(
                        new BasicAWSCredentials(partner.getUsername(), partner.getPassword()))
                );
                break;
            case IAM_ROLE:
                builder.withCredentials(new InstanceProfileCredentialsProvider(false));
                break;
            default:
                break;
        }
        builder.setRegion(data.getRegion());
        return builder;
    }

    private ReceiveMessageRequest prepareRequest() {
        return new ReceiveMessageRequest(queueUrl).withMaxNumberOfMessages(MAX_NUMBER_OF_MESSAGES_PER_REQUEST);
    }

    private void store(List<Message> messages) throws Exception {
        for (Message message : messages) {
            String filename = filenameFor(message);
            java.nio.file.Path path = Paths.get(messageDirectory, filename);
            try(OutputStream os = Files.newOutputStream(path)) {
                dataCodec.write(AmazonSqsMessageData.dataFor(message), os);
            }
            domain.getEventBus().post(
                new AmazonSqsMessageConsumedEvent(domain.getName(), path.toAbsolutePath().toString(),
                    Paths.get(messageDirectory).toAbsolutePath().toString(), message.getMessageId(),
                                                  message.getReceiptHandle(), message.getMD5OfBody(), message.getBody()));
        }
    }

    private String filenameFor(Message message) {
        return String.format(lookupStrings[2],
                HexStrings.toHex(HashFunctions.defaultFunction().hash(message.getMessageId().getBytes(StandardCharsets.UTF_8)), ""));
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    private static String[] decodeStrings() {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = 'F';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ xorMask(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                return strings;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u0010';
            position = -1;
            key = 102;
            lastPart = true;
        }
    }

    private static int xorMask(int index) {
        switch (index % 7) {
            case 0:
                return 121;
            case 1:
                return 69;
            case 2:
                return 9;
            case 3:
                return 122;
            case 4:
                return 19;
            case 5:
                return 95;
            default:
                return 100;
        }
    }
}
