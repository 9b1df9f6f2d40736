package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scpclient.ScpConnectedEvent;
import com.elrorio.inet.scpclient.ScpDisconnectedEvent;
import com.elrorio.inet.scpclient.ScpDownloadEvent;
import com.elrorio.inet.scpclient.ScpEventListener;
import com.elrorio.inet.scpclient.ScpProgressEvent;
import com.elrorio.inet.scpclient.ScpUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.transfer.ScpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractScpAction extends AbstractSshAction implements ScpEventListener
{
    public void connected(ScpConnectedEvent event)
    {
    }

    public void disconnected(ScpDisconnectedEvent event)
    {
    }

    public void download(ScpDownloadEvent event)
    {
        new ExternalFileDownloadEvent(domain, hostname, port, event.getFileName(),
                new File(event.getSource().getLocalDirectory(), event.getFileName()).getAbsolutePath(),
                event.getTargetDirectory(), false).fire();
    }

    public void upload(ScpUploadEvent event)
    {
        new ExternalFileUploadEvent(domain, hostname, port, event.getFileName(),
                new File(event.getSource().getLocalDirectory(), event.getFileName()).getAbsolutePath(),
                event.getTargetDirectory(), false).fire();
    }

    public void progress(ScpProgressEvent event)
    {
    }    

    protected ScpSession createScp() throws IOException
    {
        ScpSession scp = new ScpSession(getSshParameters());
        scp.addListener(this);

        PrintStream debugStream = createDebugStream();
        if (debugStream != null)
        {
            scp.setLoggingEnabled(true);
            scp.setLogStream(debugStream);
        }

        return scp;
    }        
}
