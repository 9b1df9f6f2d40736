package com.elrorio.inet.scp;

import com.elrorio.inet.scp.events.ScpEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpFileUploadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;

final class Scp$EventDispatcher
implements TransferListener
{

    final Scp scp;

	Scp$EventDispatcher(Scp scp)
    {
        this.scp = scp;
    }

    public void uploadCompleted(java.lang.String filename, long size, long timeDelta){
        fireEvent(new ScpFileUploadedEvent(scp, filename, size, timeDelta));
    }

    public void downloadCompleted(java.lang.String filename, long size, long timeDelta){
        fireEvent(new ScpFileDownloadedEvent(scp, filename, size, timeDelta));
    }

    public void dataUploaded(java.lang.String filename, long sent, long total){
        fireEvent(new ScpTransferProgressEvent(scp, filename, sent, total, 0));
    }

    public void dataDownloaded(java.lang.String filename, long received, long total){
        fireEvent(new ScpTransferProgressEvent(scp, filename, received, total, 1));
    }

    public void fireEvent(ScpEvent event)
    {
		int local = AbstractRequest.abortFlag;
        for (int i = 0, count = Scp.getListeners(scp).size(); i < count; i++) {
            event.accept((ScpEventListener)Scp.getListeners(scp).get(i));
            if (local != 0) {
            	break;
            }
        }
    }
}
