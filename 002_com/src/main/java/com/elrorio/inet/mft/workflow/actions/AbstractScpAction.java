/*
 * Base for SCP actions: it builds an Scp client from the SSH settings inherited from
 * AbstractSshAction. Each finished SCP upload and download is republished as an external file
 * event with the action's host and port and the file's name, absolute local path and size.
 * Connect, disconnect and progress callbacks do nothing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.scp.Scp;
import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpFileUploadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractScpAction extends AbstractSshAction implements ScpEventListener {

    public void connected(ScpConnectedEvent event) {
    }

    public void disconnected(ScpDisconnectedEvent event) {
    }

    public void download(ScpFileDownloadedEvent event) {
        // The local path is the Scp client's local directory joined with the transferred filename,
        // made absolute.
        new ExternalFileDownloadEvent(domain, hostname, port, event.getFilename(),
                new File(event.getSource().getLocalDir(), event.getFilename()).getAbsolutePath(),
                event.getSize(), false).fire();
    }

    public void upload(ScpFileUploadedEvent event) {
        new ExternalFileUploadEvent(domain, hostname, port, event.getFilename(),
                new File(event.getSource().getLocalDir(), event.getFilename()).getAbsolutePath(),
                event.getSize(), false).fire();
    }

    public void progress(ScpTransferProgressEvent event) {
    }

    protected Scp createScp() throws IOException {
        Scp scp = new Scp(getSshParameters());
        // Registering this action as listener is what routes the SCP transfer callbacks to the
        // handlers above.
        scp.addListener(this);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            scp.setDebug(true);
            scp.setDebugStream(stream);

        }
        return scp;
    }
}
