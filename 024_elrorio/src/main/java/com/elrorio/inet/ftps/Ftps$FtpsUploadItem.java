/*
 * Background thread that uploads a list of local files over its own Ftps connection, which the
 * constructor configures from a source client's settings. run connects, turns off auto mode,
 * selects binary, then works through the list in order. For each entry it returns to remoteDir,
 * enters the subdirectory that matches the entry's location under localDir, and uploads it if it
 * is a regular file. It can verify a checksum afterwards. The loop stops at the end of the list,
 * on interruption, or at the first exception; the exception is printed, and finally always runs
 * cancelTransfer.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.FileTools;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

class Ftps$FtpsUploadItem extends Thread
{

    public Ftps$FtpsUploadItem(Ftps client_, Ftps source_, String remoteName_, Vector files_, String remoteDir_, File localDir_, boolean verify_)
    {
        source = null;
        client = null;
        remoteName = null;
        files = null;
        remoteDir = null;
        // connected is true from construction, before the connection is actually opened in run.
        connected = true;
        currentFile = null;
        localDir = null;
        verify = false;
        owner = client_;
        source = source_;
        remoteName = remoteName_;
        files = files_;
        remoteDir = remoteDir_;
        localDir = localDir_;
        verify = verify_;
        // Separate connection configured like the source client
        client = new Ftps(source.getHostname(), source.getUsername(), source.getPassword());
        client.setPassive(source.getPassive());
        client.setPort(source.getPort());
        client.setBlockTransferSize(source.getBlockTransferSize());
        client.setCompression(source.getCompression());
        client.setConnectionType(source.getConnectionType());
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
        // The upload connection reports progress to the source's listeners.
        client.setListeners(source.getListeners());
    }

    public synchronized boolean getConnected()
    {
        return connected;
    }

    public synchronized void cancelTransfer()
    {
        // Interrupts, then disconnects, swallowing any failure. connected ends false in every
        // case, so repeated calls, including the one from run's finally block, do no harm.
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
                // Checked before each entry, so an interrupt takes effect between files.
                if(!e.hasMoreElements() || client.interrupted())
                    break;
                // Reset on every pass because the previous entry may have left the client inside a
                // subdirectory.
                client.setDir(remoteDir);
                String nf = (String)e.nextElement();
                currentFile = new File(nf);
                String relativeDir = "";
                // Computed against localDir, not remoteDir. A null or empty result keeps the
                // client in remoteDir; otherwise Ftps.enterRelativeDir moves it into the matching
                // remote subdirectory.
                relativeDir = FileTools.getRelativePath(localDir, currentFile);
                if(relativeDir == null || relativeDir.equals(""))
                {
                    relativeDir = remoteDir;
                } else
                {
                    Ftps.enterRelativeDir(client, relativeDir);
                }
                // Entries that are not regular files, such as directories, cause only the
                // directory change and are not uploaded.
                if(currentFile.isFile())
                {
                    // remoteName is passed unchanged for every file in the list.
                    client.upload(remoteName, currentFile);
                    // Verification needs a non-empty local file, verify set, and the source
                    // supporting the feature named by strings[1].
                    if(currentFile.length() > 0L && verify && source.isFeatureSupported(strings[1]))
                    {
                        String remoteFileName = client.getDir();
                        if(!remoteFileName.endsWith("") && !remoteFileName.endsWith(""))
                            remoteFileName = remoteFileName + "";
                        // The remote side of the check is the client's current directory joined
                        // with the local file's name; a mismatch throws and abandons the rest of
                        // the list.
                        if(!client.checksum(currentFile, remoteFileName + currentFile.getName()))
                            throw new FtpException(strings[0]);
                    }
                }
            } while(true);
        }
        catch(Exception ex)
        {
            // Errors go only to the stack trace; callers learn that the thread ended through
            // getConnected.
            ex.printStackTrace();
        }
        finally
        {
            cancelTransfer();
        }
    }

    private Ftps source;
    private Ftps client;
    private String remoteName;
    private Vector files;
    private String remoteDir;
    private boolean connected;
    private File currentFile;
    private File localDir;
    private boolean verify;
    final Ftps owner;
    /**
     * Index 1 is the feature name checked before verifying; index 0 is the mismatch message.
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
            ac[0] = (char)(ac[0] ^ 0x6d);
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
                ac[i] = (char)(ac[i] ^ 42);
                break;

            case 1: // '\001'
                ac[i] = (char)(ac[i] ^ 11);
                break;

            case 2: // '\002'
                ac[i] = (char)(ac[i] ^ 43);
                break;

            case 3: // '\003'
                ac[i] = (char)(ac[i] ^ 75);
                break;

            default:
                ac[i] = (char)(ac[i] ^ 109);
                break;
            }

        return (new String(ac)).intern();
    }


}
