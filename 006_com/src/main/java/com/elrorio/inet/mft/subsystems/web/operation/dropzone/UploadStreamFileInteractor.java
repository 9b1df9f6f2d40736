package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload2.core.FileItemHeaders;
import org.apache.commons.fileupload2.core.FileItemInput;
import org.apache.commons.fileupload2.core.FileItemInputIterator;
import org.apache.commons.fileupload2.javax.JavaxServletFileUpload;

public class UploadStreamFileInteractor extends com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileInteractor {

    private final DropZone dropZone;

    public UploadStreamFileInteractor(HttpServletRequest request, DropZone dropZone) {
        super(request);
        this.dropZone = dropZone;
    }

    @Override
    public final Void call(UploadFileData fileData, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        String sessionId = fileData.getSessionId();
        UploadSession session = uploadSessionFor(sessionId, operationContext);

        try {
            validate(fileData, session);

            fixTransferStartTime(session.getStartUploadingTime(), operationContext.userSession);
            session.setContentLength(request.getContentLengthLong());
            session.setFilename(fileData.getFilename());
            session.setPausable(false);
            session.onStartUploading();

            FileItemInputIterator itemIterator = new ServletFileUpload().getItemIterator(request);
            AtomicReference<Throwable> referenceError = new AtomicReference<>();
            while (itemIterator.hasNext()) {
                FileItemInput next = itemIterator.next();
                if (fileData.fileFieldPredicate().test(next.getFieldName())) {
                    String filename = next.getName();
                    String path = fullPathOf(filename);
                    Map eventAttrs = eventAttributesFor(fileData.metaDataFor(filename));
                    InputStream inputStream = next.getInputStream();
                    ((Runnable) () -> {
                        try {
                            dropZone.upload(session, new DropZone.UploadParameters(inputStream, path, request.getServerName(), request.getServerPort(), request.getRemoteHost(), request.getRemotePort(), eventAttrs));
                        } catch (Exception e) {
                            referenceError.compareAndSet(null, e);
                        } finally {
                            StreamUtils.closeQuietly(inputStream);
                        }
                    }).run();
                }
            }
            if (referenceError.get() != null) {
                throw referenceError.get();
            }

        } catch (IOException | ServletException e) {
            consumePartialParsedParts(request, fileData, session);
            throw OperationException.wrap(e);
        } catch (DropZone.UploadException e) {
            session.setError(e);
            cleanupMultipartData(request);
        } catch (Throwable e) {
            session.setError(e);
            cleanupMultipartData(request);
            throw OperationException.wrap(e);
        } finally {
            if (!session.isCancelled()) {
                session.invalidate();
            }
        }

        return null;
    }

    private class ServletFileUpload extends JavaxServletFileUpload {

        @Override
        public String getFileName(FileItemHeaders headers) {
            return UploadFileData.Entry.filenameOf(super.getFileName(headers));
        }
    }
}
