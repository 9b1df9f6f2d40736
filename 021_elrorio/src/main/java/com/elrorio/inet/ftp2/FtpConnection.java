package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

public class FtpConnection extends BaseFtpClient
{
    private static final String EMPTY_1 = "";
    private static final String EMPTY_2 = "";
    private static final String EMPTY_3 = "";
    private static final String EMPTY_4 = "";
    private static final String EMPTY_5 = "";

    private String lastResponse;

    private Connector connector;
    private Connector dataConnector;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String overrideHost;
    private boolean passiveMode;
    private int transferMode;
    private String currentDirectory;
    private boolean deferCommand;
    private String listFormat;
    private boolean useEpsv;
    private boolean strictSize;
    private boolean sslData;

    private static final String LINE_END;

    private static final int DEFAULT_MODE = 0;

    private static final FtpListingParser DEFAULT_PARSER = new GenericListingParser();

    private static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    public FtpConnection()
    {
        lastResponse = EMPTY_1;

        passiveMode = true;

        transferMode = 2;

        deferCommand = true;

        listFormat = null;

        port = 21;

        useEpsv = false;

        strictSize = false;

        sslData = false;

        connector = new SocketConnector();
        dataConnector = new SocketConnector();
    }

    public FtpConnection(Connector connector, Connector dataConnector)
    {
        lastResponse = EMPTY_1;

        passiveMode = true;

        transferMode = 2;

        deferCommand = true;

        listFormat = null;

        port = 21;

        useEpsv = false;

        strictSize = false;

        sslData = false;

        this.connector = connector;
        this.dataConnector = dataConnector;
    }

    public String getLastResponse()
    {
        return lastResponse;
    }

    @Override
    public synchronized void connect()
        throws FtpException
    {
        connect(true);
    }

    @Override
    public synchronized void connect(boolean detectParser)
        throws FtpException
    {
        overrideHost = null;

        if ( isConnectionAlive() )
        {
            disconnect();
        }

        if ( proxyHost == null )
        {
            connector.connect(host, port, connectTimeout, readTimeout);
        }
        else
        {
            connector.connect(host, port, connectTimeout, readTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }

        fireEvent(new ConnectedEvent(this, host));
        openStreams();

        checkReply();

        // a preliminary reply is followed by a second one
        if ( isPreliminary() )
        {
            checkReply(); // get the second reply
        }

        if ( detectParser )
        {
            detectParser();
        }

        // get the current dir so we can report it for various events
        try
        {
            currentDirectory = parseCurrentDirectory();
        }
        catch ( Exception e )
        {
        }

        if ( sslData )
        {
            secureData();
        }
        else
        {
            dataConnector.setSecure(false);
        }
    }

    @Override
    public synchronized void detectParser()
        throws FtpException
    {
        loginCredentials();

        if ( client.getListingParser() == null )
        {
            try
            {
                String s = send(MESSAGES[14]);
                StringTokenizer stringtokenizer = new StringTokenizer(s);
                stringtokenizer.nextToken();
                String systemType = stringtokenizer.nextToken();
                if( systemType.equalsIgnoreCase(MESSAGES[13]) )
                    client.setListingParser(new UnixListingParser());
                else if( systemType.equalsIgnoreCase(MESSAGES[15]) )
                    client.setListingParser(new WindowsListingParser());
                else if( systemType.equalsIgnoreCase(MESSAGES[16]) )
                    client.setListingParser(new VmsListingParser());
                else if( systemType.equalsIgnoreCase(MESSAGES[17]) )
                    client.setListingParser(new MvsListingParser());
                else
                    client.setListingParser(new UnixListingParser());
            }
            catch ( Exception ignore )
            {
            }
        }

        sendCommand(MESSAGES[18]);
    }

    @Override
    public synchronized void disconnect()
    {
        if ( dataConnector.isConnected() )
        {
            dataConnector.close();
        }

        if ( connector.isConnected() )
        {
            closeConnection();
            fireEvent(new DisconnectedEvent(this, host));
        }
    }

    @Override
    public synchronized boolean isConnectionAlive()
    {
        boolean connected = connector.isConnected();
        boolean ok = false;

        if ( connected )
        {
            try
            {
                getStatus();
                ok = true;
            }
            catch ( FtpException ftpexception )
            {
                if ( ftpexception.getMessage().startsWith("") )
                {
                    ok = true;
                }
            }
        }

        if ( (connected) && (!ok) )
        {
            fireEvent(new ConnectionLostEvent(client, host));
        }

        return connected && ok;
    }

    @Override
    public synchronized String sendRaw(String command)
        throws FtpException
    {
        writeCommand(command);
        readReply();

        if ( isPreliminary() )
        {
            readReply(); // get the second reply
        }

        return lastResponse;
    }

    @Override
    public synchronized String send(String command)
        throws FtpException
    {
        sendCommand(command);

        if ( isPreliminary() )
        {
            checkReply(); // get the second reply
        }

        return lastResponse;
    }

    @Override
    public boolean hasFeature(String feature)
    {
        boolean hasFeature = false;
        feature = feature.trim();
        try
        {
            Vector features = getFileNames();
            for ( int i = 0; i < features.size(); i++ )
            {
                String s = ((String)features.elementAt(i)).trim();
                if ( s.startsWith(feature) )
                {
                    hasFeature = true;
                    break;
                }
            }

        }
        catch ( FtpException e )
        {
            hasFeature = false;
        }
        return hasFeature;
    }

    @Override
    public synchronized OutputStream openOutputStream(String file, boolean isAppend, long startPosition)
        throws FtpException
    {
        Assert.notNull(file, MESSAGES[27]);

        // start the data connection
        if ( startPosition <= 0 )
        {
            startDataCommand((isAppend ? MESSAGES[25] : MESSAGES[26]) + file);
        }
        else
        {
            startDataCommand(MESSAGES[10] + startPosition);
            sendCommand(MESSAGES[26] + file);
        }

        return new UploadStream(this, dataConnector);
    }

    @Override
    public synchronized String upload(InputStream is, String targetFile)
        throws FtpException
    {
        return upload(is, targetFile, false, 0, 0, true);
    }

    private synchronized String lastPathComponent(String theString)
    {
        String s = "";
        int j = 0;
        int i = theString.length()-1;
        while ( i > 0 && theString.charAt(i-1) != '/')
            i--;
        return theString.substring(i, theString.length());
    }

    private synchronized String findReply(String response, String remote)
    {
        String s = EMPTY_1;
        if ( (remote != null) && (response != null) )
        {
            String s1 = lastPathComponent(remote);
            for ( StringTokenizer stringtokenizer = new StringTokenizer(response); stringtokenizer.hasMoreElements(); )
            {
                String s2 = (String)stringtokenizer.nextElement();
                if ( s2.indexOf(s1) != -1 )
                {
                    s = s2;
                    break;
                }
            }

            if ( s.equals(EMPTY_1) )
            {
                StringTokenizer stringtokenizer1 = new StringTokenizer(response);
                while ( stringtokenizer1.hasMoreElements() )
                {
                    s = (String)stringtokenizer1.nextElement();
                }
            }
        }
        else if ( (remote == null) && (response != null) )
        {
            StringTokenizer stringtokenizer2 = new StringTokenizer(response);
            for ( ; stringtokenizer2.hasMoreElements(); s = (String)stringtokenizer2.nextElement())
                ;
        }
        if ( s.endsWith("") )
        {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    @Override
    public synchronized String upload(InputStream is, String targetFile, boolean isAppend, long startPosition, long fileSize, boolean auth)
        throws FtpException
    {
        String s = EMPTY_1;

        transferData(is, startPosition);

        if ( autoMode )
        {
            autoDetectTransferMode();
        }
        try
        {
            // start the data connection
            if ( auth )
            {
                if ( targetFile != null )
                {
                    startDataCommand(MESSAGES[30] + targetFile);
                }
                else
                {
                    startDataCommand(MESSAGES[31]);
                }
                s = findReply(lastResponse, targetFile);
            }
            else
            {
                if ( startPosition <= 0 )
                {
                    startDataCommand((isAppend ? MESSAGES[25] : MESSAGES[26]) + targetFile);
                }
                else
                {
                    startDataCommand(MESSAGES[10] + startPosition);
                    sendCommand(MESSAGES[26] + targetFile);
                }
            }

            // get the output stream of the data connection
            OutputStream dataOut = dataConnector.getOutputStream();

            // send the data
            long l = System.currentTimeMillis();
            long lbytes = transferData(is, dataOut, 0, startPosition, fileSize);
            long ly = System.currentTimeMillis() - l;
            if ( targetFile == null )
            {
                fireEvent(new UploadRequest(client, s, currentDirectory, lbytes, ly));
            }
            else
            {
                fireEvent(new UploadRequest(client, targetFile, currentDirectory, lbytes, ly));
            }
        }
        finally
        {
            // close the data connection
            dataConnector.close();

            if ( isPreliminary() )
            {
                readReply(); // get the second reply
            }
        }
        return s;
    }

    @Override
    public synchronized InputStream openInputStream(String toRetrieve, long startPosition)
        throws FtpException
    {
        Assert.notNull(toRetrieve, MESSAGES[27]);

        if ( startPosition <= 0 )
        {
            startDataCommand(MESSAGES[11] + toRetrieve);
        }
        else
        {
            startDataCommand(MESSAGES[10] + startPosition);
            sendCommand(MESSAGES[11] + toRetrieve);
        }

        return new DownloadStream(this, dataConnector);
    }

    @Override
    public synchronized void retrieve(OutputStream os, String toRetrieve, long startPosition)
        throws FtpException
    {
        long fileSize = -1;
        try
        {
            fileSize = getSize(toRetrieve);
        }
        catch ( FtpException e )
        {
            if ( strictSize )
                throw e;
        }

        if ( autoMode )
        {
            autoDetectTransferMode();
        }

        try
        {

            if ( startPosition <= 0 )
            {
                startDataCommand(MESSAGES[11] + toRetrieve);
            }
            else
            {
                startDataCommand(MESSAGES[10] + startPosition);
                sendCommand(MESSAGES[11] + toRetrieve);
            }

            // get the input stream from the data connection
            InputStream dataIn = dataConnector.getInputStream();

            // get the data from the input stream
            long l = System.currentTimeMillis();
            long bytes = transferData(dataIn, os, 1, startPosition, fileSize);
            long ms = System.currentTimeMillis() - l;
            fireEvent(new DownloadRequest(client, toRetrieve, currentDirectory, bytes, ms));
        }
        finally
        {
            // close the data connection
            dataConnector.close();

            if ( isPreliminary() )
            {
                checkReply(); // get the second reply
            }
        }
    }

    @Override
    public synchronized long getSize(String file)
        throws FtpException
    {
        sendCommand(MESSAGES[34] + file);
        StringTokenizer stringtokenizer = new StringTokenizer(lastResponse);
        stringtokenizer.nextToken();
        String s = stringtokenizer.nextToken();
        try
        {
            return Long.parseLong(s);
        }
        catch ( NumberFormatException numberformatexception )
        {
            throw new FtpException(MESSAGES[35] + s);
        }
    }

    @Override
    public synchronized Date getModifiedDate(String file)
        throws FtpException
    {
        sendCommand(MESSAGES[7] + file);
        StringTokenizer stringtokenizer = new StringTokenizer(lastResponse);
        stringtokenizer.nextToken();
        String s = stringtokenizer.nextToken();
        SimpleDateFormat dateformat = new SimpleDateFormat(MESSAGES[4]);
        dateformat.setTimeZone(TimeZone.getTimeZone(MESSAGES[5]));
        try
        {
            return dateformat.parse(s);
        }
        catch ( ParseException parseexception )
        {
            throw new FtpException(MESSAGES[6] + s);
        }
    }

    @Override
    public synchronized void setFileTimeMfmt(String file, Date modifiedDate) throws FtpException
    {
        SimpleDateFormat date = new SimpleDateFormat(MESSAGES[4]);
        String dateString = date.format(modifiedDate);
        sendCommand(MESSAGES[36] + dateString + " " + file);
    }

    @Override
    public synchronized void setFileTimeSite(String file, Date modifiedDate) throws FtpException
    {
        SimpleDateFormat date = new SimpleDateFormat(MESSAGES[4]);
        String dateString = date.format(modifiedDate);
        sendCommand(MESSAGES[33] + dateString + " " + file);
    }

    @Override
    public synchronized void setFileTime(String file, Date modifiedDate) throws FtpException
    {
        TimeZone timeZone = TimeZone.getTimeZone(MESSAGES[5]);
        SimpleDateFormat date = new SimpleDateFormat(MESSAGES[4]);
        date.setTimeZone(timeZone);
        String dateString = date.format(modifiedDate);
        sendCommand(MESSAGES[7] + dateString + " " + file);
    }

    @Override
    public synchronized void deleteFile(String file)
        throws FtpException
    {
        sendCommand(MESSAGES[39] + file);

        fireEvent(new DeleteFileEvent(this, file, currentDirectory));
    }

    @Override
    public synchronized void rename(String oldName, String newName)
        throws FtpException
    {
        sendCommand(MESSAGES[1] + oldName);
        sendCommand(MESSAGES[2] + newName);

        fireEvent(new RenameEvent(this, oldName, newName, currentDirectory));
    }

    @Override
    public synchronized String execCommand(String tfes_parms)
        throws FtpException
    {
        String s_1 = MESSAGES[8];
        String s_2 = s_1 + ((tfes_parms != null && tfes_parms.length() > 0) ? (" " + tfes_parms) : "");

        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();

        try
        {
            // start the data connection
            startDataCommand(s_2);

            // get the input stream from the data connection and create a reader
            InputStream is = dataConnector.getInputStream();
            InputStreamReader br = createReader(is);
            reader = new BufferedReader(br);

            // read the listing info
            String response = null;
            while ( (response = reader.readLine()) != null )
            {
                buffer.append(response).append(LINE_END);
            }
            return buffer.toString();
        }
        catch ( IOException ioexception )
        {
            throw new FtpException(ioexception.getMessage(), ioexception);
        }
        finally
        {
            dataConnector.close();
            if ( isPreliminary() )
            {
                readReply(); // get the second reply
            }
        }
    }

    @Override
    public synchronized Vector listParsed(String dir_options)
        throws FtpException
    {
        String s_1 = MESSAGES[8];
        String s_2 = s_1 + ((dir_options != null && dir_options.length() > 0) ? (" " + dir_options) : "");

        BufferedReader reader = null;

        try
        {
            // start the data connection
            startDataCommand(s_2);

            InputStream is = dataConnector.getInputStream();
            InputStreamReader br = createReader(is);
            reader = new BufferedReader(br);

            FtpListingParser parser = client.getListingParser();
            Vector vector = new Vector();
            Enumeration enumeration = parser.parseListing(reader);
            while ( enumeration.hasMoreElements() )
            {
                vector.addElement(enumeration.nextElement());
            }

            fireEvent(new ListingEvent(client, vector.elements()));
            return vector;

        }
        catch ( IOException ioexception )
        {
            throw new FtpException(ioexception.getMessage(), ioexception);
        }
        finally
        {
            dataConnector.close();
            if ( isPreliminary() )
            {
                readReply(); // get the second reply
            }
        }
    }

    @Override
    public FtpFile getFileInfo( String path ) throws FtpException
    {
        SingleFileLister listener = new SingleFileLister();
        listener.setPath( path );
        listener.execute( new ListenerBridge(this) );
        return listener.getFile();
    }

    @Override
    public Vector listFiltered( String path, String filter) throws FtpException
    {
        Regex expression = compileFilter(filter);
        BufferedReader br = null;

        try
        {
            // start the data connection
            startDataCommand(MESSAGES[9] + path);

            InputStream is = dataConnector.getInputStream();
            InputStreamReader reader = createReader(is);
            br = new BufferedReader(reader);

            Vector vector = new Vector();
            Enumeration enumeration = DEFAULT_PARSER.parseListing(br);
            while ( enumeration.hasMoreElements() )
            {
                FtpFile ftpFile = (FtpFile)enumeration.nextElement();
                if( expression.matches( ftpFile.getName() ) )
                    vector.addElement(ftpFile);
            }

            fireEvent(new ListingEvent(client, vector.elements()));
            return vector;

        }
        catch ( IOException ioexception )
        {
            throw new FtpException(ioexception.getMessage(), ioexception);
        }
        finally
        {
            dataConnector.close();
            if ( isPreliminary() )
            {
                readReply(); // get the second reply
            }
        }
    }

    @Override
    public Vector listFiltered( String path ) throws FtpException
    {
        return listFiltered(path, (String)null);
    }

    @Override
    public Vector getFileNames() throws FtpException
    {
        NameLister listener = new NameLister();
        listener.execute( new ListenerBridge( this ) );
        return new Vector( Arrays.asList( listener.getNames() ) );
    }

    @Override
    public synchronized Vector listNames(String path)
        throws FtpException
    {
        String s_1 = MESSAGES[51];
        String s_2 = s_1 + ((path != null && path.length() > 0) ? (" " + path) : "");

        BufferedReader reader = null;

        try
        {
            // start the data connection
            startDataCommand(s_2);

            // get the input stream from the data connection and create a reader
            InputStream is = dataConnector.getInputStream();
            InputStreamReader reader_2 = createReader(is);
            reader = new BufferedReader(reader_2);

            // read the listing info
            String response = null;
            Vector vector = new Vector();
            while ( (response = reader.readLine()) != null )
            {
                vector.addElement(response);
            }
            return vector;
        }
        catch ( IOException ioexception )
        {
            throw new FtpException(ioexception.getMessage(), ioexception);
        }
        finally
        {
            dataConnector.close();
            if ( isPreliminary() )
            {
                readReply(); // get the second reply
            }
        }
    }

    @Override
    public synchronized String parseCurrentDirectory()
        throws FtpException
    {
        sendCommand(MESSAGES[46]);
        try
        {
            return lastResponse.substring(lastResponse.indexOf(EMPTY_2) + 1, lastResponse.lastIndexOf(EMPTY_3));
        }
        catch ( Exception e )
        {
            throw new FtpException(MESSAGES[45], e);
        }
    }

    @Override
    public synchronized void changeDirectory(String dir)
        throws FtpException
    {
        sendCommand(MESSAGES[41] + dir);
        currentDirectory = parseCurrentDirectory();
        fireEvent(new ChangeDirEvent(this, currentDirectory));
    }

    @Override
    public synchronized void changeToParent()
        throws FtpException
    {
        sendCommand(MESSAGES[53]);
        currentDirectory = parseCurrentDirectory();
        fireEvent(new ChangeDirEvent(this, currentDirectory));
    }

    @Override
    public synchronized void setUseEpsvUnused(boolean useExtendedSizeCommand)
    {
        strictSize = useExtendedSizeCommand;
    }

    @Override
    public synchronized boolean isStrictSize()
    {
        return strictSize;
    }

    @Override
    public synchronized void createDirectory(String directory)
        throws FtpException
    {
        sendCommand(MESSAGES[40] + directory);
        fireEvent(new CreateDirEvent(this, directory, currentDirectory));
    }

    @Override
    public synchronized void removeDirectory(String directory, boolean recursive)
        throws FtpException
    {
        if ( recursive )
        {
            removeTree(directory);
        }
        else
        {
            sendCommand(MESSAGES[47] + directory);
            fireEvent(new DeleteDirEvent(this, directory, currentDirectory));
        }
    }

    @Override
    public synchronized String getSystemType()
        throws FtpException
    {
        sendCommand(MESSAGES[14]);
        return lastResponse.substring(lastResponse.indexOf(" ")).trim();
    }

    @Override
    public synchronized String getStatus()
        throws FtpException
    {
        sendCommand(MESSAGES[24]);
        return lastResponse;
    }

    @Override
    public synchronized int getTransferMode()
    {
        if ( autoMode )
        {
            return DEFAULT_MODE;
        }
        else
        {
            return transferMode;
        }
    }

    @Override
    public synchronized void setUseEpsv(boolean flag)
    {
        useEpsv = flag;
    }

    @Override
    public synchronized boolean isUseEpsv()
    {
        return useEpsv;
    }

    @Override
    public synchronized void setTransferMode(int m_transferMode)
        throws FtpException
    {
        switch ( m_transferMode )
        {
        case 1:
            if ( transferMode != 1 )
            {
                sendCommand(MESSAGES[37]);
            }
            break;

        case 2:
            if ( transferMode != 2 )
            {
                sendCommand(MESSAGES[18]);
            }
            break;

        case 0:
            break;

        default:
            throw new FtpException(MESSAGES[38] + m_transferMode);
        }
        transferMode = m_transferMode;
    }

    private synchronized void autoDetectTransferMode()
        throws FtpException
    {
        MimetypesFileTypeMap mappings = new MimetypesFileTypeMap();
        String contentType = mappings.getContentType(fileName);

        try
        {
            MimeType mimeType = new MimeType(contentType);
            boolean binary = mimeType.getPrimaryType().equals(MESSAGES[48]) ? false : true;

            if ( (!binary) && (transferMode == 2) )
            {
                setTransferMode(1);
            }
            else if ( (binary) && (transferMode != 2) )
            {
                setTransferMode(2);
            }
        }
        catch ( Exception e )
        {
            throw new FtpException(MESSAGES[49], e);
        }
    }

    @Override
    public synchronized boolean isPassiveMode()
    {
        return passiveMode;
    }

    @Override
    public synchronized void setPassiveMode(boolean passive)
    {
        passiveMode = passive;
    }

    @Override
    public synchronized void setSendBufferSize(int size)
    {
        dataConnector.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size)
    {
        dataConnector.setReceiveBufferSize(size);
    }

    @Override
    public synchronized void setListFormat(String format)
        throws FtpException
    {
        if ( isValidListFormat(format) )
        {
            listFormat = format;
        }
        else
        {
            throw new FtpException(MESSAGES[32]);
        }
    }

    @Override
    public synchronized void setSslData(boolean sslData)
    {
        this.sslData = sslData;
    }

    @Override
    public synchronized boolean isSslData()
    {
        return sslData;
    }

    @Override
    public synchronized int getReplyCode()
    {
        try
        {
            return Integer.parseInt(lastResponse.substring(0, 3));
        }
        catch ( Exception e )
        {
            return -1;
        }
    }

    private int retries = 0;

    private int minPort = 0;

    private int maxPort = 0;

    @Override
    public synchronized int getRetries()
    {
        return retries;
    }

    @Override
    public synchronized void setDeferCommand(boolean flag)
    {
        deferCommand = flag;
    }

    @Override
    public synchronized boolean isDeferCommand()
    {
        return deferCommand;
    }

    @Override
    public synchronized void setRetries(int retries)
    {
        this.retries = retries;
    }

    @Override
    public synchronized int getMinPort()
    {
        return minPort;
    }

    @Override
    public synchronized int getMaxPort()
    {
        return maxPort;
    }

    @Override
    public synchronized void setMinPort(int port)
    {
        if ( port > maxPort )
        {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        minPort = port;
    }

    @Override
    public synchronized void setMaxPort(int port)
    {
        if ( port < minPort )
        {
            throw new IllegalArgumentException(MESSAGES[12]);
        }
        maxPort = port;
    }

    private synchronized void loginCredentials()
        throws FtpException
    {
        boolean isLoggedIn = false;

        sendCommand(MESSAGES[21] + user);
        try
        {
            if ( getReplyCode() == 230 )
            {
                isLoggedIn = true;
            }
        }
        catch ( Exception exception )
        {
            throw new FtpException(MESSAGES[22] + lastResponse);
        }

        if ( !isLoggedIn && password != null )
        {
            sendCommand(MESSAGES[19] + password);
        }

        if ( account != null )
        {
            sendCommand(MESSAGES[20] + account);
        }
    }

    @Override
    public synchronized void issueCommand(String command, String args)
        throws FtpException
    {
        sendCommand(MESSAGES[28] + command + MESSAGES[29] + EMPTY_4 + args + EMPTY_5);
    }

    private void closeConnection()
    {
        try
        {
            sendCommand(MESSAGES[54]);
        }
        catch ( Exception e ) { }
        connector.close();
        reader = null;
        writer = null;
    }

    public void writeCommand(String theCommand)
        throws FtpException
    {
        checkConnected();
        fireEvent( new CommandSentEvent(client,theCommand));
        try
        {
            writer.write(theCommand + LINE_END);
            writer.flush();
            logLine(theCommand);
        }
        catch ( IOException ioexception )
        {
            throw new FtpConnectionException(ioexception.getMessage(), ioexception);
        }
    }

    private void sendCommand(String theCommand)
        throws FtpException
    {
        writeCommand(theCommand);
        checkReply();
    }

    private void secureData()
        throws FtpException
    {
        if ( hasFeature(MESSAGES[55]) )
        {
            writeCommand(MESSAGES[55]);
            readReply();
            dataConnector.setSecure(true);
        }
        else
        {
            dataConnector.setSecure(false);
        }
    }

    private void checkReply()
        throws FtpException
    {
        readReply();
        if ( isError() )
        {
            throw new FtpException(lastResponse);
        }
    }

    @Override
    public void readReply()
        throws FtpException
    {
        lastResponse = EMPTY_1;
        String s = null;
        StringBuffer stringbuffer = new StringBuffer();
        try
        {
            s = reader.readLine();
            if ( s != null && s.trim().equals(EMPTY_1) )
            {
                do
                    s = reader.readLine();
                while ( s.equals(EMPTY_1) );
            }
            logLine(s);
            if ( s != null )
                stringbuffer.append(s).append(LINE_END);
            if ( isMultiLine(s) )
                readMultiLine(stringbuffer);
        }
        catch ( IOException ioexception )
        {
            throw new FtpConnectionException(ioexception.getMessage(), ioexception);
        }
        lastResponse = stringbuffer.toString();
        fireEvent(new ResponseReceivedEvent(client, lastResponse));
    }

    private void openStreams()
        throws FtpException
    {
        try
        {
            InputStream in = connector.getInputStream();
            OutputStream out = connector.getOutputStream();

            if ( encoding != null )
            {
                reader = new BufferedReader(new InputStreamReader(in, encoding));
                writer = new BufferedWriter(new OutputStreamWriter(out, encoding));
            }
            else
            {
                reader = new BufferedReader(new InputStreamReader(in));
                writer = new BufferedWriter(new OutputStreamWriter(out));
            }
        }
        catch ( UnsupportedEncodingException e )
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long transferData(InputStream is, OutputStream os, int transferType, long startPosition, long fileSize)
        throws FtpException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try
        {
            // do the transfer
            return transferMode == 2
                ? copyStream(bis, bos, transferType, startPosition, fileSize)
                : copyTranslated(bis, bos, transferType, startPosition, fileSize);
        }
        catch ( IOException ioexception )
        {
            throw new FtpException(ioexception.getMessage(), ioexception);
        }
    }

    private long copyStream(BufferedInputStream bis, BufferedOutputStream bos, int transferType, long offset, long fileSize)
        throws IOException
    {
        long transferred = offset;

        int count;
        byte[] buffer = new byte[bufferSize];
        while ( ((count = bis.read(buffer)) != -1) && !aborted )
        {
            bos.write(buffer, 0, count);
            bos.flush();

            transferred += count;

            if ( isProgressEnabled() )
            {
                fireEvent(new TransferProgressEvent(client, fileName, localName, transferType, transferred, fileSize));
            }
        }
        return transferred;
    }

    private long copyTranslated(BufferedInputStream bis, BufferedOutputStream bos, int transferType, long offset, long fileSize)
        throws IOException, FtpException
    {
        String systemEncoding = System.getProperties().getProperty(MESSAGES[3]);

        int count;
        int readerState = 0;
        byte[] fromChars;
        byte[] toChars;
        if ( transferType == 0 )
        {
            fromChars = systemEncoding.getBytes();
            toChars = LINE_END.getBytes();
        }
        else
        {
            fromChars = LINE_END.getBytes();
            toChars = systemEncoding.getBytes();
        }

        long transferred = offset;
        long lastTick = transferred + bufferSize;

        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream target = new ByteArrayOutputStream();

        while ( ((count = bis.read(buffer)) != -1) && !aborted )
        {
            for ( int i = 0; i < count; i++ )
            {
                if ( buffer[i] == fromChars[readerState] )
                {
                    readerState = readerState + 1;
                    // desired string read
                    if ( readerState == fromChars.length )
                    {
                        target.write(toChars);
                        transferred += toChars.length;
                        readerState = 0; // reset the reader
                    }
                }
                // failed to match
                else
                {
                    // didn't reach the string so we have to put those chars that
                    // we've matched at this point into the stream.
                    if ( readerState > 0 )
                    {
                        target.write(fromChars, 0, readerState);
                        transferred += readerState;
                        readerState = 0; // reset the reader
                    }
                    else
                    {
                        int c;
                        if ( transferType == 0 )
                            c = translate(buffer[i], getSourceEncoding(), getTargetEncoding());
                        else
                            c = translate(buffer[i], getTargetEncoding(), getSourceEncoding());
                        buffer[i] = (byte)c;
                    }
                    target.write(buffer[i]);
                    transferred++;
                }
            }

            if ( transferred >= lastTick )
            {
                bos.write(target.toByteArray());
                bos.flush();
                target.reset();

                if ( isProgressEnabled() )
                {
                    fireEvent(new TransferProgressEvent(client, fileName, localName, transferType, transferred, fileSize));
                    lastTick = transferred + bufferSize;
                }
            }
        }

        byte[] b = target.toByteArray();
        if ( b != null && b.length > 0 )
        {
            bos.write(b);
            target.reset();
        }

        bos.flush();

        fireEvent(new TransferProgressEvent(client, fileName, localName, transferType, transferred, fileSize));

        return transferred;
    }

    public InputStream getDataInputStream()
        throws FtpException
    {
        return dataConnector.getInputStream();
    }

    // starts the appropriate data connection depending on whether passive mode is set
    public void startDataCommand(String command)
        throws FtpException
    {
        if ( passiveMode )      // passive mode
        {
            try
            {
                sendModeCommand(); // send mode command
            }
            catch ( FtpException ex )
            {
                passiveMode = false;
                startDataCommand(command);
            }

            if ( passiveMode )
            {
                String[] quads = parsePassiveReply(lastResponse);

                String controlConnectionIP = ((SocketConnector)connector).getSocket().getInetAddress().getHostAddress();

                // the data connection goes to the host of the control connection unless an explicit list format is configured
                String dataHost = StringTools.isValidString(listFormat) ? joinAddress(quads) : controlConnectionIP;

                // send the xfer command prior to connecting the data connection
                if ( !deferCommand )
                {
                    sendCommand(command);
                }

                try // connect to the data port
                {
                    if ( proxyHost == null )
                    {
                        dataConnector.connect(overrideHost != null ? overrideHost : dataHost, parsePort(quads), connectTimeout, readTimeout);
                    }
                    else
                    {
                        dataConnector.connect(overrideHost != null ? overrideHost : dataHost, parsePort(quads), connectTimeout, readTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    }

                    if ( deferCommand ) // defer sending xfer command till after data connection is open
                    {
                        sendCommand(command);
                    }
                }
                catch ( Exception connexc )
                {
                    // if we haven't already tried to use the control connection IP, we'll try it
                    if ( controlConnectionIP.equals(dataHost) )
                    {
                        throw new FtpException(MESSAGES[43] + dataHost, connexc);
                    }

                    // failed to use the configured IP, we'll try using the IP of the control connection
                    overrideHost = controlConnectionIP;

                    logLine(MESSAGES[43] + dataHost + MESSAGES[44] + controlConnectionIP);
                    dataConnector.connect(controlConnectionIP, parsePort(quads), connectTimeout, readTimeout);
                }
            }
        }
        else // active mode
        {
            // open a server socket
            dataConnector.listen(minPort, maxPort, connectTimeout);
            sendCommand(MESSAGES[42] + getPortArgument());

            // now send the xfer command prior to doing the accept(), regardless of deferCommand
            sendCommand(command);

            dataConnector.accept(connectTimeout, readTimeout);
        }
    }

    public void closeDataConnection()
    {
        dataConnector.close();
    }

    private String joinAddress(String[] quads)
    {
        return quads[0] + EMPTY_2 + quads[1] + EMPTY_2 + quads[2] + EMPTY_2 + quads[3];
    }

    private String[] toArray(StringTokenizer tokenizer)
    {
        String[] arr = new String[tokenizer.countTokens()];
        int i = 0;
        while ( tokenizer.hasMoreTokens() )
        {
            arr[i++] = tokenizer.nextToken();
        }
        return arr;
    }

    private boolean isValidListFormat(String format)
    {
        boolean retVal = true;
        StringTokenizer st = new StringTokenizer(format.substring(0, format.length()), EMPTY_2);
        int tokenCount = st.countTokens();
        if ( tokenCount == 4 )
        {
            retVal = true;
        }

        return retVal;
    }

    private int parsePort(String[] components)
    {
        if ( !useEpsv )
        {
            return Integer.parseInt(components[4]) * 256 + Integer.parseInt(components[5]);
        }
        else
        {
            return Integer.parseInt(components[4]);
        }
    }

    private String[] parsePassiveReply(String response)
        throws FtpException
    {
        if ( useEpsv )
        {
            return parseExtendedPassive(response);
        }
        else if ( !StringTools.isValidString(listFormat) )
        {
            int start = -1;
            int end = -1;
            StringTokenizer stringtokenizer;
            if ( (start = response.indexOf(EMPTY_2)) == -1 )
            {
                String s2 = parseSimplePassive(response);
                stringtokenizer = new StringTokenizer(s2, EMPTY_3);
            }
            else
            {
                end = response.indexOf(EMPTY_4, start);
                stringtokenizer = new StringTokenizer(response.substring(start + 1, end), EMPTY_5);
            }
            int numTokens = stringtokenizer.countTokens();
            if ( numTokens < 6 )
            {
                throw new FtpException(MESSAGES[50]);
            }

            String[] results = new String[numTokens];
            for ( int i = 0; i < results.length; i++ )
            {
                results[i] = stringtokenizer.nextToken();
            }
            return results;
        }
        else
        {
            return parseListFormatReply(response);
        }
    }

    private String[] parseListFormatReply(String response)
        throws FtpException
    {
        if ( isValidListFormat(listFormat) )
        {
            StringTokenizer st = new StringTokenizer(listFormat.substring(0, listFormat.length()), EMPTY_3);
            int start = -1;
            int end = -1;
            start = response.indexOf(EMPTY_2);
            end = response.indexOf(EMPTY_4);
            String[] data = toArray(new StringTokenizer(response.substring(start + 1, end), EMPTY_5));
            int tokenCount = st.countTokens();
            String[] results = new String[tokenCount + 2];
            int k = 0;
            for ( k = 0; k < tokenCount; k++ )
            {
                results[k] = st.nextToken();
            }
            results[k] = data[data.length - 2];
            results[k + 1] = data[data.length - 1];
            return results;

        }
        else
        {
            throw new FtpException(MESSAGES[32]);
        }
    }

    private String[] parseExtendedPassive(String response)
        throws FtpException
    {
        int start = 0;
        int end = 0;
        if ( response.indexOf(EMPTY_1) != -1 )
        {
            start = response.indexOf(EMPTY_1);
            end = response.indexOf(EMPTY_3);
        }
        else if ( response.indexOf(EMPTY_3) != -1 )
        {
            start = response.indexOf(EMPTY_3);
            end = response.length();
        }
        else
        {
            throw new FtpException(MESSAGES[52]);
        }
        String responseArgs = response.substring(start + 1, end);

        StringTokenizer stringtokenizer2 = new StringTokenizer(responseArgs.substring(0, responseArgs.length()), EMPTY_2);
        String port = stringtokenizer2.nextToken();

        String ipAddress = (((SocketConnector)connector).getSocket().getInetAddress().getHostAddress());

        StringTokenizer resultTokens = new StringTokenizer(ipAddress.substring(0, ipAddress.length()), EMPTY_4);
        int k = resultTokens.countTokens();
        int j = 0;
        String[] results = new String[k + 1];
        for ( j = 0; j < k; j++ )
        {
            results[j] = resultTokens.nextToken();
        }
        results[j] = port;
        return results;
    }

    private String parseSimplePassive(String fiveBytes)
        throws FtpException
    {
        StringTokenizer stringtokenizer1 = new StringTokenizer(fiveBytes, " ");
        if ( stringtokenizer1.countTokens() == 2 )
        {
            stringtokenizer1.nextToken();
        }
        else
        {
            throw new FtpException(MESSAGES[56]);
        }
        return stringtokenizer1.nextToken();
    }

    private String getPortArgument()
        throws FtpException
    {
        String dataIP = null;
        try
        {
            byte[] ip = null;
            if ( getLocalHostAddress() != null )
            {
                ip = InetAddress.getByName(getLocalHostAddress()).getAddress();
            }
            else
            {
                ip = ((SocketConnector)connector).getSocket().getLocalAddress().getAddress();
            }

            dataIP = EMPTY_1;
            for ( int i = 0; i < ip.length; i++ )
            {
                dataIP = dataIP + (ip[i] & 255) + EMPTY_2;
            }
        }
        catch ( Exception ex )
        {
            throw new FtpException(ex.getMessage(), ex);
        }

        String dataPort = EMPTY_1;
        int theInt = ((SocketConnector)dataConnector).getServerSocket().getLocalPort();
        dataPort += Integer.toString((theInt >> 8) & 255) + EMPTY_2;
        dataPort += Integer.toString(theInt & 255);

        return dataIP + dataPort;
    }

    private void checkConnected()
        throws FtpException
    {
        if ( !connector.isConnected() )
        {
            throw new FtpException(MESSAGES[23]);
        }
    }

    private boolean isMultiLine(String response)
    {
        return (response != null) && (response.length() > 3) && (response.charAt(3) == '-');
    }

    private void readMultiLine(StringBuffer buffer)
        throws IOException
    {
        String stringRead = buffer.toString();
        stringRead = stringRead.substring(0, 3);
        String endOfResponse = stringRead + " ";
        String line = null;
        while ( (line = reader.readLine()) != null )
        {
            if ( line == null )
                continue;
            logLine(line);
            buffer.append(line).append(LINE_END);

            if ( line.startsWith(endOfResponse) )
                break;
        }
    }

    private boolean isPreliminary()
    {
        return lastResponse.startsWith("");
    }

    private void sendModeCommand()
        throws FtpException
    {
        if ( !useEpsv )
        {
            sendCommand(MESSAGES[57]);
        }
        else
        {
            sendCommand(MESSAGES[58]);
        }
    }

    private boolean isError()
    {
        return (lastResponse.startsWith("")) || (lastResponse.startsWith(""));
    }

    private int translate(int c, String source, String target)
        throws IOException
    {
        if ( source == null || target == null )
            return c;
        if ( source.length() == 0 || target.length() == 0 )
        {
            return c;
        }
        if ( source.equalsIgnoreCase(target) )
        {
            return c;
        }
        else
        {
            byte[] byteArray = new byte[1];
            byteArray[0] = (byte)c;
            byte[] translatedChars = new String(byteArray, source).getBytes(target);
            return translatedChars[0];
        }
    }

    private Regex compileFilter(String filter)
        throws FtpException
    {
        Regex retVal = null;
        try
        {
            if ( StringTools.isValidString(filter) )
            {
                retVal = REGEX_FACTORY.create(filter);
            }
            else
            {
                retVal = new PositiveRegex();
            }
        }
        catch ( Exception e )
        {
            throw new FtpException(e.getMessage(), e);
        }

        return retVal;
    }

    static
    {
        LINE_END = decryptString(toCharArrayMasked(""));
    }

    private static final String MESSAGES[];

    private static char[] toCharArrayMasked(String theString) {
        char chars[] = theString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x31);
            return chars;
        } else {
            return chars;
        }
    }

    private static String decryptString(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ maskChar(i));

        return (new String(chars)).intern();
    }

    private static int maskChar(int ci) {
        switch (ci % 5) {
        default:
            return 48;

        case 0:
            return 48;

        case 1:
            return 107;

        case 2:
            return 16;

        case 3:
            return 89;

        case 4:
            return 49;
        }
    }

    static
    {
        String s[] = new String[59];
        s[0] = decryptString(toCharArrayMasked(""));
        s[1] = decryptString(toCharArrayMasked(""));
        s[2] = decryptString(toCharArrayMasked(""));
        s[3] = decryptString(toCharArrayMasked(""));
        s[4] = decryptString(toCharArrayMasked(""));
        s[5] = decryptString(toCharArrayMasked(""));
        s[6] = decryptString(toCharArrayMasked(""));
        s[7] = decryptString(toCharArrayMasked(""));
        s[8] = decryptString(toCharArrayMasked(""));
        s[9] = decryptString(toCharArrayMasked(""));
        s[10] = decryptString(toCharArrayMasked(""));
        s[11] = decryptString(toCharArrayMasked(""));
        s[12] = decryptString(toCharArrayMasked(""));
        s[13] = decryptString(toCharArrayMasked(""));
        s[14] = decryptString(toCharArrayMasked(""));
        s[15] = decryptString(toCharArrayMasked(""));
        s[16] = decryptString(toCharArrayMasked(""));
        s[17] = decryptString(toCharArrayMasked(""));
        s[18] = decryptString(toCharArrayMasked(""));
        s[19] = decryptString(toCharArrayMasked(""));
        s[20] = decryptString(toCharArrayMasked(""));
        s[21] = decryptString(toCharArrayMasked(""));
        s[22] = decryptString(toCharArrayMasked(""));
        s[23] = decryptString(toCharArrayMasked(""));
        s[24] = decryptString(toCharArrayMasked(""));
        s[25] = decryptString(toCharArrayMasked(""));
        s[26] = decryptString(toCharArrayMasked(""));
        s[27] = decryptString(toCharArrayMasked(""));
        s[28] = decryptString(toCharArrayMasked(""));
        s[29] = decryptString(toCharArrayMasked(""));
        s[30] = decryptString(toCharArrayMasked(""));
        s[31] = decryptString(toCharArrayMasked(""));
        s[32] = decryptString(toCharArrayMasked(""));
        s[33] = decryptString(toCharArrayMasked(""));
        s[34] = decryptString(toCharArrayMasked(""));
        s[35] = decryptString(toCharArrayMasked(""));
        s[36] = decryptString(toCharArrayMasked(""));
        s[37] = decryptString(toCharArrayMasked(""));
        s[38] = decryptString(toCharArrayMasked(""));
        s[39] = decryptString(toCharArrayMasked(""));
        s[40] = decryptString(toCharArrayMasked(""));
        s[41] = decryptString(toCharArrayMasked(""));
        s[42] = decryptString(toCharArrayMasked(""));
        s[43] = decryptString(toCharArrayMasked(""));
        s[44] = decryptString(toCharArrayMasked(""));
        s[45] = decryptString(toCharArrayMasked(""));
        s[46] = decryptString(toCharArrayMasked(""));
        s[47] = decryptString(toCharArrayMasked(""));
        s[48] = decryptString(toCharArrayMasked(""));
        s[49] = decryptString(toCharArrayMasked(""));
        s[50] = decryptString(toCharArrayMasked(""));
        s[51] = decryptString(toCharArrayMasked(""));
        s[52] = decryptString(toCharArrayMasked(""));
        s[53] = decryptString(toCharArrayMasked(""));
        s[54] = decryptString(toCharArrayMasked(""));
        s[55] = decryptString(toCharArrayMasked(""));
        s[56] = decryptString(toCharArrayMasked(""));
        s[57] = decryptString(toCharArrayMasked(""));
        s[58] = decryptString(toCharArrayMasked(""));
        MESSAGES = s;
    }
}
