package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.OperationAllowedRequest;
import com.elrorio.inet.mft.SendAdHocTransferRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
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
extends AbstractAction {

    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each split into chunks whose
    // length is stored in the character following the previous chunk.
    static{
        String[] translationStrings = new String[ 40 ];
        int count = 0;
        String s = "";
        int length = "".length();
        int chunkLength = 28;
        int index = -1;
        int key = 64;
        boolean secondBlock = false;
        while( true )
        {
            index++;
            char[] chars = s.substring( index, index + chunkLength ).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch( j % 7 )
                {
                case 0:
                    mask = 101;
                    break;

                case 1:
                    mask = 43;
                    break;

                case 2:
                    mask = 69;
                    break;

                case 3:
                    mask = 87;
                    break;

                case 4:
                    mask = 89;
                    break;

                case 5:
                    mask = 105;
                    break;

                default:
                    mask = 34;
                    break;
                }
                chars[ j ] = ( char )( chars[ j ] ^ ( key ^ mask ) );
                j++;
            } while( j < chars.length );

            translationStrings[ count++ ] = new String( chars ).intern();
            index += chunkLength;
            if( index < length )
            {
                chunkLength = s.charAt( index );
                continue;
            }
            if( secondBlock )
            {
                break;
            }
            secondBlock = true;
            s = "";
            length = "".length();
            chunkLength = 4;
            index = -1;
            key = 121;
        }
        strings = translationStrings;
    }

    protected static final String DESCRIPTION =
        strings[39];

    protected static final String EMAIL_ADDRESS_SEPARATOR =
        "";

    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS =
            new PropertyDescriptor[]
            {
                new PropertyDescriptor( strings[26], new StringField(), true, false ),
                new PropertyDescriptor( strings[10], new StringField(), true, false, strings[32] ),
                new PropertyDescriptor( strings[36], new StringField(), false, false, strings[14] ),
                new PropertyDescriptor( strings[6], new StringField(), false, false, strings[14] ),
                new PropertyDescriptor( strings[38], new StringField(), true, false, strings[14] ),
                new PropertyDescriptor( strings[15], new StringField(), false, false, strings[14] ),
                new PropertyDescriptor( strings[19], new StringField(), true, false, strings[14] ),
                new PropertyDescriptor( strings[23], new MemoField(), false, false, strings[14] ),
                new PropertyDescriptor( strings[1], new StringField(), true, false, strings[7] ),
                new PropertyDescriptor( strings[37], new StringField(), false, false, strings[24] ),
                new PropertyDescriptor( strings[21], new StringField(), false, false, strings[24] ),
                new PropertyDescriptor( strings[2], new StringField(), false, false, strings[24] ),
                new PropertyDescriptor( strings[29], new StringField(), false, false, strings[24] ),
                new PropertyDescriptor( strings[16], strings[12], new IntegerField( 5, 1, 365, 1 ), true, false ),
                new PropertyDescriptor( strings[22], new IntegerField( 5, 1, Integer.MAX_VALUE, 1), false, false ),
                new PropertyDescriptor( strings[11], new BooleanField(), false, false ),
                new PropertyDescriptor( strings[34], new StringField(), false, true, strings[13] ),
                new PropertyDescriptor( strings[8], new IntegerField( 80, 1, 65535, 1), false, true, strings[17] ),
                new PropertyDescriptor( strings[20], new ChoiceField( new String[]{strings[28], strings[27]} ), true, true, strings[17] ),
                new PropertyDescriptor( strings[3], new FileField(), false, true, strings[18] ),
                new PropertyDescriptor( strings[35], new FileField(), false, true, strings[25] ),
                new PropertyDescriptor( strings[4], new BooleanField( true ), false, true ),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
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
        super( strings[31] );
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[30];
    }

    public void setLogin( String login ) {
        Assert.isValidString( login );

        this.login = login;
    }

    public void setTo( String to ) {
        Assert.isValidString( to );

        this.to = to;
    }

    public void setCc( String cc ) {
        this.cc = cc;
    }

    public void setBcc( String bcc ) {
        this.bcc = bcc;
    }

    public void setFrom( String from ) {
        Assert.isValidString( from );

        this.from = from;
    }

    public void setReplyTo( String replyTo ) {
        this.replyTo = replyTo;
    }

    public void setSubject( String subject ) {
        Assert.isValidString( subject );

        this.subject = subject;
    }

    public void setMessage( String message ) {
        this.message = message;
    }

    public void setFile1( String file1 ) {
        this.file1 = file1;
    }

    public void setFile2( String file2 ) {
        this.file2 = file2;
    }

    public void setFile3( String file3 ) {
        this.file3 = file3;
    }

    public void setFile4( String file4 ) {
        this.file4 = file4;
    }

    public void setFile5( String file5 ) {
        this.file5 = file5;
    }

    public void setExpires( int expires ) {
        Assert.greater( expires, 0L, strings[33] );

        this.expires = expires;
    }

    public void setMaxDownloads( int maxDownloads ) {
        this.maxDownloads = maxDownloads;
    }

    public void setDeleteAfterMaxDownloads( boolean deleteAfterMaxDownloads ) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public void setProtocol( String protocol ) {
        Assert.isValidString( protocol );

        this.protocol = protocol;
    }

    public void setHost( String host ) {
        this.host = host;
    }

    public void setPort( int port ) {
        this.port = port;
    }

    public void setMultipartEmail( boolean multipartEmail ) {
        this.multipartEmail = multipartEmail;
    }

    public void setTextTemplate( String textTemplate ) {
        this.textTemplate = textTemplate;
    }

    public void setHtmlTemplate( String htmlTemplate ) {
        this.htmlTemplate = htmlTemplate;
    }

    @Override
    protected void execute()
    throws Exception {
        assertOperationAllowed();
        sendMessage();
        setResultMessage();
    }

    protected void assertOperationAllowed()
    throws Exception {
        try {
            domain.context().getEnclosedContext().post( new OperationAllowedRequest() );
        } catch( Exception e ) {
            throw new Exception( strings[5] );
        }
    }

    protected void sendMessage()
    throws Exception {
        Account account = domain.context().post( new AccountLookupRequest( login ) ).account;
        AdHocTransferDetails details = details();
        domain.context().getEnclosedContext().post( new SendAdHocTransferRequest( domain.name(), account, details ) );
    }

    protected void setResultMessage() {
        resultMessage = strings[0];
    }

    protected AdHocTransferDetails details()
    throws Exception {
        URI baseUri = baseUri();
        
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setSecure( protocolSecured() );
        details.setServerName( baseUri.getHost() );
        details.setServerPort( baseUri.getPort() );
        details.setRecipients( emailAddresses( to, EMAIL_ADDRESS_SEPARATOR ) );
        details.setCcRecipients( emailAddresses( cc, EMAIL_ADDRESS_SEPARATOR ) );
        details.setBccRecipients( emailAddresses( bcc, EMAIL_ADDRESS_SEPARATOR ) );
        details.setSender( from );
        details.setReplyTo( replyTo );
        details.setSubject( subject );
        details.setMessage( message );
        details.setFiles( files() );
        details.setExpireAfterDays( expires );
        details.setMaxDownloads( maxDownloads );
        details.setDeleteAfterMaxDownloads( deleteAfterMaxDownloads );
        details.setMultipartEmail( multipartEmail );
        details.setTextTemplate( emailTemplate( textTemplate ) );
        details.setHtmlTemplate( emailTemplate( htmlTemplate ) );

        return details;
    }

    protected URI baseUri()
    throws Exception {
        int port = -1;

        if( ( StringUtil.isValid( host ) ) && ( this.port > 0 ) ) {
            port = this.port;
        }
        
        return StringUtil.isValid( host )
                    ? new URI( protocol, null, host, port, null, null, null )
                    : domain.context().post( new BaseUriRequest( protocolSecured() ) ).uri();
    }

    protected String[] files()
    {
        String[] fileFields = new String[]{file1, file2, file3, file4, file5};

        List files = new ArrayList();
        for( String file : fileFields )
        {
            if( StringUtil.isValid( file ) )
            {
                files.add( file );
            }
        }

        return (String[]) files.toArray( new String[ 0 ] );
    }

    private String[] emailAddresses( String emailAddresses, String emailAddressSeparator )
    {
        return ( emailAddresses != null ) ? StringUtil.split( emailAddresses, emailAddressSeparator, false ) : null;
    }

    private String emailTemplate( String emailTemplate ) throws IOException 
    {
        return ( ( emailTemplate == null ) || ( emailTemplate.isEmpty() ) ) 
            ? null 
            : IoUtils.read( new File( emailTemplate ), StandardCharsets.UTF_8 );
    }

    private boolean protocolSecured() {
        return strings[9].equalsIgnoreCase( protocol );
    }

}
