package com.elrorio.ftpapplet;

import com.elrorio.inet.http.b;
import com.elrorio.inet.http.d;
import com.elrorio.inet.http.f;
import com.elrorio.inet.http.h;
import com.elrorio.inet.h.a;
import com.elrorio.ftpapplet.ui.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * File transfer object.
 * Holds the file object as well as the URL to download/upload the File as well as the
 * headers needed for the secure uploads.
 */
public class FileTransfer {

    /** Flag whether the local file object is local. */
    private boolean local = false;
    
    /** The file related to this transfer. */
    private File file = null;
    
    /** The URL associated with the remote file related to this transfer. */
    private String url = null;
    
    /** The headers associated with this file */
    private String headers = null;
    
    /** Flag whether the file is uploadable. */
    private boolean upload = false;
    
    /** Flag whether the file transfer uses secure connectivity. */
    private boolean secure = false;
    
    
    /** The current file transfer related to the FTP Applet. */
    public static FileTransfer current = null;
    
    /* Request values used for the HTTP transfers. */
    private static String formKey = xorDecode(toXorChars("")); 
    private static String downloadCommand = xorDecode(toXorChars(""));
    private static String uploadCommand = xorDecode(toXorChars(""));
    private static String userAgent = xorDecode(toXorChars(""));
    private static String fileFieldName = xorDecode(toXorChars(""));
    private static int bufferSize = 4096;

    private static final String[] strings = {
        FileTransfer.xorDecode(FileTransfer.toXorChars("")), FileTransfer.xorDecode(FileTransfer.toXorChars("")), FileTransfer.xorDecode(FileTransfer.toXorChars("")), FileTransfer.xorDecode(FileTransfer.toXorChars("")), FileTransfer.xorDecode(FileTransfer.toXorChars("")),
        FileTransfer.xorDecode(FileTransfer.toXorChars("")),
        FileTransfer.xorDecode(FileTransfer.toXorChars("")),
    };
        
    
    /** Reference to the Controller for this applet. */
    public static FtpAppletController controller = null;
    
    
    /**
     * Creates a new FileTransfer object.
     * @param local Flag whether file object is local or remote.
     * @param file The file object.
     * @param url The URL related to the file.
     * @param secure Flag whether the transfer uses secure connectivity.
     * @param headers The headers for this file.
     * @param upload Flag whether the file is to be uploaded from local to remote.
     */
    public FileTransfer( boolean local, File file, String url, boolean secure, String headers, boolean upload ) {
        this.local = local;
        this.file = file;
        this.url = url;
        this.secure = secure;
        this.headers = headers;
        this.upload = upload;
    }
    
    
    /**
     * Gets flag whether the file is a local file.
     * @return boolean
     */
    public boolean isLocal() {
        return local;
    }
    
    
    /**
     * Gets the file related to the remote file.
     * @return File
     */
    public File getFile() {
        return file;
    }
    
    
    /**
     * Gets the URL related to the remote file.
     * @return String
     */
    public String getUrl() {
        return url;
    }
    
    
    /**
     * Gets the headers for this file.
     * @return String
     */
    public String getHeaders() {
        return headers;
    }
    
    
    /**
     * Gets flag whether the file is uploadable.
     * @return boolean
     */
    public boolean isUpload() {
        return upload;
    }
    
    
    /**
     * Gets flag whether the file is to be uploaded securely.
     * @return boolean
     */
    public boolean isSecure() {
        return secure;
    }
    
    
    /**
     * Downloads the file at the address specified and then creates a local
     * file related to the file at the address, then returns the transfer
     * for that local file.
     * @param address The URL to retrieve the file from.
     * @param headers The headers to send with the request.
     * @return FileTransfer The transfer for the local file which has been downloaded.
     */
    public static FileTransfer fetch( String address, String headers ) {
        
        try {
        
            URL url = null;
         
            /* Attempt to make URL object out of string. Failure will return an
             * exception which will cause the address String to be assumed a
             * local file.
             * -------------------------------------------------------------- */
            try {
                url = new URL( address );
            } catch ( Exception e ) { }
            
            
            /* If URL successfully instantiated, the address points to a remote
             * resource.
             * -------------------------------------------------------------- */
            if ( url != null ) {
                
                /* Create the HTTP request for the specified file
                 * ---------------------------------------------------------- */
                f req = new f( address, userAgent );
                req.a( new d( formKey, downloadCommand ) );
                
                
                /* Add the given headers to the request.
                 * ---------------------------------------------------------- */
                if ( headers != null ) {
                    String[] groups = headers.split( "" );
                    for ( int j = 0; j < groups.length; j++ ) {
                        String[] tokens = groups[j].trim().split( "" );
                        req.e( tokens[0], tokens[1] );
                    }
                }
                String directory = System.getProperty( strings[4] );
                
                
                /* Create a local temporary file which will hold the content
                 * and headers of the file which is being fetched.
                 * ---------------------------------------------------------- */
                File local = new File( directory + Constants.decodedText );
                if ( local.exists() ) {
                    local.delete();
                }
                
                
                /* Create an output stream to the local file.
                 * ---------------------------------------------------------- */
                BufferedWriter out = new BufferedWriter( new FileWriter( local ) );
                
                
                /* Get the response from the HTTP request.
                 * ---------------------------------------------------------- */
                h resp = null;
                boolean secure = false;
                
                
                /* Get secure connectivity to use depending on the protocol
                 * being used.
                 * ---------------------------------------------------------- */
                if ( url.getProtocol().toLowerCase().equals( strings[6] ) ) {
                    resp = new b().d( req );
                    out.write( resp.f() );
                } else {
                    
                    if ( url.getProtocol().toLowerCase().equals( strings[1] ) ) {
                        secure = true;
                    } else {
                        throw new Exception( strings[3] );
                    }
                    
                    resp = new a().d( req );
                    out.write( resp.f() );
                }
                
                
                out.flush();
                out.close();
                
                
                current = new FileTransfer( true, local, address, secure, headers, true );
                controller.getConnectionHandler().appendMessage( strings[5] + resp.n() + "" );
            } else {
                 
                /* The address is a local file path.
                 * ---------------------------------------------------------- */
                File temp = new File( address );
                current = new FileTransfer( true, temp, temp.getAbsolutePath(), false, headers, false );
            }
        
        } catch ( Exception ex ) {
            ex.printStackTrace();
            
            JOptionPane.showMessageDialog( 
                controller.getContainer(), 
                controller.translate( strings[2] ), 
                controller.translate( strings[0] ),
                JOptionPane.WARNING_MESSAGE 
            );
        }
        
        return current;
    }
    
    
    /**
     * Uploads the content of the given file to the URL of the current transfer.
     * @param file The file whose content is uploaded.
     * @throws Exception 
     */
    public static void upload( File file ) throws Exception {
        
        try {
            
            if ( current == null ) {
                return;
            }
        
        
            if ( current.isUpload() ) {
                /*
                 * Create the HTTP request for the specified file
                 * ---------------------------------------------------------- */
                f req = new f( current.getUrl(), userAgent );
                req.a( new d( formKey, uploadCommand ) );
                
                
                /* Add the file content to the request.
                 * ---------------------------------------------------------- */
                req.a( new d( fileFieldName, FileTransfer.readFile( file ) ) );
                
                if ( current.getHeaders() != null ) {
                    String[] groups = current.getHeaders().split( "" );
                    for ( int j = 0; j < groups.length; j++ ) {
                        String[] tokens = groups[j].split( "" );
                        req.e( tokens[0], tokens[1] );
                    }
                }
                
                h resp = null;
                if ( !current.isSecure() ) {
                    resp = new b().d( req );
                } else {
                    resp = new a().d( req );
                }
                
               
                if ( resp != null ) {
                    controller.getConnectionHandler().appendMessage( resp.f() );
                    System.out.println( resp.f() );
                }
                
            }
        
        } catch ( Exception ex ) {
            ex.printStackTrace();
            throw ex;
        }
       
    }
    
    
    /**
     * Reads the whole content of a file.
     * @param file The file to read.
     * @return The content of the file.
     * @throws Exception 
     */
    private static String readFile( File file ) throws Exception {
        FileReader reader = new FileReader( file );
        StringWriter writer = new StringWriter();
        
        char[] buffer = new char[bufferSize];
        int bytesRead = 0;
        
        while ( true ) {

            bytesRead = reader.read( buffer );
            if ( bytesRead != -1 ) {
                writer.write( buffer, 0, bytesRead );
            } else {
                break;
            }

        }

        writer.flush();
        writer.close();
        reader.close();
        
        return writer.toString();
    }
    
    
    /**
     * Converts an encoded string to its characters, masking a single character.
     * @param string The encoded string.
     * @return The characters of the string.
     */
    private static char[] toXorChars( String string ) {
        char[] chars = string.toCharArray();
        
        if ( chars.length < 2 ) {
            chars[0] ^= 56; 
        }
        
        return chars; 
    }
    
    
    /**
     * Decodes the characters with a repeating XOR key.
     * @param chars The encoded characters.
     * @return The decoded string.
     */
    private static String xorDecode( char[] chars ) {

        int m = chars.length;
        for ( int j = 0; m > j; j++ ) {
            chars[j] ^= j % 5 == 0 ? 9 : j % 5 == 1 ? 110 : j % 5 == 2 ? 54 : j % 5 == 3 ? 121 : 56; 
        }
        
        return new String( chars ).intern();
    }
    
}
