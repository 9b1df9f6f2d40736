package com.elrorio.inet.listing;

import com.elrorio.inet.ftp.FtpException;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>TransferManager</code> provides a way to move files between two FtpSessions.
 *
 * @see FtpSession
 * @see TransferStartEvent
 * @see TransferListener
 * @see TransferCompleteEvent
 * @see TransferErrorEvent
 */
public class TransferManager
{
    private static final RegexFactory regexFactory;
    private Vector                    listeners;

    static
    {
        regexFactory = new JDKRegexFactory();
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------
    public TransferManager()
    {
        listeners = new Vector();
    }



    //~ Methods --------------------------------------------------------------------------------------------------------
    /**
     * Adds listener to this TransferManager.
     *
     * @param l the listener to add
     */
    public void addListener(TransferListener l)
    {
        Vector v = (Vector) listeners.clone();
        v.addElement(l);
        synchronized(this)
        {
            listeners = v;
        }
    }

    /**
     * Removes listener from this TransferManager.
     *
     * @param l the listener to remove
     */
    public void removeListener(TransferListener l)
    {
        if(!listeners.contains(l))
        {
            return;
        }

        Vector v = (Vector) listeners.clone();
        v.removeElement(l);
        synchronized(this)
        {
            listeners = v;
        }
    }



    private void ensureConnected(FtpSession src, FtpSession dest) throws FtpException
    {
        if(!src.isConnected())
        {
            src.reconnect();
        }
        if(!dest.isConnected())
        {
            dest.reconnect();
        }
    }



    /**
     * Transfers all the files under <code>srcRemoteDir</code> in <code>src</code> to the directory of the same name
     * in <code>dest</code>.
     *
     * @param src           source session
     * @param dest          destination session
     * @param srcRemoteDir  source remote directory to transfer
     */
    public void copyTree(FtpSession src, FtpSession dest, String srcRemoteDir) throws FtpException
    {
        ensureConnected(src, dest);

        FtpException ex = null;
        String srcDir = src.getRemoteDir();
        String dstDir = dest.getRemoteDir();

        // Enter the directory on both sessions
        src.setRemoteDir(srcRemoteDir);

        try
        {
            dest.setLocalDir(srcRemoteDir);
        } catch(Exception e1)
        {
        }

        dest.setRemoteDir(srcRemoteDir);

        try
        {
            // Transfer all the files now
            Enumeration srce = src.getEntries();
            while(srce.hasMoreElements())
            {
                FileEntry2 file = (FileEntry2) srce.nextElement();
                if(file.isDirectory())
                {
                    copyTree(src, dest, file.getName());
                } else
                {
                    copyFile(src, dest, file.getName());
                }
            }
        } catch(FtpException e)
        {
            ex = e;
        } finally
        {
            src.setRemoteDir(srcDir);
            dest.setRemoteDir(dstDir);
        }

        if(ex != null)
        {
            throw ex;
        }
    }



    /**
     * Transfers the file <code>file</code> from <code>src</code> host in the current working directory to
     * <code>dest</code> host.
     *
     * @param src  source session
     * @param dest destination session
     * @param file the file to transfer
     */
    public void copyFile(FtpSession src, FtpSession dest, String file) throws FtpException
    {
        ensureConnected(src, dest);
        notifyTransferStarted(src, dest, file);
        String result = src.sendCommand(strings[1]);

        // The fifth token of the source reply carries the address handed to the destination
        StringTokenizer st = new StringTokenizer(result);
        for(int i = 0; i < 4; i++)
        {
            st.nextToken();
        }
        String hostAndPort = st.nextToken();
        String ip = hostAndPort.substring(1, hostAndPort.lastIndexOf("")); //$NON-NLS-1$
        dest.sendCommand(strings[0] + ip);

        // Now attempt the transfer
        CommandThread srcThread = new CommandThread(this, src, dest, file);
        srcThread.start();

        FallbackCommandThread destThread = new FallbackCommandThread(this, src, dest, file);
        destThread.start();

        while(destThread.isAlive())
        {
            try
            {
                Thread.sleep(100);
            } catch(Exception e)
            {
            }
        }
        notifyTransferComplete(src, dest, file);
    }



    /**
     * Transfers all the files in <code>src</code> whose names match the filter to <code>dest</code> host.
     *
     * @param src          source session
     * @param dst          destination session
     * @param filter       the file name filter
     */
    public void copyMatching(FtpSession src, FtpSession dst, String filter) throws FtpException
    {
        Regex compiledFilter = compileFilter(filter);
        Enumeration e = src.getEntries();
        while(e.hasMoreElements())
        {
            FileEntry2 fe = (FileEntry2) e.nextElement();
            String name = fe.getName();
            if(!fe.isDirectory() && compiledFilter.matches(name))
            {
                copyFile(src, dst, name);
            }
        }
    }



    protected void notifyTransferStarted(FtpSession srcInfo, FtpSession dstInfo, String file)
    {
        TransferStartEvent srce = new TransferStartEvent(srcInfo, dstInfo, file);
        for(int i = 0; i < listeners.size(); i++)
        {
            TransferListener tl = (TransferListener) listeners.elementAt(i);
            tl.transferStarted(srce);
        }
    }



    protected void notifyTransferComplete(FtpSession srcInfo, FtpSession destInfo, String file)
    {
        TransferCompleteEvent tce = new TransferCompleteEvent(srcInfo, destInfo, file);
        for(int i = 0; i < listeners.size(); i++)
        {
            TransferListener tl = (TransferListener) listeners.elementAt(i);
            tl.transferComplete(tce);
        }
    }



    protected void notifyTransferError(FtpSession srcInfo, FtpSession destInfo, String file, Exception e)
    {
        TransferErrorEvent tee = new TransferErrorEvent(srcInfo, destInfo, file, e);
        for(int i = 0; i < listeners.size(); i++)
        {
            TransferListener tl = (TransferListener) listeners.elementAt(i);
            tl.transferError(tee);
        }
    }



    private Regex compileFilter(String filter) throws FtpException
    {
        Regex result = null;
        try
        {
            if((StringTools.isValidString(filter)))
            {
                result = regexFactory.create(filter);
            } else
            {
                result = new PositiveRegex();
            }
        } catch(Exception e)
        {
            throw new FtpException(e);
        }

        return result;
    }
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String[] strings =
            {
                    decodeString(toXorChars("")), //$NON-NLS-1$
                    decodeString(toXorChars("")) //$NON-NLS-1$
            };


    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0057 ^ array[0]);
        }
        return array;
    }


    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0023); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0015); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x000e); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x0007); break;
                default: v[i] = (char)(v[i] ^ (char)0x0057); break;
            }
        }
        return (new String(v)).intern();
    }
}
