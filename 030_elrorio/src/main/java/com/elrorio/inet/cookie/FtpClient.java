package com.elrorio.inet.cookie;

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
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

import com.elrorio.fs.Arguments;
import com.elrorio.fs.Strings;
import com.elrorio.fs.Timeout;
import com.elrorio.fs.filter.AcceptAllFilter;
import com.elrorio.fs.filter.DefaultFilterFactory;
import com.elrorio.fs.filter.FilterFactory;
import com.elrorio.fs.filter.NameFilter;

public class FtpClient extends FtpClientBase
{
    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;
    private static final String LINE_SEPARATOR;
    private static final CookieLogReader LIST_PARSER;
    private static final FilterFactory FILTER_FACTORY;
    private boolean autoConfigure = true;
    private String lastReply = "";
    private int transferType = 2;
    private int timeout = 0;
    private int minDataPort = 0;
    private int maxDataPort = 0;
    private ConnectionChannel controlChannel;
    private ConnectionChannel dataChannel;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String hostOverride;
    private String currentDirectory;
    private boolean usePassive = true;
    private String localAddress = null;
    private boolean extendedPassiveMode = false;
    private boolean securityEnabled = false;
    private boolean verbose = false;
    private boolean sslMode = false;
    private Vector features;
    private static final String[] messages;

    static
    {
        String[] ss = new String[74];
        LINE_SEPARATOR = decode("");
        ss[0] = decode("");
        ss[1] = decode("");
        ss[2] = decode("");
        ss[3] = decode("");
        ss[4] = decode("");
        ss[5] = decode("");
        ss[6] = decode("");
        ss[7] = decode("");
        ss[8] = decode("");
        ss[9] = decode("");
        ss[10] = decode("");
        ss[11] = decode("");
        ss[12] = decode("");
        ss[13] = decode("");
        ss[14] = decode("");
        ss[15] = decode("");
        ss[16] = decode("");
        ss[17] = decode("");
        ss[18] = decode("");
        ss[19] = decode("");
        ss[20] = decode("");
        ss[21] = decode("");
        ss[22] = decode("");
        ss[23] = decode("");
        ss[24] = decode("");
        ss[25] = decode("");
        ss[26] = decode("");
        ss[27] = decode("");
        ss[28] = decode("");
        ss[29] = decode("");
        ss[30] = decode("");
        ss[31] = decode("");
        ss[32] = decode("");
        ss[33] = decode("");
        ss[34] = decode("");
        ss[35] = decode("");
        ss[36] = decode("");
        ss[37] = decode("");
        ss[38] = decode("");
        ss[39] = decode("");
        ss[40] = decode("");
        ss[41] = decode("");
        ss[42] = decode("");
        ss[43] = decode("");
        ss[44] = decode("");
        ss[45] = decode("");
        ss[46] = decode("");
        ss[47] = decode("");
        ss[48] = decode("");
        ss[49] = decode("");
        ss[50] = decode("");
        ss[51] = decode("");
        ss[52] = decode("");
        ss[53] = decode("");
        ss[54] = decode("");
        ss[55] = decode("");
        ss[56] = decode("");
        ss[57] = decode("");
        ss[58] = decode("");
        ss[59] = decode("");
        ss[60] = decode("");
        ss[61] = decode("");
        ss[62] = decode("");
        ss[63] = decode("");
        ss[64] = decode("");
        ss[65] = decode("");
        ss[66] = decode("");
        ss[67] = decode("");
        ss[68] = decode("");
        ss[69] = decode("");
        ss[70] = decode("");
        ss[71] = decode("");
        ss[72] = decode("");
        ss[73] = decode("");
        messages = ss;
        LIST_PARSER = new EntryListReader ();
        FILTER_FACTORY = new DefaultFilterFactory ();
    }

    /** Decodes a stored text constant. */
    private static String decode (String encoded)
    {
        char[] chars = encoded.toCharArray ();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 61;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 26;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 31;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String (chars).intern ();
    }

    public FtpClient (ConnectionChannel controlChannel,
                      ConnectionChannel dataChannel)
    {
        port = 21;
        this.controlChannel = controlChannel;
        this.dataChannel = dataChannel;
        features = new Vector ();
    }

    public FtpClient ()
    {
        this (new PlainSocketChannel (), new PlainSocketChannel ());
    }

    /**
     * Returns the last reply received from the server.
     */
    public String getLastReply ()
    {
        return lastReply;
    }

    @Override
    public synchronized void connect () throws FtpException
    {
        connect (true);
    }

    /**
     * Connects to the server and optionally logs in.
     * @param login if true, the login sequence is performed after connecting
     * @exception FtpException if the connection fails
     */
    @Override
    public synchronized void connect (boolean login) throws FtpException
    {
        hostOverride = null;
        if (isConnected ())
        {
            disconnect ();
        }
        logLine (messages[1] + host + messages[2] + port);

        if (proxyHost == null)
        {
            controlChannel.connect (host, port, connectTimeout, readTimeout, keepAlive);
        }
        else
        {
            controlChannel.connect (host, port, connectTimeout, keepAlive, readTimeout,
                                    proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }

        fireEvent (new ConnectedEvent (this, host));
        openStreams ();
        checkReply ();
        if (isIntermediateReply ())
        {
            checkReply ();
        }
        if (login)
        {
            login ();
        }
        loadFeatures ();
        try
        {
            currentDirectory = parseWorkingDirectory ();
        }
        catch (Exception e)
        {
        }

        if (sslMode)
        {
            negotiateSecurity ();
        }
        else
        {
            dataChannel.setSecure (false);
        }
    }

    private void loadFeatures ()
    {
        try
        {
            features = readFeatures ();
        }
        catch (FtpException e)
        {
            features = new Vector ();
        }
    }

    /**
     * Logs in and selects the list reader matching the server system type.
     * @exception FtpException if the login fails
     */
    @Override
    public synchronized void login () throws FtpException
    {
        checkReplyCode ();
        CookieLogReader listReader = context.getListReader ();
        if (listReader == null)
        {
            try
            {
                String reply = issueCommandCheck (messages[21]);
                StringTokenizer tokenizer = new StringTokenizer (reply);
                tokenizer.nextToken ();
                String system = tokenizer.nextToken ();
                if (system.equalsIgnoreCase (messages[24]))
                {
                    context.setListReader (new DefaultListReader ());
                }
                else if (system.equalsIgnoreCase (messages[25]))
                {
                    context.setListReader (new SecondaryListReader ());
                }
                else if (system.equalsIgnoreCase (messages[20]))
                {
                    context.setListReader (new TertiaryListReader ());
                }
                else if (system.equalsIgnoreCase (messages[23]))
                {
                    context.setListReader (new QuaternaryListReader ());
                }
                else
                {
                    context.setListReader (new DefaultListReader ());
                }
            }
            catch (Exception e)
            {
                context.setListReader (new DefaultListReader ());
            }
        }
        sendAndFlush (messages[22]);
    }

    @Override
    public synchronized void disconnect ()
    {
        if (dataChannel.isConnected ())
        {
            dataChannel.close ();
        }
        if (!controlChannel.isConnected ())
        {
            return;
        }
        disconnectSafely ();
        fireEvent (new DisconnectedEvent (this, host));
    }

    /**
     * Checks whether the control connection is open and the server answers.
     */
    @Override
    public synchronized boolean isConnected ()
    {
        boolean connected = controlChannel.isConnected ();
        boolean alive = false;
        if (connected)
        {
            try
            {
                getStatus ();
                alive = true;
            }
            catch (FtpException e)
            {
                if (e.getMessage ().startsWith (""))
                {
                    alive = true;
                }
            }
            if (!alive)
            {
                fireEvent (new ConnectionLostEvent (context, host));
            }
        }
        return connected && alive;
    }

    /**
     * Sends a command and returns the reply without checking it.
     */
    @Override
    public synchronized String issueCommand (String command) throws FtpException
    {
        writeLine (command);
        readReply ();
        if (isIntermediateReply ())
        {
            readReply ();
        }
        return lastReply;
    }

    /**
     * Sends a command, checks the reply and returns it.
     */
    @Override
    public synchronized String issueCommandCheck (String command) throws FtpException
    {
        sendAndFlush (command);
        if (isIntermediateReply ())
        {
            checkReply ();
        }
        return lastReply;
    }

    @Override
    public boolean supportsFeature (String feature)
    {
        String trimmed = feature.trim ();
        for (int i = 0; i < features.size (); i++)
        {
            if (features.get (i).toString ().trim ().startsWith (trimmed))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a stream used to upload a file.
     * @param fileName the name of the file to upload
     * @param resume if true, the upload appends to the remote file
     * @param resumeLocation the location in the file from where the upload
     *                      is to be resumed
     * @return a stream used to write the data to
     * @exception FtpException if an error occurs during upload
     */
    @Override
    public synchronized OutputStream openUploadStream (String fileName,
                                                       boolean resume,
                                                       long resumeLocation)
        throws FtpException
    {
        Arguments.check (fileName, messages [53]);

        if (resumeLocation <= 0)
        {
            sendDataCommand ((resume ? messages [51] : messages [52])
                                 + fileName);
        }
        else
        {
            sendDataCommand (messages [50] + resumeLocation);
            sendAndFlush (messages [52] + fileName);
        }

        return new UploadStream (this, dataChannel);
    }

    /**
     * Uploads the data of a stream to the server.
     * @param is the input stream containing the data to be uploaded
     * @param indivDataFile the name of the file to upload to
     * @return the name of the stored file
     * @exception FtpException if an error occurs during upload
     */
     @Override
     public synchronized String uploadStream (InputStream is,
                                              String indivDataFile)
        throws FtpException
     {
         return storeData (is,
                           indivDataFile,
                           false,
                           0,
                           0,
                           true);
     }

        private synchronized String baseName (String fileName)
        {
            int pos = fileName.length () - 1;
            while (pos > 0
                && fileName.charAt (pos - 1) != '/')
                pos--;
            return fileName.substring (pos, fileName.length ());
        }

        private synchronized String extractToken (String reply,
                                                  String fileName)
        {
            String retVal = "";
            if (fileName != null
             && reply != null)
            {
                fileName = baseName (fileName);

                StringTokenizer st = new StringTokenizer (reply);
                while (st.hasMoreElements ())
                {
                    String token = (String)st.nextElement ();
                    if (token.indexOf (fileName) != -1)
                    {
                        retVal = token;
                        break;
                    }
                }
                if (retVal.equals (""))
                {
                    st = new StringTokenizer (reply);
                    while (st.hasMoreElements ())
                    {
                        retVal = (String)st.nextElement ();
                    }
                }
            }
            else if (fileName == null
                  && reply != null)
            {
                StringTokenizer st = new StringTokenizer (reply);
                while (st.hasMoreElements ())
                {
                    retVal = (String)st.nextElement ();
                }
            }

            if (retVal.endsWith (""))
            {
                retVal = retVal.substring (0, retVal.length () - 1);
            }

            return retVal;
        }

    /**
     * Stores the data of a stream on the server.
     * @param dataStream the stream containing the data to be uploaded
     * @param dataFile the name of the data file
     * @param bAppend <code>true</code> when the data is to be appended;
     *                <code>false</code> if the file is to be overwritten
     * @param startPos the starting position of the upload process
     * @param fileLength length of the file to be stored
     * @param changeDir if true, the server chooses the stored file name
     * @exception FtpException if an error occurs during upload
     * @return the name of the stored file when the server chooses it
     */
    @Override
    public synchronized String storeData(InputStream dataStream,
                                         String dataFile,
                                         boolean bAppend,
                                         long startPos,
                                         long fileLength,
                                         boolean changeDir)
        throws FtpException
    {
      String retVal = "";

      prepareStream (dataStream, startPos);
      if (autoTransferType)
      {
          updateTransferTypeByMime ();
      }

      try {
        if (changeDir)
        {
          if (dataFile != null)
          {
                sendDataCommand(messages[67] + dataFile);
          }
          else
          {
                sendDataCommand(messages[68]);
          }
          retVal = extractToken (this.lastReply, dataFile);
        }
        else if (startPos > 0)
        {
           sendDataCommand(messages[50] +
                                  startPos);
           sendAndFlush(messages[52] +
                                dataFile);
        }
        else
        {
           sendDataCommand((bAppend
                                   ? messages[51]
                                   : messages[52]) + dataFile);
        }

        OutputStream nos = dataChannel.getOutputStream();
        long startTime = System.currentTimeMillis();
        long bytesRead =
         copyStream(dataStream,
                    nos,
                    0,
                    startPos,
                    fileLength);
        long lDuration = System.currentTimeMillis () - startTime;
        if (dataFile == null)
        {
            fireEvent (new DownloadCompleteEvent (context,
                                                  retVal,
                                                  currentDirectory,
                                                  "",
                                                  bytesRead,
                                                  lDuration));
        }
        else
        {
            fireEvent (new DownloadCompleteEvent (context,
                                                  dataFile,
                                                  currentDirectory,
                                                  "",
                                                  bytesRead,
                                                  lDuration));
        }
      } finally {
        dataChannel.close ();
        if (isIntermediateReply ())
        {
                checkReply ();
        }
      }

      return retVal;
    }

    /**
     * Opens an input stream to be used for downloading a file.
     * @param strFileName the name of the data file to download
     * @param startLoc the location in the file from where the download is
     *               to be resumed
     * @return the InputStream containing the data
     * @exception FtpException if an error occurs during download
     */
     @Override
     public synchronized InputStream openDownloadStream(String strFileName,
                                                        long startLoc)
        throws FtpException
     {
        Arguments.check (strFileName, messages[53]);

        if (startLoc <= 0)
        {
            sendDataCommand (messages [54] + strFileName);
        }
        else
        {
            sendDataCommand (messages [50] + startLoc);
            sendAndFlush (messages [54] + strFileName);
        }
        return new DownloadStream (this, dataChannel);
     }

     /**
      * Downloads a file into a stream.
      * @param os the stream to write data to
      * @param strFileName the name of the data file to download
      * @param startLoc the location in the file from where the download is
      *                 to be resumed
      * @exception FtpException if an error occurs during download
      */
    @Override
    public synchronized void retrieveFile(OutputStream os,
                                          String strFileName,
                                          long startLoc)
        throws FtpException
    {
        long length = -1;

        try
        {
            length = getSize (strFileName);
        }
        catch (FtpException ex)
        {
            if (verbose)
            {
                throw ex;
            }
        }

        if (autoTransferType)
        {
            updateTransferTypeByMime ();
        }

        try
        {
            if (startLoc <= 0)
            {
                sendDataCommand (messages [54] + strFileName);
            }
            else
            {
                sendDataCommand (messages [50] + startLoc);
                sendAndFlush (messages [54] + strFileName);
            }

            InputStream dis = dataChannel.getInputStream();
            final long startTime = System.currentTimeMillis ();
            long bytesCopied = copyStream (dis,
                                           os,
                                           1,
                                           startLoc,
                                           length);
            final long endTime = System.currentTimeMillis ();
            fireEvent (new UploadCompleteEvent (context,
                                                strFileName,
                                                currentDirectory,
                                                "",
                                                bytesCopied,
                                                endTime - startTime));
        }
        finally
        {
            dataChannel.close ();
            if (isIntermediateReply ())
            {
                checkReply ();
            }
        }
    }

    /**
     * Get the size of the specified file.
     * @param fileName the name of the file whose size needs to be determined
     * @return the size of the specified file in bytes
     * @exception FtpException if the size could not be determined
     */
    @Override
    public synchronized long getSize(String fileName)
        throws FtpException {
        sendAndFlush(messages[45]
                             + fileName);

        StringTokenizer tokenizer = new StringTokenizer(lastReply);
        tokenizer.nextToken();
        String sizeString = tokenizer.nextToken();

        try
        {
            return Long.parseLong (sizeString);
        }
        catch (NumberFormatException e)
        {
            throw new FtpException (messages[46]
                                        + sizeString);
        }
    }

    /**
     * Get the modification time of the specified file.
     * @param fileName the name of the file
     * @return the modification time of the specified file
     * @exception FtpException if the time could not be determined
     */
    @Override
    public synchronized Date getModificationTime(String fileName)
        throws FtpException {
        sendAndFlush(messages[36] + fileName);

        StringTokenizer tokenizer = new StringTokenizer(lastReply);
        tokenizer.nextToken();
        String mdate = tokenizer.nextToken();

        SimpleDateFormat sdf =
            new SimpleDateFormat (messages[27]);
        sdf.setTimeZone (getTimeZone ());

        try
        {
            return sdf.parse (mdate);
        }
        catch (ParseException e)
        {
            throw new FtpException (messages [37] + mdate);
        }
    }

    /**
     * Modify last modified time of the file specified
     * @param strFileName the name of the data file
     * @param date a date containing last modified time
     * @exception FtpException if the method fails
     */
    @Override
    public synchronized void setModifiedTime (String strFileName,
                                              Date date)
        throws FtpException {
        String mdate = new SimpleDateFormat (messages[27]).format (date);
        sendAndFlush (messages[26]
                         + mdate
                         + " "
                         + strFileName);
    }

    @Override
    public synchronized void setCreatedTime (String strFileName,
                                             Date date)
        throws FtpException
    {
        String ctime = new SimpleDateFormat (messages [27]).format (date);
        sendAndFlush (messages [33]
                          + ctime
                          + " "
                          + strFileName);
    }

    /**
     * Set last access time of the file specified
     * @param strFileName the name of the data file
     * @param date an object containing last access time
     * @exception FtpException if the method fails
     */
    @Override
    public synchronized void setAccessTime (String strFileName,
                                            Date date)
    throws FtpException {
        SimpleDateFormat sdf =
            new SimpleDateFormat(messages[27]);
        sdf.setTimeZone(getTimeZone());
        sendAndFlush(messages[36]
                         + sdf.format(date)
                         + " "
                         + strFileName);
    }

    /**
     * Create a directory.
     * @param strFileName the name of the directory to create
     * @exception FtpException if the method fails
     */
    @Override
    public synchronized void makeDirectory(String strFileName)
        throws FtpException {
        sendAndFlush(messages[34]
                             + strFileName);

        fireEvent (new DirectoryCreatedEvent (this,
                                              strFileName,
                                              currentDirectory));
    }

    /**
     * Rename a file or directory
     *
     * @param src the current name of the file or directory
     * @param dest the new file name of the file or directory
     * @exception FtpException if the rename operation fails
     */
    @Override
    public synchronized void
        rename(String src, String dest) throws FtpException {
        sendAndFlush(messages[11] + src);
        sendAndFlush(messages[10] + dest);

        fireEvent (new RenameEvent (this,
                                    src,
                                    dest,
                                    currentDirectory));
    }

    /**
     * Downloads a directory listing as text.
     * @param strName the directory name to list
     * @return the directory listing
     * @exception FtpException if an error occurs during download
     */
    @Override
    public synchronized String
        getListing(String strName) throws FtpException {
        String sName = (strName != null && strName.length () > 0
                            ? " " + strName
                            : "");
        String listCmd = messages [41] + sName;

        StringBuffer listing = new StringBuffer();

        try {
            String packet = null;
            sendDataCommand(listCmd);
            InputStream dis = dataChannel.getInputStream();
            BufferedReader br = new BufferedReader
                (openReader (dis));
            while ((packet = br.readLine()) != null)
                    listing.append(packet).append(LINE_SEPARATOR);
        } catch (IOException ie) {
            throw new FtpException(ie.getMessage(), ie);
        }
        finally
        {
            dataChannel.close();
            if (isIntermediateReply ())
            {
                checkReply ();
            }
        }
        return listing.toString();
    }

    @Override
    public synchronized Vector
        listEntries(String strName) throws FtpException {

        String sName = (strName != null && strName.length () > 0
                            ? " " + strName
                            : "");
        String listCmd = messages [41] + sName;

        try {
            sendDataCommand(listCmd);
            InputStream dis = dataChannel.getInputStream();
            BufferedReader br = new BufferedReader
                (openReader (dis));

            CookieLogReader listParser = context.getListReader ();

            final Vector entries = new Vector ();

            for (Enumeration e = listParser.parse (br);
                 e.hasMoreElements (); )
            {
                entries.addElement (e.nextElement ());
            }

            fireListed (entries);

            return entries;
        }
        catch (IOException ie)
        {
            throw new FtpException(ie.getMessage(), ie);
        }
        finally
        {
            dataChannel.close();
            if (isIntermediateReply ())
            {
                checkReply ();
            }
        }
    }

   /**
    * Retrieves a list entry for <code>filename</code>
    * @param filename name of the entry to be retrieved
    * @return the list entry for <code>filename</code>
    * @exception FtpException thrown if an error occurs
    */
    @Override
    public CookieEntry getEntry (final String filename)
        throws FtpException
    {
        final ListingBuilder builder = new ListingBuilder ();
        builder.setFilename (filename);
        builder.execute (new ClientAdapter (this));
        return builder.getEntry ();
    }

    /**
     * Retrieves the entries of a directory whose names match a filter.
     * @param path the directory to list from
     * @param globName the file name matching string, or null for all entries
     * @return the matching entries
     * @exception FtpException if an error occurs during file listing
     */
    @Override
    public Vector
        listFiltered(String path, String globName) throws FtpException {

        final NameFilter filter =
            createFilter (globName);

        String listCmd = messages[13] + path;

        try {
            sendDataCommand(listCmd);
            InputStream dis = dataChannel.getInputStream();
            BufferedReader br = new BufferedReader
                (openReader (dis));

            final Vector entries = new Vector ();

            for (Enumeration e = LIST_PARSER.parse (br);
                 e.hasMoreElements (); )
            {
                CookieEntry entry = (CookieEntry) e.nextElement ();
                if (filter.accept (entry.getName ()))
                    entries.addElement (entry);
            }

            fireListed (entries);

            return entries;
        }
        catch (IOException ie)
        {
            throw new FtpException(ie.getMessage(), ie);
        }
        finally
        {
            dataChannel.close();
            if (isIntermediateReply ())
            {
                checkReply ();
            }
        }
    }

    @Override
    public Vector list (String path)
        throws FtpException
    {
        return listFiltered (path, (String) null);
    }

    /**
     * Returns the features supported by the server.
     * @return feature list
     * @exception FtpException thrown if an error occurs retrieving
     *                the features
     */
    @Override
    public Vector readFeatures () throws FtpException
    {
        FeatureReader parser = new FeatureReader ();
        parser.execute (new ClientAdapter (this));
        return new Vector (Arrays.asList (parser.getFeatures ()));
    }

    /**
     * Retrieves a list of names in a directory.
     * @param globFileName the glob file name to be listed
     * @return the list of names
     * @exception FtpException if an error occurs during download
     */
    @Override
    public synchronized Vector
        listNames(String globFileName) throws FtpException {

        String sFile = (globFileName != null
                        && globFileName.length () > 0
                            ? " " + globFileName
                            : "");
        String listCmd = messages[17] + sFile;

        try {
            String packet = null;

            sendDataCommand(listCmd);
            final InputStream dis = dataChannel.getInputStream();
            final BufferedReader br = new BufferedReader
                (openReader (dis));

            final Vector entries = new Vector ();
            while ((packet = br.readLine()) != null)
            {
                entries.addElement (packet);
            }

            fireListed (entries);

            return entries;
        } catch (IOException ie) {
            throw new FtpException(ie.getMessage(), ie);
        } finally {
            dataChannel.close();
            if (isIntermediateReply ())
            {
                checkReply ();
            }
        }
    }

    /**
     * Retrieves the current directory on the remote host
     * @return the current directory on the remote host
     * @exception FtpException if the directory could not be determined
     */
    @Override
    public synchronized String parseWorkingDirectory()
        throws FtpException {
        sendAndFlush(messages[59]);
        try
        {
            return lastReply.substring (lastReply.indexOf ("") + 1,
                                        lastReply.lastIndexOf (""));
        }
        catch (Exception e)
        {
            throw new FtpException (messages [60], e);
        }
    }

    /**
     * Change the current working directory.
     * @param strDirectory the name of the directory to change to.
     * @exception FtpException if an error occurs during execution
     */
    @Override
    public synchronized void changeDirectory( String strDirectory )
        throws FtpException {

        sendAndFlush(messages[69]
                             + strDirectory);

        currentDirectory = parseWorkingDirectory();

        fireEvent (new DirectoryChangedEvent (this,
                                              currentDirectory));
    }

    @Override
    public synchronized void printWorkingDirectory()
        throws FtpException {

        sendAndFlush(messages[40]);

        currentDirectory = parseWorkingDirectory();

        fireEvent (new DirectoryChangedEvent (this,
                                              currentDirectory));
    }

    @Override
    public synchronized void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public synchronized boolean isVerbose() {
        return verbose;
    }

    /**
     * Removes the directory.
     * @param strDirectory the name of the directory to remove
     * @exception FtpException If the directory cannot be removed
     */
    @Override
    public synchronized void
        removeDirectory(String strDirectory) throws FtpException
    {
        sendAndFlush (messages[19]
                          + strDirectory);

        fireEvent (new DirectoryRemovedEvent (this,
                                              strDirectory,
                                              currentDirectory));
    }

    /**
     * Removes the specified file from the server.
     * @param name the name of the file to be removed
     * @param needPing if true, the removal is handed over to {@link #ping(String)}
     * @exception FtpException if the method execution fails
     */
    @Override
    public synchronized void
        removeFile(String name, boolean needPing)
        throws FtpException
    {
        if (needPing)
        {
            ping (name);
            return;
        }

        sendAndFlush (messages[16]
                          + name);
        fireEvent (new FileDeletedEvent (this,
                                         name,
                                         currentDirectory));
    }

    /**
     * Retrieves information about the operating system on the remote server.
     *
     * @return a description of the operating system on the server
     * @exception FtpException if the request fails
     */
    @Override
    public synchronized String getSystemType()
        throws FtpException
    {
        sendAndFlush(messages[21]);
        return lastReply.substring (lastReply.indexOf (" ")).trim ();
    }

    /**
     * Retrieves information about the current status.
     *
     * @return the server's status reply
     * @exception FtpException if an error occurs during protocol execution
     */
    @Override
    public synchronized String getStatus()
        throws FtpException
    {
        sendAndFlush(messages[56]);
        return lastReply;
    }

    /**
     * Returns the transfer type, or 0 when the type is chosen automatically.
     */
    @Override
    public synchronized int getAutoRetry() {
        return (autoTransferType)
                ? 0 : transferType;
    }

    @Override
    public synchronized void setExtendedPassiveMode(boolean b) {
        extendedPassiveMode = b;
    }

    @Override
    public synchronized boolean isExtendedPassiveMode() {
        return extendedPassiveMode;
    }

    @Override
    public synchronized boolean isSecurityEnabledFlag() {
        return securityEnabled;
    }

    @Override
    public synchronized void setSecurityEnabled(boolean b) {
        securityEnabled = b;
    }

    /**
     * Set transfer type: 0 automatic, 1 text, 2 binary.
     */
    @Override
    public synchronized void setTransferType(int newType)
        throws FtpException {
        switch (newType) {
        case 0:
            break;
        case 1:
            if (transferType != 1)
            {
                sendAndFlush(messages[63]);
            }
            break;
        case 2:
            if (transferType != 2)
            {
                sendAndFlush(messages[22]);
            }
            break;
        default:
            throw new FtpException(messages[62]
                                       + newType);
        }
        this.transferType = newType;
    }

    private synchronized void updateTransferTypeByMime ()
     throws FtpException
    {
        MimetypesFileTypeMap mftm = new MimetypesFileTypeMap ();
        String mimeTypeStr = mftm.getContentType (fileName);

        try
        {
            MimeType mimeType = new MimeType (mimeTypeStr);
            boolean isText = mimeType.getPrimaryType ().equals
                (messages [43]);

            if (isText)
            {
                if (transferType == 2)
                    setTransferType (1);
            }
            else if (transferType != 2)
            {
                setTransferType (2);
            }
        }
        catch (Exception e)
        {
            throw new FtpException (messages [44], e);
        }
    }

    @Override
    public synchronized boolean isAutoConfigure() {
        return autoConfigure;
    }

    @Override
    public synchronized void setAutoConfigure(boolean b) {
        autoConfigure = b;
    }

    /**
     * Set send buffer size.
     */
    @Override
    public synchronized void setSendBufferSize(int size) {
        dataChannel.setSendBufferSize(size);
    }

    /**
     * Set receive buffer size.
     */
    @Override
    public synchronized void setReceiveBufferSize(int size) {
        dataChannel.setReceiveBufferSize(size);
    }

    /**
     * Specifies local address to be used to create data sockets.
     */
    @Override
    public synchronized void setLocalAddress(String sAddress)
        throws FtpException {
        if (!isFourTokens(sAddress))
            throw new FtpException(messages[0]);
        localAddress = sAddress;
    }

    /**
     * Return local address. Returns null if local address not set.
     */
    @Override
    public synchronized String getLocalAddress2() {
        return localAddress;
    }

    @Override
    public synchronized void setSslMode(boolean mode) {
        this.sslMode = mode;
    }

    @Override
    public synchronized boolean isSslMode() {
        return sslMode;
    }

    /**
     * Retrieve reply code, or -1 if the last reply has none.
     */
    @Override
    public synchronized int getReplyCode() {
        try {
            return Integer.parseInt(lastReply.substring(0, 3));
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Get socket timeout.
     *
     * @see #setTimeout
     */
    @Override
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Specifies whether the data command is sent after the passive data
     * connection has been opened (<code>true</code>, default) or before.
     */
    @Override
    public synchronized void setUsePassive(boolean newMode) {
        usePassive = newMode;
    }

    @Override
    public synchronized boolean isUsePassive() {
        return usePassive;
    }

    /**
     * Set socket timeout.
     *
     * @see #getTimeout
     */
    @Override
    public synchronized void setTimeout(int newTimeout) {
        timeout = newTimeout;
    }

    /** Get the minimum allowable data port number.
     *
     * @return the minimum data port number
     */
    @Override
    public synchronized int getMinDataPort() {
        return minDataPort;
    }

    /** Get the maximum allowable data port number.
     *
     * @return the maximum data port number
     */
    @Override
    public synchronized int getMaxDataPort() {
        return maxDataPort;
    }

    /**
     * Sets the lowest port used for active data connections.
     * @param newPort must not be above the maximum data port
     */
    @Override
    public synchronized void setMinDataPort(int newPort) {
        if (newPort > maxDataPort)
            throw new IllegalArgumentException(messages[14]);
        minDataPort = newPort;
    }

    /**
     * Sets the highest port used for active data connections.
     * @param newPort must not be below the minimum data port
     */
    @Override
    public synchronized void setMaxDataPort(int newPort) {
        if (newPort < minDataPort)
            throw new IllegalArgumentException(messages[15]);
        maxDataPort = newPort;
    }

    private synchronized void checkReplyCode() throws FtpException {
        // Send UserName.
        sendAndFlush(messages[7] +
                             userName);

        // Get the reply.
        int replyCode = 0;
        try {
            replyCode = getReplyCode();
        } catch (Exception e) {
            throw new FtpException(messages[8] +
                                       lastReply);
        }

        if ((replyCode != 230)
         && password != null)
            sendAndFlush(messages[6]
                                 + password);

        if (account != null)
            sendAndFlush(messages[9]
                                 + account);
    }

    @Override
    public synchronized void log(String directive,
                                 String reply)
        throws FtpException {
        sendAndFlush(messages[49] + directive
                             + messages[48] + "" + reply
                             + "");
    }

    /**
     * Sends the closing command, ignoring failures, and closes the
     * control connection.
     */
    private void disconnectSafely() {
        try {
            sendAndFlush(messages[65]);
        } catch (Exception e) {
        }

        controlChannel.close();

        reader = null;
        writer = null;
    }

    /************************************************************
     * PROTOCOL IMPLEMENTATION
     ************************************************************/

    public void writeLine(String directive) throws FtpException {
        ensureConnected();
        fireEvent (new CommandSentEvent (context, directive));

        try {
            // keep the password out of the log
            logLine(password != null && directive.equals(messages[6] + password)
                        ? messages[6] + "****"
                        : directive);
            writer.write(directive + LINE_SEPARATOR);
            writer.flush();
        } catch (IOException e) {
            throw new FtpIOException(e.getMessage(), e);
        }
    }

    /**
     * Writes the supplied string to the control stream and checks the reply.
     * @param directive the directive to send to the FTP server
     * @exception FtpException if writing fails or the reply is negative
     */
    private void sendAndFlush(String directive)
        throws FtpException {
        writeLine(directive);
        checkReply();
    }

    /**
     * Secures the data channel if the server supports it.
     */
    private void negotiateSecurity()
        throws FtpException {
        if (supportsFeature(messages[47])) {
            writeLine(messages[47]);
            checkReply();
            dataChannel.setSecure(true);
        } else
            dataChannel.setSecure(false);
    }

    /**
     * Reads the reply and throws FtpException if it is negative.
     */
    private void checkReply()
        throws FtpException {
        readReply ();

        if (isNegativeReply())
            throw new FtpException(lastReply);
    }

    /**
     * Read a one or multi-line reply.
     * @exception FtpException
     *            if an I/O error occurs while reading the input stream.
     */
    @Override
    public void readReply() throws FtpException {
        lastReply = "";
        String line = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // Skip blank lines
            line = reader.readLine();
            boolean valid =
            (line != null ? (!line.trim().equals("")) : true);

            while (!valid) {
                line = reader.readLine();
                valid = !line.equals("");
            }
            logLine(line);

            if (line != null)
                buffer.append(line).append(LINE_SEPARATOR);
            if (isMultilineStart(line))
                readMultiline(buffer);
        }
        catch (IOException e)
        {
            throw new FtpIOException(e.getMessage(), e);
        }

        lastReply = buffer.toString();
        fireEvent (new ReplyReceivedEvent (context,
                                           lastReply));
    }

    /** Open control streams for use with this connection. */
    private void openStreams() throws FtpException {
        try {
            InputStream  inputStream  = controlChannel.getInputStream ();
            OutputStream outputStream = controlChannel.getOutputStream ();

            if (encoding != null) {
                reader = new BufferedReader(
                    new InputStreamReader(inputStream,  encoding));
                writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, encoding));
            } else {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Copies a data stream, translating line separators unless the
     * transfer type is binary.
     */
    private long copyStream (InputStream in,
                             OutputStream os,
                             int transferDirection,
                             long resumeLoc,
                             long len)
        throws FtpException
    {
        BufferedInputStream bdis = new BufferedInputStream (in);
        BufferedOutputStream bnos = new BufferedOutputStream (os);

        try
        {
            return (transferType == 2)
                ? copyStreamSimple (bdis,
                                    bnos,
                                    transferDirection,
                                    resumeLoc,
                                    len)
                : copyStreamWithLineTranslation (bdis,
                                                 bnos,
                                                 transferDirection,
                                                 resumeLoc,
                                                 len);
        }
        catch (IOException ex)
        {
            throw new FtpException (ex.getMessage (), ex);
        }
    }

     /**
      * Copies data from the input stream to the output stream unchanged.
      * @param bdis the data input stream
      * @param bnos the data output stream
      * @param transferDirection 0 for uploads, 1 for downloads
      * @param currLen the position the transfer starts at
      * @param len total length of the data
      * @return the position reached
      * @exception IOException if an exception occurs during the
      *                data transfer
      */
     private long copyStreamSimple (BufferedInputStream bdis,
                                    BufferedOutputStream bnos,
                                    int transferDirection,
                                    long currLen,
                                    long len)
         throws IOException
     {
         byte[] buff = new byte[bufferLength];
         int bytesRead = 0;
         if (len == 0)
         {
             fireEvent(new TransferProgressEvent(context,
                                                 fileName,
                                                 remotePath,
                                                 remotePath,
                                                 transferDirection,
                                                 currLen,
                                                 bytesRead,
                                                 len));
         }
         while ((bytesRead = bdis.read(buff)) != -1)
         {
             if (aborted)
             {
                 return currLen;
             }

             bnos.write(buff, 0, bytesRead);
             bnos.flush ();

             currLen += bytesRead;

             if (isTransferActive ())
             {
                 fireEvent(new TransferProgressEvent(context,
                                                     fileName,
                                                     remotePath,
                                                     remotePath,
                                                     transferDirection,
                                                     currLen,
                                                     bytesRead,
                                                     len));
             }
         }

         return currLen;
     }

    /**
     * Copies data from the input stream to the output stream,
     * replacing line separators and translating the encoding.
     * @param bdis the data input stream
     * @param bnos the data output stream
     * @param transferDirection 0 for uploads, 1 for downloads
     * @param currLen the position the transfer starts at
     * @param len total length of the data
     * @return the position reached
     * @exception IOException if an exception occurs during the
     *                data transfer
     * @exception FtpException
     *          if an error occurs during the data transfer
     */
    private long copyStreamWithLineTranslation (BufferedInputStream bdis,
                                                BufferedOutputStream bnos,
                                                int transferDirection,
                                                long currLen,
                                                long len)
        throws IOException,
               FtpException
    {
        String sLocalSep = System.getProperties ().getProperty
                (messages [58]);

        byte[] fromDelim = null;
        byte[] toDelim = null;

        if (transferDirection == 0)
        {
            // for uploads, replace the local separator
            fromDelim = sLocalSep.getBytes ();
            toDelim = LINE_SEPARATOR.getBytes ();
        }
        else
        {
            // for downloads, convert to the local separator
            fromDelim = LINE_SEPARATOR.getBytes ();
            toDelim = sLocalSep.getBytes ();
        }

        if (len == 0)
        {
            fireEvent(new TransferProgressEvent(context,
                                                fileName,
                                                remotePath,
                                                remotePath,
                                                transferDirection,
                                                currLen,
                                                0L,
                                                len));
        }
        int delimMatches = 0;
        long reportBar = currLen + bufferLength;
        byte[] buf = new byte[bufferLength];
        ByteArrayOutputStream intBuffer = new ByteArrayOutputStream();
        byte[] data;
        for (;;)
        {
            int bytesRead = bdis.read (buf);

            if (bytesRead != -1
             && (!aborted))
            {
                for (int i = 0; i < bytesRead; i++)
                {
                    if (buf[i] == fromDelim[delimMatches])
                    {
                        delimMatches++;
                        // replace a complete delimiter with the new one
                        if (delimMatches == fromDelim.length)
                        {
                            intBuffer.write (toDelim);
                            currLen += toDelim.length;
                            delimMatches = 0;
                        }
                        continue;
                    }

                    if (delimMatches > 0)
                    {
                        // partial delimiter: write the held bytes unchanged
                        intBuffer.write (fromDelim, 0, delimMatches);
                        currLen += delimMatches;
                        delimMatches = 0;
                    }
                    else if (transferDirection == 0)
                    {
                        buf[i] = (byte) translateByte (buf[i],
                                                       getLocalEncoding (),
                                                       getRemoteEncoding ());
                    }
                    else
                    {
                        buf[i] = (byte) translateByte (buf[i],
                                                       getRemoteEncoding (),
                                                       getLocalEncoding ());
                    }

                    intBuffer.write(buf[i]);
                    currLen++;
                }
                if (currLen < reportBar)
                {
                    continue;
                }

                data = intBuffer.toByteArray ();
                bnos.write (data);
                bnos.flush ();
                intBuffer.reset ();

                if (isTransferActive ())
                {
                    fireEvent (new TransferProgressEvent
                                   (context,
                                    fileName,
                                    remotePath,
                                    remotePath,
                                    transferDirection,
                                    currLen,
                                    data.length,
                                    len));
                    reportBar = currLen + bufferLength;
                }
            }
            else
            {
                data = intBuffer.toByteArray ();
                if (data != null && data.length > 0)
                {
                    bnos.write (data);
                    intBuffer.reset ();
                }
                break;
            }
        }

        bnos.flush ();
        fireEvent (new TransferProgressEvent (context,
                                              fileName,
                                              remotePath,
                                              transferDirection,
                                              currLen,
                                              data.length,
                                              len));

        return currLen;
    }

    /** Return channel that can be used to download the data. */
    public InputStream getDataInputStream() throws FtpException {
        return dataChannel.getInputStream();
    }

    /**
     * Opens the data connection and sends a data command.
     * In passive mode the data connection is opened to the address the
     * server replied with; if that fails and the address differs from the
     * control connection's peer, the peer address is used instead.
     * In active mode a listening socket is opened and its address is sent
     * to the server.
     * @param command FTP command
     * @exception FtpException if the data connection cannot be opened
     */
    public void sendDataCommand(String command) throws FtpException {
        if (autoConfigure) {
            try {
                negotiateSecurityHandshake();
            } catch (FtpException re) {
                autoConfigure = false;
                sendDataCommand(command);
            }
            if (!autoConfigure)
                return;

            final String[] pasvArray = parsePasvReply(lastReply);
            // Used to detect a bogus address from the server
            String peerIp = ((PlainSocketChannel)controlChannel).getSocket().
                getInetAddress().getHostAddress();

            if  (! usePassive)
            {
                sendAndFlush (command);
            }

            try
            {
                if (proxyHost == null)
                {
                    dataChannel.connect
                        (hostOverride != null
                             ? hostOverride
                             : selectHost (pasvArray),
                         parsePort (pasvArray),
                         connectTimeout,
                         readTimeout,
                         keepAlive);
                }
                else
                {
                    dataChannel.connect
                        (hostOverride != null
                             ? hostOverride
                             : selectHost (pasvArray),
                         parsePort (pasvArray),
                         connectTimeout,
                         keepAlive,
                         readTimeout,
                         proxyHost,
                         proxyPort,
                         proxyUser,
                         proxyPassword,
                         proxyType);
                }

                if  (usePassive)
                {
                    sendAndFlush (command);
                }
            }
            catch (Exception e)
            {
                if (peerIp.equals (selectHost (pasvArray)))
                {
                    throw new FtpException (messages[38]
                                                + selectHost (pasvArray),
                                            e);
                }

                // Bogus address from the server: use the peer address.
                hostOverride = peerIp;
                logLine (messages[38]
                             + selectHost (pasvArray)
                             + messages[39]
                             + peerIp);

                if (dataChannel.isConnected ())
                {
                    dataChannel.close ();
                }

                dataChannel.connect (peerIp,
                                     parsePort (pasvArray),
                                     connectTimeout,
                                     readTimeout,
                                     keepAlive);
            }
            return;
        }

        dataChannel.listen (minDataPort,
                            maxDataPort,
                            connectTimeout);

        configureDataChannel();
        sendAndFlush (command);

        dataChannel.accept (connectTimeout,
                            readTimeout);
    }

    /**
     * Sends the address of the listening data socket to the server, using
     * the extended command when enabled and supported.
     */
    private void configureDataChannel()
        throws FtpException
    {
        Endpoint je = buildDataAddress ();
        if (securityEnabled || autoDetectMode)
        {
            boolean isIpv6 = isIpv6 (je.getAddress ());
            if (isIpv6)
            {
                logLine (messages[4]
                             + je.getAddress ());
            }

            securityEnabled = (isIpv6 || supportsFeature (messages[5]))
                                  ? je.isIpv4 ()
                                  : false;
        }

        if (securityEnabled)
            sendOptionCommand (je.getPort ());
        else
            sendProtectionCommand (je.getPort ());
    }

    private void sendOptionCommand(String port) throws FtpException {
        try {
            sendAndFlush(messages[57]
                                 + port);
        } catch (FtpException re) {
            throw re;
        }
    }

    private void sendProtectionCommand(String port) throws FtpException {
        try {
            sendAndFlush(messages[64]
                                 + port);
        } catch (FtpException re) {
            throw re;
        }
    }

    private Endpoint buildDataAddress ()
        throws FtpException
    {
        byte[] dataAddr = getLocalAddressBytes ();
        int length = dataAddr.length;

        if (length == IPV6_ADDRESS_LENGTH && !securityEnabled)
            throw new FtpException (messages[42]);
        if (length == IPV6_ADDRESS_LENGTH && securityEnabled)
            return createIpv6Endpoint (dataAddr);
        if (length == IPV4_ADDRESS_LENGTH && securityEnabled)
            return createIpv4Endpoint (dataAddr);
        if (length == IPV4_ADDRESS_LENGTH && !securityEnabled)
            return createPortEndpoint (dataAddr);
        return null;
    }

    private Endpoint createPortEndpoint (byte[] address)
    {
        String hostString = "";
        for (int i = 0; i < address.length; i++)
        {
            hostString = hostString + (address[i] & 0xff) + "";
        }
        int localPort = ((PlainSocketChannel) dataChannel).getServerSocket ().getLocalPort ();
        return new Endpoint (this,
                             hostString,
                             hostString
                                 + Integer.toString (localPort >> 8 & 0xff)
                                 + ""
                                 + Integer.toString (localPort & 0xff));
    }

    private Endpoint createIpv4Endpoint (byte[] address)
    {
        String hostString = "";
        for (int i = 0; i < address.length; i++)
        {
            hostString = hostString + (address[i] & 0xff) + "";
        }
        String trimmed = hostString.substring (0, hostString.length () - 1);
        return new Endpoint (this,
                             trimmed,
                             messages[35] + trimmed + "" + getDataPort () + "");
    }

    private Endpoint createIpv6Endpoint (byte[] address)
    {
        String hostString = "";
        for (int i = 0; i < address.length; i += 2)
        {
            String high = Integer.toString ((address[i] & 0xff) + 256, 16).substring (1);
            String low = Integer.toString ((address[i + 1] & 0xff) + 256, 16).substring (1);
            hostString = hostString + high + low + "";
        }
        String trimmed = hostString.substring (0, hostString.length () - 1);
        String argument = messages[3] + hostString + "" + getDataPort () + "";
        return new Endpoint (this, trimmed, argument);
    }

    private int getDataPort ()
    {
        int localPort = ((PlainSocketChannel) dataChannel).getServerSocket ().getLocalPort ();
        String high = Integer.toString (localPort >> 8 & 0xff);
        String low = Integer.toString (localPort & 0xff);
        return Integer.parseInt (high) * 256 + Integer.parseInt (low);
    }

    private byte[] getLocalAddressBytes ()
        throws FtpException
    {
        try
        {
            if (getLocalAddress () != null)
            {
                return InetAddress.getByName (getLocalAddress ()).getAddress ();
            }
            return ((PlainSocketChannel) controlChannel).getSocket ()
                .getLocalAddress ().getAddress ();
        }
        catch (Exception e)
        {
            throw new FtpException (e.getMessage (), e);
        }
    }

    /**
     * Closes the data connection.
     */
    public void disconnectData() {
        dataChannel.close();
    }

    private String selectHost(String[] pasvArray) {
        if (isIpv6(host)) {
            return pasvArray[0];
        }
        return pasvArray[0] +
              "" +
              pasvArray[1] +
              "" +
              pasvArray[2] +
              "" +
              pasvArray[3];
    }

    private boolean isIpv6(String sIpAddr) {
        String regexp = messages[30];
        if (sIpAddr.startsWith(messages[30])
         || sIpAddr.startsWith(messages[28])
         || sIpAddr.startsWith(messages[29])) {
            String stripped = sIpAddr.substring(sIpAddr.indexOf("") - 3);
            StringTokenizer tokenizer =
               new StringTokenizer(stripped.substring(0,
                                                      stripped.length()),
                                   "");
            if (tokenizer.countTokens() == 4) {
                return true;
            }
        }

        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(sIpAddr);

        int nMatches = 0;
        while (matcher.find()) {
            nMatches++;
        }

        if (nMatches > 1) {
            return false;
        }

        StringTokenizer tokenizer =
            new StringTokenizer(sIpAddr,
                                "",
                                false);
        Vector ipElements = new Vector();
        while (tokenizer.hasMoreElements())
            ipElements.add(tokenizer.nextToken());

        if (nMatches == 0 && ipElements.size() != 8) {
            return false;
        }

        // every character of every element must match
        pattern = Pattern.compile(messages[31]);
        for (int i = 0; i < ipElements.size(); i++) {
            String element = (String)ipElements.get(i);

            for (int j = 0;
                 j < element.length();
                 j++) {

                matcher = pattern.matcher
                    (Character.toString(element.charAt(j)));

                if (!matcher.find())
                    return false;
            }
        }
        return true;
    }

    /**
     * Parse port used by data channel.
     */
    private int parsePort(String[] pasvArray) {
        if (extendedPassiveMode == true) {
            return Integer.parseInt(pasvArray[pasvArray.length - 1]);
        }

        int highPort = Integer.parseInt(pasvArray[4]) * 256;
        int lowPort = Integer.parseInt(pasvArray[5]);

        return highPort + lowPort;
    }

    private String[] toArray(StringTokenizer tokenizer) {
        String[] pasvArray = new String[tokenizer.countTokens()];
        int pasvArrayI = 0;
        while (tokenizer.hasMoreTokens()) {
            pasvArray[pasvArrayI++] =
            tokenizer.nextToken();
        }
        return pasvArray;
    }

    private boolean isFourTokens(String sIpAddr) {
        StringTokenizer tokenizer =
            new StringTokenizer(sIpAddr.substring(0, sIpAddr.length()),
                                "");
        int nTokens = tokenizer.countTokens();
        // the token count does not change the result
        boolean accepted = true;
        if (nTokens == 4)
            accepted = true;
        return accepted;
    }

    private String[] parsePasvReply(String lastReply) throws FtpException {
        if (extendedPassiveMode)
        {
            return parseLocalReply(lastReply);
        }

        if (!Strings.hasText(localAddress))
        {
            StringTokenizer st;

            int index = lastReply.indexOf ("");
            if (index == -1)
            {
                lastReply = extractArgument (lastReply);
                st = new StringTokenizer (lastReply, "");
            }
            else
            {
                int pasvIndex = lastReply.indexOf ("",
                                                   index);
                st = new StringTokenizer (lastReply.substring (index + 1, pasvIndex), "");
            }

            int pasvArrayL = st.countTokens();

            if (pasvArrayL < 6)
               throw new FtpException (messages [55]);

            String[] pasvArray = new String[pasvArrayL];

            int count = 0;
            while (count < pasvArray.length) {
                pasvArray[count++] = st.nextToken ();
            }

            return pasvArray;
        }

        return parseExtendedReply(lastReply);
    }

    private String[] parseExtendedReply(String lastReply)
    throws FtpException
    {
        if (isFourTokens(localAddress))
        {
            StringTokenizer st =
                new StringTokenizer(localAddress.substring(0,
                                                           localAddress.length()),
                                    "");

            int index = lastReply.indexOf("");
            int index1 = lastReply.indexOf("");
            String[] pasvArray = toArray(new StringTokenizer(lastReply.substring(index + 1,
                                                                                 index1),
                                                             ""));

            int nTokens = st.countTokens();
            String[] newArray = new String[nTokens + 2];

            int i = 0;
            while (i < nTokens) {
                newArray[i] = st.nextToken();
                i++;
            }
            newArray[i] = pasvArray[pasvArray.length - 2];
            newArray[i + 1] = pasvArray[pasvArray.length - 1];

            return newArray;
        }
        throw new FtpException(messages[0]);
    }

    private String[] parseLocalReply(String lastReply) throws FtpException
    {
        int lastBrackets = 0;
        int endIndex;
        int index = lastReply.indexOf ("");
        if (index != -1)
        {
            lastBrackets = lastReply.indexOf ("");
            endIndex = lastReply.indexOf("");
        }
        else if ((index = lastReply.indexOf("")) != -1)
        {
            lastBrackets = lastReply.indexOf("");
            endIndex = lastReply.length();
        }
        else
        {
            throw new FtpException(messages[66]);
        }

        String pasvString = lastReply.substring(lastBrackets + 1,
                                                endIndex);

        StringTokenizer st =
            new StringTokenizer(pasvString.substring(0,
                                                     pasvString.length()),
                                "");
        String temp = st.nextToken();

        String sHost =
            ((PlainSocketChannel) controlChannel).getSocket()
                .getInetAddress().getHostAddress();
        st = new StringTokenizer(sHost.substring(0,
                                                 sHost.length()),
                                 "");

        int fourTokens = st.countTokens();
        String[] newArray = new String[fourTokens + 1];

        int i = 0;
        while (i < fourTokens) {
            newArray[i] = st.nextToken();
            i++;
        }

        newArray[i] = temp;

        return newArray;
    }

    private String extractArgument (String lastReply)
     throws FtpException
    {
        StringTokenizer st = new StringTokenizer (lastReply, " ");
        if (st.countTokens () != 2)
            throw new FtpException (messages [12]);
        st.nextToken();

        return st.nextToken ();
    }

    // Checks whether an operation requiring a connection can proceed.
    private void ensureConnected() throws FtpException {
        if (!controlChannel.isConnected()) {
            throw new FtpException(messages[61]);
        }
    }

    private boolean isMultilineStart(String reply) {
        if (reply == null)
            return false;
        if (reply.length() <= 3) {
            return false;
        }
        if (reply.charAt(3) == '-') {
            return true;
        }
        return false;
    }

    private void readMultiline(StringBuffer buffer)
    throws IOException {
        String secondaryStr = buffer.toString()
                  .substring(0, 3) + " ";
        String line = null;
        for (;;) {
            line = reader.readLine();
            if (line == null) {
                return;
            }
            logLine(line);
            buffer.append(line).append(LINE_SEPARATOR);
            if (line.startsWith(secondaryStr)) {
                return;
            }
        }
    }

    private boolean isIntermediateReply() {
        return lastReply.startsWith( "" );
    }

    private void negotiateSecurityHandshake() throws FtpException
    {
        if (extendedPassiveMode
         || autoDetectMode)
        {
            boolean isIpv6 = isIpv6 (host);
            boolean isEpsvReply = isFourTokens (host);

            if (!isIpv6
             && !isEpsvReply)
            {
                try
                {
                    final ConnectTask ctask = new ConnectTask
                        (this, host);
                    final Timeout tc = new Timeout (1000L);
                    ctask.start();

                    while (!tc.isExpired ())
                    {
                        Thread.sleep(1L);

                        if (ConnectTask.isResolved (ctask))
                        {
                            host = ConnectTask.getResolvedHost (ctask);
                            logLine (messages[73]
                                         + (tc.getTimeout() - tc.getRemaining())
                                         + messages[72]
                                         + host
                                         + "");
                            break;
                        }
                    }

                    if (!ConnectTask.isResolved (ctask))
                    {
                        String sLog = messages[70];
                        if (tc.isExpired ())
                            sLog += messages[71];
                        logLine (sLog);
                    }
                    isIpv6 = isIpv6 (host);
                }
                catch (Exception e)
                {
                    // ignore
                }
            }

            extendedPassiveMode = (isIpv6 ? true :
                                       supportsFeature (messages[32]));
        }

        if (extendedPassiveMode)
        {
            try
            {
                retryWithoutSecurity ();
            }
            catch (FtpException fe)
            {
                extendedPassiveMode = false;
                sendQuit();
            }
        }
        else sendQuit ();
    }

    private void retryWithoutSecurity ()
    throws FtpException
    {
        if (extendedPassiveMode)
            sendAndFlush (messages [32]);
    }

    private void sendQuit ()
    throws FtpException
    {
        sendAndFlush (messages [18]);
    }

    private boolean isNegativeReply() {
        return (lastReply.startsWith( "" )
             || lastReply.startsWith( "" ));
    }

    private int translateByte(int src,
                              String localEncoding,
                              String remoteEncoding)
                  throws IOException
    {
        if (localEncoding == null
         || remoteEncoding == null
         || localEncoding.length () == 0
         || remoteEncoding.length () == 0
         || localEncoding.equalsIgnoreCase (remoteEncoding))
        {
            return src;
        }
        byte[] buffer = new byte[1];

        buffer[0] = (byte) src;

        buffer = new String (buffer,
                             localEncoding)
           .getBytes (remoteEncoding);

        return buffer[0];
    }

    private NameFilter createFilter (String globName)
        throws FtpException
    {
        try
        {
            return (Strings.hasText (globName))
                        ? FILTER_FACTORY.create (globName)
                        : new AcceptAllFilter ();
        }
        catch (Exception ex)
        {
            throw new FtpException (ex.getMessage (),
                                    ex);
        }
    }

    private void fireListed (Vector entries)
    {
        fireEvent (new ListEvent (context,
                   entries.elements ()));
    }
}
