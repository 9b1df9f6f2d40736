package com.elrorio.transfer2;

import com.elrorio.PathUtils;
import com.elrorio.TransferItem;
import com.elrorio.events.FailureEvent;
import com.elrorio.events.TransferEvent;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.transfer.FileTransferClient;
import com.elrorio.transfer.TransferException;
import com.elrorio.transfer.TransferSettings;
import com.elrorio.util.DirectoryFilters;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TransferThread extends InterruptibleThread
        implements FileTransferListener {

    // TransferThread attributes
    TransferSettings site;
    File localFile;
    int index;
    TransferThreadGroup queue;
    FileTransfer transfer;
    int maxRetries;
    private int direction;
    int attempt;
    String asciiPattern;
    int preserveTimestamp;
    FileTransferClient options;
    long size;
    long time;
    String remotePath;
    String localPath;

    private static final String[] messages;

    // The message table is stored encoded and decoded once when the class loads.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\t';
        int pos = -1;
        int key = 117;
        boolean lastBatch = false;
        while (true) {
            char[] chars = packed.substring(++pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0007';
            pos = -1;
            key = 29;
            lastBatch = true;
        }
        messages = decoded;
    }

    public TransferThread(
        TransferThreadGroup threadGroup,
        int                 index,
        int                 direction,
        FileTransferClient  options,
        TransferSettings    site,
        File                localFile)
    throws FileTransferException
    {
        super(threadGroup, messages[2] + (index + 1));

        this.index = -1;
        this.queue = null;
        this.transfer = null;
        this.attempt = -1;
        this.asciiPattern = null;
        this.options = null;
        this.size = 0L;
        this.time = 0L;
        this.remotePath = null;
        this.localPath = null;

        this.queue = threadGroup;
        this.index = index;
        this.direction = direction;
        this.site = site;
        this.localFile = localFile;
        this.transfer = site.createTransfer();
        this.transfer.setPassive(options.getKeepAlive());
        this.transfer.addFileTransferListener(this);
        this.attempt = options.getMode();
        this.maxRetries = options.getRetryCount();
        if ((options.getCharset() != null) &&
             (options.getCharset().trim().length() > 0)) {
            this.asciiPattern = options.getCharset();
        }
        this.preserveTimestamp = options.getTransferType();
        this.options = options;
    }

   public void run() {
        try
        {
            TransferItem item;
            String filename;
            Set<String> directories=new HashSet<String>();
            if (transfer != null) {
                while ((item = (TransferItem) queue.takePending()) != null) {
                    checkInterrupted();
                    filename = item.getName();
                    remotePath = PathUtils.resolve(site.getRootDirectory() + filename);
                    localPath = PathUtils.resolve(localFile + filename);
                    int reconnects = 1;
                    boolean success = false;
                    while (!success && reconnects < maxRetries
                            && !Thread.currentThread().isInterrupted())
                    {
                        try
                        {
                            checkInterrupted();
                            if (!transfer.isConnected())
                                transfer.connect();
                            if ((asciiPattern != null) &&
                                item.matchesAscii(asciiPattern)) {
                                transfer.setAscii();
                            }
                            else
                            {
                                transfer.setAuto(false);
                                switch (attempt)
                                {
                                    case 0:
                                    {
                                        transfer.setAuto(true);
                                        break;
                                    }
                                    case 1:
                                    {
                                        transfer.setAscii();
                                        break;
                                    }
                                    case 2:
                                    default:
                                    {
                                        transfer.setBinary();
                                        break;
                                    }
                                }
                            }
                            checkInterrupted();
                            // direction 1 is a download, 0 an upload
                            if(direction==1){
                                File f=null;
                                try{
                                   f=new File(localPath);
                                   DirectoryFilters.makeDirs(f.getParentFile());
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if(f!=null){
                                    transfer.setLocalDir(f.getParentFile());
                                    transfer.download(f.getName(),remotePath);
                                }
                             }
                            else{
                                //Code to create directory structure on remote server on the fly
                                String previousDir = PathUtils.resolve(site.getRootDirectory() + item.getDirectory());
                               if (transfer instanceof SftpFileTransfer) {
                                   try
                                   {
                                       if(!transfer.exists(previousDir))
                                       {
                                           options.log(index + messages[3] + previousDir);
                                           transfer.makeDirRecursive(previousDir);
                                       }
                                       options.log(index + messages[1] + PathUtils.resolve(site.getRootDirectory() + item.getDirectory()));
                                       transfer.setDir(previousDir);
                                       File f=new File(localPath);
                                       transfer.setLocalDir(f.getParentFile());
                                       transfer.upload(f.getName(),item.getLocalPath());
                                   }
                                   catch (FileTransferException e){
                                       e.printStackTrace();
                                       throw e;
                                   }
                                   finally {
                                      transfer.setDir(site.getRootDirectory());
                                   }
                               }
                               else{
                                   try
                                   {
                                       if(!isDirCovered(previousDir, directories, transfer instanceof AmazonS3FileTransfer)){
                                           if(!transfer.exists(previousDir)) {
                                               transfer.makeDirRecursive(previousDir);
                                           }
                                           directories.add(previousDir);
                                       }
                                       transfer.setDir(previousDir);
                                       File f=new File(localPath);
                                       transfer.setLocalDir(f.getParentFile());
                                       transfer.upload(f.getName(),item.getLocalPath());
                                   }
                                   catch (FileTransferException e){
                                       e.printStackTrace();
                                       throw e;
                                   }
                                   finally {
                                      transfer.setDir(site.getRootDirectory());
                                   }
                                }
                            }

                            checkInterrupted();

                            if(preserveTimestamp==0)
                            {
                                Date timestamp = transfer.getFileTimestamp(remotePath);
                                if(timestamp!=null)
                                    DirectoryFilters.setLastModified(new File(localPath),timestamp.getTime());
                            }

                            success = true;
                            checkInterrupted();
                            if (direction == 1)
                                options.notifyTransferEvent(new TransferEvent(remotePath, new File(localPath).getAbsolutePath(), direction, index, transfer.getMode(), size, time, transfer));
                            if (direction == 0)
                                options.notifyTransferEvent(new TransferEvent(localPath, remotePath, direction, index, transfer.getMode(), size, time, transfer));
                        }
                        catch (FileTransferException e)
                        {
                            if (!((direction == 1) && (e.getMessage().trim().startsWith("")))) {
                                if (!((direction == 0) && (e.getMessage().toLowerCase(Locale.ENGLISH).indexOf(messages[0]) >= 0)))
                                {
                                    success = false;
                                    checkInterrupted();
                                    if (reconnects >= maxRetries)
                                    {
                                        TransferException te = new TransferException(messages[5] + reconnects + messages[4] + filename, e);
                                        getThreadGroup().uncaughtException(this, te);
                                    }
                                    else
                                    {
                                        reconnects++;
                                    }

                                    try
                                    {
                                        transfer.disconnect();
                                    }
                                    catch (Exception ex)
                                    {}

                                    continue;
                                }
                            }
                            success = true;
                            checkInterrupted();
                        }
                    }
                }

            }
            interruptRequested = true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            getThreadGroup().uncaughtException(this, t);
        }
        finally
        {
            if (transfer != null) {
                transfer.removeFileTransferListener(this);
                try
                {
                    transfer.disconnect();
                }
                catch (Exception exception)
                {
                    ;
                }
            }
        }
    }

    @Override
    protected void checkInterrupted()
        throws TransferException
    {
        if (interruptRequested && (transfer != null))
        {
        }
        super.checkInterrupted();
    }

    private boolean isDirCovered(String dir,Set<String> s, boolean ignoreAdd){
        boolean b=false;
        if(!s.contains(dir)){
            if(!ignoreAdd){
                for(String s1:s){
                  b=s1.startsWith(dir);
                  if(b){
                      break;
                  }
                }
            }
        }
        else{
            b=true;
        }
        return b;
    }

    public void interrupt()
    {
        super.interrupt();
        try {
            checkInterrupted();
        } catch (TransferException te) {
        }
    }

    public void connected(FileTransferConnectedEvent event)
    {}

    public void disconnected(FileTransferDisconnectedEvent event)
    {}

    public void upload(FileTransferUploadEvent event)
    {
        size = event.getSize();
        time = event.getTime();
    }

    public void download(FileTransferDownloadEvent event)
    {
        size = event.getSize();
        time = event.getTime();
    }

    public void progress(FileTransferProgressEvent event)
    {
        FailureEvent fd;
        // mode 1 is a download
        if (event.getMode() == 1)
        {
            fd = new FailureEvent(remotePath, localPath, event.getBytes(),
                                  event.getTotalBytes(), event.getMode());
            options.notifyFailure(fd);
        }
        else
        {
            fd = new FailureEvent(localPath, remotePath, event.getBytes(),
                                  event.getTotalBytes(), event.getMode());
            options.notifyFailure(fd);
        }
    }

    public void commandSent(FileTransferCommandEvent event)
    {}

    public void responseReceived(FileTransferResponseEvent event)
    {}

    public void deleteDir(FileTransferDeleteDirEvent event)
    {}

    public void deleteFile(FileTransferDeleteFileEvent event)
    {}

    public void renameFile(FileTransferRenameFileEvent event)
    {}

    public void createDir(FileTransferCreateDirEvent event)
    {}

    public void changeDir(FileTransferChangeDirEvent event)
    {}

    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event)
    {}
}
