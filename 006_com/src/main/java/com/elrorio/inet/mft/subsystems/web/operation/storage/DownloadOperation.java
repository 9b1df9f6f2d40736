package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.util.Parameters;

import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

public class DownloadOperation implements TransferOperation.Read {
    public final TransferOperation.Read base;

    public DownloadOperation(TransferOperation.Read base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    public StreamingOutput transfer(DownloadStateRegistry downloadStateRegistry, String downloadToken) {
        return outputStream -> {
            try {
                base.transfer(outputStream, new DownloadStateListener(downloadStateRegistry, downloadToken));
            } catch (Exception e) {
                throw new WebApplicationException(wrapError(e));
            }
        };
    }

    @Override
    public String filename() {
        return base.filename();
    }

    @Override
    public void transfer(OutputStream outputStream, TransferOperation.Listener listener) throws Exception {
        base.transfer(outputStream, listener);
    }

    @Override
    public long transferredBytes() {
        return base.transferredBytes();
    }

    @Override
    public void cancel() {
        base.cancel();
    }

    protected Exception wrapError(Exception e) {
        return e;
    }

    private class DownloadStateListener implements TransferOperation.Listener {
        private final DownloadStateRegistry downloadStateRegistry;
        private final String downloadToken;

        public DownloadStateListener(DownloadStateRegistry downloadStateRegistry, String downloadToken) {
            this.downloadStateRegistry = downloadStateRegistry;
            this.downloadToken = downloadToken;
        }

        @Override
        public void onStart(TransferOperation transferOperation) {
            updateState(DownloadStateRegistry.State.PENDING);
        }

        @Override
        public void onProgress(TransferOperation transferOperation) {
            updateState(DownloadStateRegistry.State.IN_PROGRESS);
        }

        @Override
        public void onComplete(TransferOperation transferOperation) {
            updateState(DownloadStateRegistry.State.COMPLETE);
        }

        @Override
        public void onError(TransferOperation transferOperation, Throwable throwable) {
            updateState(DownloadStateRegistry.State.ERROR);
        }

        private void updateState(DownloadStateRegistry.State state) {
            if (downloadStateRegistry == null ||
                    downloadToken == null || downloadToken.isEmpty()) {
                return;
            }

            downloadStateRegistry.put(downloadToken, state);
        }
    }
}
