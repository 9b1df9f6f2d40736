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
import com.elrorio.inet.mft.PartnerRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.DigestFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexStrings;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

@ActionAnnotation
public class AmazonSqsConsumeMessageAction extends AbstractAction {

    protected static final String DESCRIPTION ;

    protected static final PropertyDescriptor[] DESCRIPTORS ;
    protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

    protected String partner;
    protected String queueUrl;
    protected String messageDirectory;

    protected DataCodec<AmazonSqsMessageData> dataCodec = new AmazonSqsMessageData.JsonCodec();

    private static final String[] stringTable3;
    static {
        String[] tmp = new String[12];
        int i = 0;
        String s = "";
        int len = s.length();
        char c = '\n';
        int position = -1;
        int key = 85;
        int code = -1;

        // decodes the length-prefixed, xor-masked string table in two parts
        while (true) {
            position++;
            char[] victimChars = s.substring(position, position + c).toCharArray();
            int victimCharIndex = 0;
            do {
                int mask;
                switch (victimCharIndex % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                victimChars[victimCharIndex] = (char) (victimChars[victimCharIndex] ^ (key ^ mask));
                victimCharIndex++;
            } while (victimCharIndex < victimChars.length);

            String victim = new String(victimChars).intern();
            tmp[i++] = victim;
            position += c;
            if (position < len) {
                c = s.charAt(position);
                continue;
            }

            if (code == 0) {
                break;
            }

            s = "";
            len = s.length();
            c = '\b';
            position = -1;
            key = 60;
            code = 0;
        }
        stringTable3 = tmp;
        DESCRIPTION = stringTable3[5];
        DESCRIPTORS = (new PropertyDescriptor[] { 
            new PropertyDescriptor(stringTable3[9], new PartnerField(TradingPartner.Protocol.AMAZON_AWS), true, false, stringTable3[0]), new PropertyDescriptor(stringTable3[10], new StringField(), true, false, stringTable3[6]), new PropertyDescriptor(stringTable3[7], new DirectoryField(), true, false, stringTable3[8]), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, 
            LOG_ACTION_DESCRIPTOR
        });
    }
    
    public AmazonSqsConsumeMessageAction() {
        super(stringTable3[1]);
    }
    
    @Override
    public String getGroup() {
        return stringTable3[11];
    }
    
    @Override
    public String getDescription() {
        return stringTable3[2];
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
        TradingPartner tradingPartner = domain.bus().post(new PartnerRequest(partner)).partner;
        AmazonSQS sqs = clientBuilder(tradingPartner).build();
        ReceiveMessageRequest request = prepareRequest();
        int count = 0;
        ReceiveMessageResult result;
        while (!(result = sqs.receiveMessage(request)).getMessages().isEmpty()) {
            List<Message> messages = result.getMessages();
            store(messages);
            count += messages.size();
        }

        resultMessage = String.format(stringTable3[4], Integer.valueOf(count));
    }

    private AmazonSQSClientBuilder clientBuilder(TradingPartner partner) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(partner.getConnectionTimeout());
        AmazonSQSClientBuilder builder = (AmazonSQSClientBuilder)AmazonSQSClientBuilder.standard().withClientConfiguration(configuration);
        TradingPartner.AmazonAwsData amazonAwsData = partner.getAmazonAwsData();
        switch (amazonAwsData.getAuthenticationType()) {
            case CREDENTIALS: 
                builder.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(partner.getUsername(), partner.getPassword())));
                break;

            case IAM_ROLE: 
                builder.withCredentials(new InstanceProfileCredentialsProvider(false));
                break;

            default: 
                break;
        }
        builder.setRegion(amazonAwsData.getRegion());
        return builder;
    }

    private ReceiveMessageRequest prepareRequest() {
        return (new ReceiveMessageRequest(queueUrl)).withMaxNumberOfMessages(5);
    }

    private void store(List<Message> list) throws Exception {
        Message message;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            message = (Message)iterator.next();
            String filename = filenameFor(message);
                        Path path = Paths.get(messageDirectory, filename);
                        OutputStream oStream = Files.newOutputStream(path);
                        Throwable throwable1 = null;
                        try {
                            dataCodec.write(AmazonSqsMessageData.dataFor(message), oStream);
                        } catch (Throwable throwable2) {
                            throwable1 = throwable2;
                            throw throwable2;
                        } finally {
                            if (oStream != null)
                                if (throwable1 != null) {
                                    try {
                                        oStream.close();
                                    } catch (Throwable throwable3) {
                                        throwable1.addSuppressed(throwable3);
                                    }
                                } else {
                                    oStream.close();
                                }
                        }
            domain.bus().post(new AmazonSqsMessageConsumedEvent(domain.name(), path.toAbsolutePath().toString(), Paths.get(messageDirectory).toAbsolutePath().toString(), message.getMessageId(), message.getReceiptHandle(), message.getMD5OfBody(), message.getBody()));
        }
    
    }

    private String filenameFor(Message message) {
        return String.format(stringTable3[3],
            HexStrings.encode(DigestFactory.createDigest().digest(message.getMessageId().getBytes(StandardCharsets.UTF_8)), "")
        );
    }

}
