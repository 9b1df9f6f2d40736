package com.elrorio.inet;

import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;

public class UploadProgressListener implements ProgressListener
{
    private S3Client client             = null;
    private long    totalBytes          = 0;
    private String  path                = null;
    private String  name                = null;
    private String  folder              = null;
    private int     mode;
    private long    bytesTransferred    = 0;

    public UploadProgressListener(final S3Client client, long bytes, final String path, final String name, final String folder, final int mode)
    {
        this.client         = client;
        this.totalBytes     = bytes;
        this.path           = path;
        this.name           = name;
        this.folder         = folder;
        this.mode           = mode;
        this.bytesTransferred   = 0;
    }

    public S3Client getClient()
    {
        return client;
    }

    public void setClient(S3Client client)
    {
        this.client = client;
    }

    public long getTotalBytes()
    {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes)
    {
        this.totalBytes = totalBytes;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }

    public String getFolder()
    {
        return this.folder;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    @Override
    public void progressChanged(ProgressEvent event)
    {
        bytesTransferred += event.getBytesTransfered();
        fireProgress(bytesTransferred);
    }

    public void fireProgress(long bytesTransferred)
    {
        Object[] listeners = getClient().getListeners().getListenerList();
        int[] flags = S3Client.getFlags();
        for (int index=0; index < listeners.length; index = index + 2)
        {
            if (listeners[index] == S3TransferListener.class)
            {
                ((S3TransferListener)listeners[index+1]).onProgress(
                        new UploadProgressEvent(this.getClient(),
                                                bytesTransferred,
                                                getTotalBytes(),
                                                getPath(),
                                                getName(),
                                                getFolder(),
                                                getMode()));
            }
            if (flags != null)
            {
                break;
            }
        }
    }
    public void fireComplete(UploadCompleteEvent event)
    {
        Object[] listeners = getClient().getListeners().getListenerList();
        int[] flags = S3Client.getFlags();
        for (int index=0; index < listeners.length; index = index + 2)
        {
            if (listeners[index] == S3TransferListener.class)
            {
                ((S3TransferListener)listeners[index+1]).onComplete(event);
            }
            if (flags != null)
            {
                break;
            }
        }
    }

    public void fireError(TransferEvent event)
    {
        Object[] listeners = getClient().getListeners().getListenerList();
        int[] flags = S3Client.getFlags();
        for (int index=0; index < listeners.length; index = index + 2)
        {
            if (listeners[index] == S3TransferListener.class)
            {
                ((S3TransferListener)listeners[index+1]).onError(event);
            }
            if (flags != null)
            {
                break;
            }
        }
    }
}
