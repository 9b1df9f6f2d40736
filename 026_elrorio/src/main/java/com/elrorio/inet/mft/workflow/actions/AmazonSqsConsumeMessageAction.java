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
import com.elrorio.CryptoHelper;
import com.elrorio.inet.filetransfer.PartnerQuery;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils2;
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

@ComponentAnnotation
public class AmazonSqsConsumeMessageAction extends AbstractAction {

	private static final String[] stringTable;

	// Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key
	static {
		int count = 9;
		String[] strings = new String[ count ];
		int offset = 0;
		int[] mask = { 62, 35, 123, 98, 12, 32, 60 };
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		int key = 71;
		int index = -1;
		boolean lastBlock = false;
		while( true ) {
			index++;
			char[] chars = data.substring( index, index + chunkLength ).toCharArray();
			int k = 0;
			do {
				chars[ k ] = (char) ( chars[ k ] ^ ( key ^ mask[ k % 7 ] ) );
				k++;
			} while( k < chars.length );
			strings[ offset++ ] = new String( chars ).intern();
			index += chunkLength;
			if( index < dataLength ) {
				chunkLength = data.charAt( index );
				continue;
			}
			if( lastBlock ) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 42;
			key = 44;
			index = -1;
			lastBlock = true;
		}
		stringTable = strings;
	}

	protected static final String DESCRIPTION = AmazonSqsConsumeMessageAction.stringTable[8];

	protected static final PropertyDescriptor[] DESCRIPTORS = {
		new PropertyDescriptor(
			stringTable[2],
			new PartnerField( stringTable[4] ), 
			true, 
			false),
		new PropertyDescriptor(
			stringTable[1],
			new StringField(), 
			true,
			false),
		new PropertyDescriptor(
			stringTable[0],
			new DirectoryField(), 
			true, 
			false), 				
		ACTION_PRIORITY_DESCRIPTOR,
		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR
	};

	protected static final int MAX_NUMBER_OF_MESSAGES_PER_REQUEST = 5;

	protected String partner;
	protected String queueUrl;
	protected String messageDirectory;

	protected DataCodec<AmazonSqsMessageData> dataCodec = new AmazonSqsMessageData.JsonCodec();

	public AmazonSqsConsumeMessageAction() {
		super( stringTable[3] );
	}

	@Override
	public String getDescription() {
		return stringTable[6];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setPartner( String partner ) {
		Parameters.assertNotNull( partner );
		this.partner = partner;
	}

	public void setQueueUrl( String queueUrl ) {
		Parameters.assertNotNull( queueUrl );
		this.queueUrl = queueUrl;
	}

	public void setMessageDirectory( String messageDirectory ) {
		Parameters.assertNotNull( messageDirectory );
		this.messageDirectory = messageDirectory;
	}

	@Override
	protected void execute() throws Exception {
		TradingPartner tradingPartner = domain.eventBus().post( new PartnerQuery( partner ) ).result;
		boolean b = PartnerField.isActive();
		AmazonSQS sqsClient = clientBuilder( tradingPartner ).build();
		ReceiveMessageRequest requestMessages = prepareRequest();
		ReceiveMessageResult responseMessages;
		int consumedMessages = 0;		
		while( !(responseMessages = sqsClient.receiveMessage( requestMessages )).getMessages().isEmpty() ) {
			List<Message> messages = responseMessages.getMessages();
			store( messages );
			consumedMessages += messages.size();
			if( !b ) {
				return;
			}
		}		
		resultMessage = String.format( AmazonSqsConsumeMessageAction.stringTable[7], consumedMessages );
	}

	private AmazonSQSClientBuilder clientBuilder( TradingPartner tradingPartner  ) {
		ClientConfiguration clientConfiguration = new ClientConfiguration();
		boolean b = PartnerField.isActive();
		clientConfiguration.setConnectionTimeout( tradingPartner.getConnectionTimeout() );
		AmazonSQSClientBuilder clientBuilder = AmazonSQSClientBuilder.standard().withClientConfiguration( clientConfiguration );
		do {		
			TradingPartner.AmazonAwsData amazonAwsData = tradingPartner.getAmazonAwsData();
		switch( amazonAwsData.getAuthenticationType() ) {
			case CREDENTIALS:
				BasicAWSCredentials credentials = new BasicAWSCredentials(
						tradingPartner.getUsername(), tradingPartner.getPassword() );
				clientBuilder.withCredentials( new AWSStaticCredentialsProvider( credentials ) );
				if (!b) {
					clientBuilder.withCredentials( new InstanceProfileCredentialsProvider( false ) );
					clientBuilder.setRegion( amazonAwsData.getRegion() );
                  break;
				}
				clientBuilder.setRegion( amazonAwsData.getRegion() );
			break;
			case IAM_ROLE:
				clientBuilder.withCredentials( new InstanceProfileCredentialsProvider( false ) );
				clientBuilder.setRegion( amazonAwsData.getRegion() );
				break;
			default:
				clientBuilder.setRegion( amazonAwsData.getRegion() );
			}
		} while (false);
		return clientBuilder;
	}

	private ReceiveMessageRequest prepareRequest() {
		return new ReceiveMessageRequest( queueUrl )
				.withMaxNumberOfMessages( AmazonSqsConsumeMessageAction.MAX_NUMBER_OF_MESSAGES_PER_REQUEST );
	}

	private void store( List<Message> messages ) throws Exception {
		boolean b = PartnerField.isActive();
		for( Message message : messages ) {
			String fileName = filenameFor( message );
			Path file = Paths.get( messageDirectory, fileName );
			try( OutputStream os = Files.newOutputStream( file ) ) {
				dataCodec.write( AmazonSqsMessageData.dataFor( message ), os );
			}
			domain.eventBus().post( new AmazonSqsMessageConsumedEvent(
				domain.name(),			
				file.toAbsolutePath().toString(),
				Paths.get( messageDirectory ).toAbsolutePath().toString(),
				message.getMessageId(),
				message.getReceiptHandle(),
				message.getMD5OfBody(),
				message.getBody() ));
		if( !b ) {
			break;
			}
		}
	}

	private String filenameFor( Message message ) {
		byte[] md5 = CryptoHelper.hasher().hash( message.getMessageId().getBytes( StandardCharsets.UTF_8 ) );
		String fileName = StringUtils2.join( md5, "" );
		return String.format( AmazonSqsConsumeMessageAction.stringTable[5], fileName );
	}
}
