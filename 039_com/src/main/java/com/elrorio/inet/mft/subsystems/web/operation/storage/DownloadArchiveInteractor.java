package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

public class DownloadArchiveInteractor implements Interactor<List<String>, StreamingOutput> {
    private final HttpServletRequest    request;
    private final String                archiveFilename;
    private final String                errorFilename;
    private final Resources             resources;
    private final String                loadCompleteToken;

    public DownloadArchiveInteractor(HttpServletRequest request, String archiveFilename, String errorFilename, Resources resources, String loadCompleteToken) {
        this.request = request;
        this.archiveFilename = archiveFilename;
        this.errorFilename = errorFilename;
        this.resources = resources;
        this.loadCompleteToken = loadCompleteToken;
    }

    @Override
    public StreamingOutput call(List<String> filenames, OperationContext context)
            throws OperationException, Validator.ValidationException {
        try {
            validate(filenames);
            return transfer(new ZipFileOperation(
                    filenames,
                    context.operationService,
                    context.operationContext,
                    archiveFilename,
                    errorFilename,
                    resources));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(List<String> filenames) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(filenames.toArray(new String[filenames.size()]));
    }

    private StreamingOutput transfer(TransferOperation.Read operation) {
        return new StreamingOutput() {
            @Override
            public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                try {
                    operation.transfer(outputStream, new TransferOperation.Listener() {
                        @Override
                        public void onStart(TransferOperation operation) {
                            DownloadArchiveInteractor.this.updateState(DownloadStateRegistry.State.PENDING);
                        }

                        @Override
                        public void onProgress(TransferOperation operation) {
                            DownloadArchiveInteractor.this.updateState(DownloadStateRegistry.State.IN_PROGRESS);
                        }

                        @Override
                        public void onComplete(TransferOperation operation) {
                            DownloadArchiveInteractor.this.updateState(DownloadStateRegistry.State.COMPLETE);
                        }

                        @Override
                        public void onError(TransferOperation operation, Throwable t) {
                            DownloadArchiveInteractor.this.updateState(DownloadStateRegistry.State.ERROR);
                        }
                    });
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WebApplicationException(e);
                }
            }
        };
    }

    private void updateState(DownloadStateRegistry.State state) {
        if (loadCompleteToken != null && !loadCompleteToken.isEmpty()) {
            registry(request.getSession()).put(loadCompleteToken, state);
        }
    }

    private DownloadStateRegistry registry(HttpSession session) {
        return new DownloadStateRegistry.Factory().get(session);
    }
}
