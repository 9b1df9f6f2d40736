package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HeaderList;
import com.elrorio.inet.HeaderWriter;
import com.elrorio.inet.HexUtil;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.MessageExchanger;
import com.elrorio.inet.Provider2;
import com.elrorio.inet.SessionLog;
import com.elrorio.inet.as2.protocol.mime.FileStore;
import com.elrorio.inet.as2.protocol.mime.MessageConverter;
import com.elrorio.inet.as2.protocol.mime.MessageRequest;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.DataSize;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.NullOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class AS2MessageSender {

    private static final String[] strings = decodeStrings();

    protected static final String label = strings[ 4 ];
    protected static final long minContentLength = DataSize.ofKiloBytes( 2 ).getBytes();

    protected final MessageExchanger connector;
    protected final String recipient;
    protected final MessageConverter messageConverter;
    protected final FileStore fileStore;

    public AS2MessageSender( MessageExchanger connector,
                             String recipient,
                             MessageConverter messageConverter,
                             FileStore fileStore ) {
        Parameters.assertNotNull( connector );
        this.connector = connector;
        Parameters.assertNotNull( recipient );
        this.recipient = recipient;
        Parameters.assertNotNull( messageConverter );
        this.messageConverter = messageConverter;
        Parameters.assertNotNull( fileStore );
        this.fileStore = fileStore;
    }

    public void send( SendRequest request ) throws SendException {
        try{
            try( SessionLog sessionLog = buildRequest( request ) ){
                try( MessageExchanger connection = connector.connect() ){
                    sessionLog.headers.add( strings[ 5 ], connection.address().hostName() );
                    IoUtils.copy( connection.exchange( sessionLog, Provider2.DEFAULT ).body, new NullOutputStream() );
                }
            }
        } catch( Exception e ){
            throw SendException.wrap( e );
        }
    }

    protected SessionLog buildRequest( SendRequest request ) throws Exception {
        MimeBodyPart part = createPart( request );
        HeaderList headers = buildHeaders( part );
        request.filePath = fileStore.pathFor( request.messageId );
        InputStream stream = openInputStream( headers, part, request.filePath );
        return new SessionLog( strings[ 1 ], recipient, headers, stream);
    }

    protected InputStream openInputStream( HeaderList headers, MimeBodyPart part, Path path ) throws Exception {
        RandomAccessFile file = new RandomAccessFile( path.toFile(), strings[ 2 ] );
        try{
            long offset = writeMessage( headers, part, file );
            file.seek( offset );
            long length = file.length() - offset;
            // Small bodies get a Content-Length header, larger ones are sent chunked.
            if( length >= minContentLength ){
                HexUtil.TRANSFER_ENCODING_CHUNKED.set( headers, null );
            } else{
                HexUtil.CONTENT_LENGTH.set( headers, length );
            }
            return new FileInputStream( file );
        } catch (Throwable t) {
            IoUtils.closeQuietly( file );
            if(t instanceof Exception)
                throw (Exception) t;
            else
                throw new Exception( t );
        }
    }

    protected MimeBodyPart createPart( SendRequest request ) throws Exception {
        MessageRequest messageRequest = new MessageRequest( new MdnMessage( request.messageId,
                                                                            request.sender,
                                                                            request.receiver,
                                                                            request.subject,
                                                                            request.contentType,
                                                                            request.fileName,
                                                                            request.signatureAlgorithm,
                                                                            request.signingKey,
                                                                            request.signingCertificate,
                                                                            request.encryptionAlgorithm,
                                                                            request.encryptionCertificate,
                                                                            request.compressionEnabled,
                                                                            request.receiptRequested,
                                                                            request.receiptSigned,
                                                                            request.receiptUrl,
                                                                            request.micAlgorithm,
                                                                            request.customHeaders ) , request.payload );
        return messageConverter.convert( messageRequest );
    }

    protected HeaderList buildHeaders( MimeBodyPart part ) throws Exception {
        HeaderList headers = copyHeaders( part );
        headers.add( strings[ 3 ], strings[ 0 ] );
        return headers;
    }

    protected HeaderList copyHeaders( MimeBodyPart part ) throws MessagingException {
        HeaderList headers = new HeaderList();
        for( Enumeration< ? > allHeaders = part.getAllHeaders(); allHeaders.hasMoreElements(); ){
            Header e = ( Header ) allHeaders.nextElement();
            headers.add( e.getName(), e.getValue() );
        }
        return headers;
    }

    // Writes the headers followed by the body; the returned offset marks where the body starts.
    protected long writeMessage( HeaderList headers, MimeBodyPart part, RandomAccessFile file ) throws Exception {
        FileOutputStream stream = new FileOutputStream( file );
        HeaderWriter.write( headers.toArray(), stream );
        long filePointer = file.getFilePointer();
        try( InputStream inputStream = part.getInputStream() ){
            IoUtils.copy( inputStream, stream );
        }
        return filePointer;
    }

    protected void writeToFile( HttpResponse response, Path path ) throws IOException {
        try( OutputStream stream = Files.newOutputStream( path ) ){
            HeaderWriter.write( response.headers.toArray(), stream );
            IoUtils.copy( response.body, stream );
        }
    }

    protected void disposeStream( SharedFileInputStream stream ) {
        try{
            stream.getRoot().dispose();
        } catch( Exception ignored ){

        }
    }

    // Decodes the packed string constants of this class.
    private static String[] decodeStrings() {
        String[] result = new String[ 6 ];
        int count = unpack( "", 10, 88, result, 0 );
        unpack( "", 8, 13, result, count );
        return result;
    }

    // Each packed entry is preceded by its length, except the first one whose length is given.
    private static int unpack( String packed, int firstLength, int key, String[] target, int index ) {
        int length = firstLength;
        int position = 0;
        while( true ){
            char[] chars = packed.substring( position, position + length ).toCharArray();
            for( int i = 0; i < chars.length; i++ ){
                chars[ i ] = ( char ) ( chars[ i ] ^ ( key ^ mask( i ) ) );
            }
            target[ index++ ] = new String( chars ).intern();
            position += length;
            if( position >= packed.length() ){
                return index;
            }
            length = packed.charAt( position );
            position++;
        }
    }

    private static int mask( int position ) {
        switch( position % 7 ){
            case 0:
                return 4;
            case 1:
                return 65;
            case 2:
                return 41;
            case 3:
                return 37;
            case 4:
                return 4;
            case 5:
                return 72;
            default:
                return 112;
        }
    }

}
