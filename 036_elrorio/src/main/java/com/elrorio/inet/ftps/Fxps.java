/*
 * Coordinates copies of named files from one Ftps connection to another by issuing commands on
 * both. transfer negotiates protection and hands a value from the source's reply to the target. It
 * then runs a retrieve thread and a store thread and waits for the store side to finish.
 * transferDir walks whole directory trees and mtransfer selects files by a name filter, both
 * through transfer. Registered FxpListeners are told when a copy starts, ends or fails.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FxpEndEvent;
import com.elrorio.inet.ftp.FxpFailedEvent;
import com.elrorio.inet.ftp.FxpListener;
import com.elrorio.inet.ftp.FxpStartEvent;

import java.util.Enumeration;
import java.util.Vector;

public class Fxps
{
    /**
     * Guarded by this object's lock; the fire methods copy it under the lock and notify outside
     * it, so listeners can add or remove listeners while being called.
     */
    private Vector listeners = new Vector();


    public synchronized void addFxpListener(FxpListener l)
    {
        listeners.addElement(l);
    }

    public synchronized void removeFxpListener(FxpListener l)
    {
        if(listeners.contains(l))
            listeners.removeElement(l);
    }

    /**
     * Opens only connections that are not already connected, so it can run before every operation
     * without reconnecting.
     */
    private void connectBoth(Ftps src, Ftps dst)
        throws FtpException
    {
        if(!src.isConnected())
            src.connect();
        if(!dst.isConnected())
            dst.connect();
    }

    public void transferDir(Ftps src, Ftps dst, String srcDir)
        throws FtpException
    {
        connectBoth(src, dst);
        FtpException ex = null;

        // Both working directories are saved so the finally block can return each connection to
        // where it started, even after a failed recursive step.
        String srcCwd = src.getDir();
        String dstCwd = dst.getDir();
        // change directory on source
        src.setDir(srcDir);
        // create directory on target
        try
        {
            // Errors from creating the directory, for example when it already exists, are ignored;
            // a real problem surfaces at the following setDir.
            dst.makeDir(srcDir);
        }
        catch(Exception ex2) { }

        dst.setDir(srcDir);
        try
        {
            Enumeration files = src.getDirListing();
            while(files.hasMoreElements())
            {
                FtpFile ff = (FtpFile) files.nextElement();
                // Entry names are relative to the directory just entered, so each recursive call
                // descends one level.
                if(ff.isDirectory())
                    transferDir(src, dst, ff.getFilename());
                else
                    transfer(src, dst, ff.getFilename());
            }
        }
        catch(FtpException fe)
        {
            // Only FtpException is held and rethrown after the directories are restored; runtime
            // exceptions propagate directly but still pass through the finally block.
            ex = fe;
        }
        finally
        {
            src.setDir(srcCwd);
            dst.setDir(dstCwd);
        }
        if(ex != null)
            throw ex;
    }


    public void transfer(Ftps src, Ftps dst, String filename)
        throws FtpException
    {
        connectBoth(src, dst);
        // Records whether both connections accepted the first commands; this choice decides both
        // the setup and the matching cleanup after the copy.
        boolean commandsAccepted = true;
        try
        {
            src.issueCommand(decode(""));
            dst.issueCommand(decode(""));
        }
        catch(FtpException fe)
        {
            commandsAccepted = false;
        }
        if(commandsAccepted)
            src.issueCommand(decode(""));
        else
        {
            // When those commands are refused, both connections use protection level 'C' for the
            // copy and are set to 'P' afterwards.
            src.setProtectionLevel('C');
            dst.setProtectionLevel('C');
        }
        fireFxpStart(src, dst, filename);
        String reply = src.issueCommand(decode(""));
        // The text between the first and last delimiter of the source's reply is appended to the
        // command sent to the target.
        String replyValue = reply.substring(reply.indexOf("") + 1, reply.lastIndexOf(""));
        dst.issueCommand(decode("") + replyValue);
        // The retrieve thread starts before the store thread, and only the store thread is waited
        // on; the retrieve thread reports its own failures through fireFxpFailed.
        FxpsRetr fxpR = new FxpsRetr(this, src, dst, filename);
        fxpR.start();
        FxpsStor fxpS = new FxpsStor(this, src, dst, filename);
        fxpS.start();
        // Polls every 100 ms until the store thread ends; interruptions are swallowed, so the wait
        // simply continues.
        while(fxpS.isAlive())
            try
            {
                Thread.sleep(100);
            }
            catch(Exception ex)
            {
            }
        // Fired after the wait whether or not a thread reported a failure.
        fireFxpEnd(src, dst, filename);
        if(commandsAccepted)
            src.issueCommand(decode(""));
        else
        {
            src.setProtectionLevel('P');
            dst.setProtectionLevel('P');
        }
    }

    public void mtransfer(Ftps src, Ftps dst, String filter)
        throws FtpException
    {
        Enumeration files = src.getDirListing();
        while(files.hasMoreElements())
        {
            FtpFile ff = (FtpFile) files.nextElement();
            String filename = ff.getFilename();
            // Only plain files in the source's current directory are considered; subdirectories
            // are skipped, not descended.
            if(!ff.isDirectory() && matchesFilter(filename, filter))
                transfer(src, dst, filename);
        }
    }

    protected void fireFxpStart(Ftps src, Ftps dst, String filename)
    {
        FxpStartEvent evt = new FxpStartEvent(src, dst, filename);
        Vector targets;
        synchronized(this)
        {
            // Cloning under the lock gives a stable snapshot; a listener that throws stops
            // delivery to the listeners after it.
            targets = (Vector) listeners.clone();
        }

        int i = 0;
        while(i < targets.size())
        {
            ((FxpListener) targets.elementAt(i)).fxpStart(evt);
            i++;
        }
    }

    protected void fireFxpEnd(Ftps src, Ftps dst, String filename)
    {
        FxpEndEvent evt = new FxpEndEvent(src, dst, filename);
        Vector targets;
        synchronized(this)
        {
            targets = (Vector) listeners.clone();
        }

        int i = 0;
        while(i < targets.size())
        {
            ((FxpListener) targets.elementAt(i)).fxpEnd(evt);
            i++;
        }
    }

    protected void fireFxpFailed(Ftps src, Ftps dst, String filename, Exception ex)
    {
        FxpFailedEvent evt = new FxpFailedEvent(src, dst, filename, ex);
        Vector targets;
        synchronized(this)
        {
            targets = (Vector) listeners.clone();
        }

        int i = 0;
        while(i < targets.size())
        {
            ((FxpListener) targets.elementAt(i)).fxpFailed(evt);
            i++;
        }
    }

    /**
     * Returns true for an exact name match or for one of several marker-based forms of the filter,
     * tested left to right, which compare the name's start or end against the rest of the filter.
     */
    private static boolean matchesFilter(String filename, String filter)
    {
        return filter.equals("") || filename.equals(filter) || filter.startsWith("") && filename.endsWith(filter.substring(1)) || filter.endsWith("") && filename.startsWith(filter.substring(0, filter.lastIndexOf("")));
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
