package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.WriteImageFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.WriteTextFileOperation;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload2.core.FileItemHeaders;
import org.apache.commons.fileupload2.core.FileItemInput;
import org.apache.commons.fileupload2.core.FileItemInputIterator;
import org.apache.commons.fileupload2.javax.JavaxServletFileUpload;

/**
 * Upload handler implementation for stream-based upload operations.
 */
public class UploadStreamFileInteractor extends UploadFileInteractor {

    public UploadStreamFileInteractor(HttpServletRequest request) {
        super(request);
    }


    @Override
    public final Void call(UploadFileData uploadData, OperationContext context) throws OperationException, Validator.ValidationException {
        UploadSession session = uploadSessionFor(uploadData.getSessionId(), context);
        try {
            validate(uploadData, session);

            fixTransferStartTime(session.getStartUploadingTime(), context.userSession);

            session.setContentLength(request.getContentLengthLong());
            session.setFilename(uploadData.getFilename());
            session.setPausable(false);
            session.onStartUploading();

            final ServletFileUpload upload = new ServletFileUpload();
            final FileItemInputIterator fileItems = upload.getItemIterator(request);

            AtomicReference<Exception> uploadError = new AtomicReference<>();

            while (fileItems.hasNext()) {
                FileItemInput item = fileItems.next();
                if (uploadData.fileFieldPredicate().test(item.getFieldName())) {
                    String itemFilename = item.getName();

                    VirtualFile file = resolveRemoteFile(itemFilename, context.userSession);
                    boolean asciiMode = UploadFileData.TransferMode.ASCII == uploadData.mode;

                    final Map<String, Object> metadata = eventAttributesFor(uploadData.metaDataFor(itemFilename));
                    final InputStream is = item.getInputStream();

                    final Runnable upl = () -> {
                        final TransferOperation.Write writer = asciiMode
                                ? new WriteTextFileOperation(file, StandardCharsets.UTF_8, metadata, context.userSession)
                                : new WriteImageFileOperation(file, metadata, context.userSession);

                        try {
                            writer.transfer(is, session);
                        } catch (Exception e) {
                            uploadError.compareAndSet(null, e);
                        } finally {
                            StreamUtils.closeQuietly(is);
                        }
                    };

                    upl.run();
                }
            }

            // check collector errors
            if (uploadError.get() != null) {
                //TODO cleanup remote target upload file?
                throw uploadError.get();
            }

        } catch (IOException | ServletException e) {
            // in case when general/unexpected failure/error
            consumePartialParsedParts(request, uploadData, session);
            throw OperationException.wrap(e);
        } catch (OperationFailureException e) {
            // ensure session marked as erroneous
            session.setError(e);

            cleanupMultipartData(request);
            return null;
        } catch (Throwable e) {
            // ensure session marked as erroneous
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
