package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mftserver.operation.Document;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DocumentViewerInteractor extends AbstractInteractor<String, Document> {

    public DocumentViewerInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public Document call(String path, OperationContext context) throws Validator.ValidationException, OperationException {
        try {
            validate(path, context);
            LocalVfsFile file = (LocalVfsFile) context.operationService.fileOf(context.operationContext, path);
            return documentFor(file, request.getSession());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String path, OperationContext context) throws Validator.ValidationException, OperationException {
        DocumentViewerValidator v = new DocumentViewerValidator();
        v.assertPermissionGranted(context.user);
        v.assertFileValid(path, context);
        v.assertFileTypeSupported(fileTypeOf(VfsPaths.extensionOf(path)));
        v.assertFileViewingAllowed(path, context);
    }

    private Document documentFor(LocalVfsFile file, HttpSession session) {
        DocumentRegistry registry = (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session);
        Document document = null;
        if (registry != null) {
            String name = DocumentAttachmentFilenameFactory.nameFor(file.fullPath(), file.lastModified());
            document = registry.get(name);
            if (document == null) {
                document = new Document(name, file.path(), fileTypeOf(file.name()));
                registry.add(document);
            }
        }
        return document;
    }

    private String fileTypeOf(String extension) {
        FileTypeMap fileTypeMap = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
        return fileTypeMap != null ? fileTypeMap.getContentType(extension) : null;
    }
}
