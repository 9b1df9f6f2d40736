/*
 * Background thread that downloads a list of remote paths over its own Ftps connection, which the
 * constructor configures from a source client's settings. run connects, turns off auto mode,
 * selects binary, then handles each path in order. For each path it resets the remote and local
 * directories, moves into the path's relative subdirectory on both sides, downloads the file, and
 * optionally checks a checksum. The loop ends at the end of the list, on interruption, or at the
 * first exception; the exception is printed, and the finally block always calls cancelTransfer.
 * getConnected and cancelTransfer are synchronized so another thread can poll or stop the
 * download.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.FileTools;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

class Ftps$FtpsDownloadItem extends Thread
{

    /**
     * connected starts as true before any connection exists, so a poller sees the item as active
     * from the moment it is created.
     */
    public Ftps$FtpsDownloadItem(Ftps client_, Ftps source_, Vector files_, boolean verify_, String remoteDir_, File localDir_)
    {
        source = null;
        client = null;
        files = null;
        verify = false;
        remoteDir = null;
        localDir = null;
        connected = true;
        owner = client_;
        source = source_;
        files = files_;
        verify = verify_;
        remoteDir = remoteDir_;
        localDir = localDir_;
        // Separate connection configured like the source client
        client = new Ftps(source.getHostname(), source.getUsername(), source.getPassword());
        client.setConnectionType(source.getConnectionType());
        client.setPassive(source.getPassive());
        client.setPort(source.getPort());
        client.setBlockTransferSize(source.getBlockTransferSize());
        client.setCompression(source.getCompression());
        client.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
        client.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
        client.setFtpFileParser(source.getFtpFileParser());
        client.setLocalDir(source.getLocalDir());
        client.setLinger(source.getLinger());
        client.setPortAddress(source.getPortAddress());
        client.setProxyAuthentication(source.getProxyUsername(), source.getProxyPassword());
        client.setProxyHost(source.getProxyHostname(), source.getProxyPort());
        client.setProxyType(source.getProxyType());
        client.setTimeout(source.getTimeout());
        // The second connection gets the source's listeners, so its progress events go to the same
        // listeners.
        client.setListeners(source.getListeners());
    }

    public synchronized boolean getConnected()
    {
        return connected;
    }

    public synchronized void cancelTransfer()
    {
        // Interrupts before disconnecting. Exceptions from either call are swallowed, and
        // connected is cleared in every case, so run's finally block can call this even after an
        // earlier cancel.
        try
        {
            client.interrupt();
            client.disconnect();
        }
        catch(Exception ex) { }
        finally
        {
            connected = false;
        }
    }

    @Override
    public void run()
    {
        try
        {
            client.connect();
            client.setAuto(false);
            client.setBinary();
            connected = true;
            Enumeration e = files.elements();
            do
            {
                // Checked before each file, so an interrupt stops the loop between files.
                if(!e.hasMoreElements() || client.interrupted())
                    break;
                // Both directories are reset on every pass because the previous file may have
                // moved the client into a subdirectory.
                client.setDir(remoteDir);
                client.setLocalDir(localDir);
                String nf = (String)e.nextElement();
                File newFile = new File(nf);
                // The path relative to remoteDir decides which subdirectory the file lives in; a
                // null or empty result means the file sits directly in remoteDir.
                String relDir = FileTools.getRelativePath(new File(remoteDir), newFile);
                if(relDir != null && !relDir.equals(""))
                {
                    client.setDir(relDir);
                    // The local subdirectory made from the same relative path becomes the local
                    // target, so the download mirrors the remote tree.
                    client.setLocalDir(client.makeLocalDir(relDir));
                }
                client.download(newFile.getName());
                File localFile = new File(client.getLocalDir() + "" + newFile.getName());
                // Verification runs only for a non-empty downloaded file, with verify set, and
                // when the source client reports the feature named by strings[0].
                if(localFile.length() > 0L && verify && source.isFeatureSupported(strings[0]))
                {
                    String remoteFileName = client.getDir();
                    if(!remoteFileName.endsWith("") && !remoteFileName.endsWith(""))
                        remoteFileName = remoteFileName + "";
                    // A checksum mismatch throws, which leaves the loop and abandons the remaining
                    // files.
                    if(!client.checksum(localFile, remoteFileName + newFile.getName()))
                        throw new FtpException(strings[1]);
                }
            } while(true);
        }
        catch(Exception ex)
        {
            // Errors are printed rather than passed on; a caller sees that the thread stopped only
            // through getConnected turning false.
            ex.printStackTrace();
        }
        finally
        {
            cancelTransfer();
        }
    }

    private Ftps source;
    private Ftps client;
    private Vector files;
    private boolean verify;
    private String remoteDir;
    private File localDir;
    private boolean connected;
    final Ftps owner;
    /**
     * Index 0 is the feature name checked before verifying; index 1 is the mismatch message.
     */
    private static final String strings[] = {
        decodeString(decodeChars("")),

        decodeString(decodeChars(""))
    };

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x7f);
        return ac;
    }

    /**
     * Each character is XORed with one of five keys chosen by index modulo 5, and the result is
     * interned.
     */
    private static String decodeString(char ac[])
    {
        for(int i = 0; i < (ac = ac).length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(ac[i] ^ 118);
                break;

            case 1: // '\001'
                ac[i] = (char)(ac[i] ^ 56);
                break;

            case 2: // '\002'
                ac[i] = (char)(ac[i] ^ 43);
                break;

            case 3: // '\003'
                ac[i] = (char)(ac[i] ^ 44);
                break;

            default:
                ac[i] = (char)(ac[i] ^ 127);
                break;
            }

        return (new String(ac)).intern();
    }


}
