package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mftserver.operation.ManagedFileGroup;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DocumentViewerInteractor extends AbstractInteractor<String, ManagedFileGroup> {

    public DocumentViewerInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public ManagedFileGroup call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(path, context);
            return documentFor((KeyedVirtualFile) context.operationService.fileOf(context.operationContext, path), request.getSession());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
    }

    private void validate(String path, OperationContext context) throws Validator.ValidationException, OperationException {
        DocumentViewerValidator validator = new DocumentViewerValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertFileValid(path, context);
        validator.assertFileTypeSupported(fileTypeOf(VfsPaths.baseName(path)));
        validator.assertFileViewingAllowed(path, context);
    }

    private ManagedFileGroup documentFor(KeyedVirtualFile resource, HttpSession session) {
        DocumentRegistry registry = (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session);
        ManagedFileGroup file = null;
        if (registry != null) {
            String key = DocumentAttachmentFilenameFactory.nameFor(resource.absolutePath(), resource.lastModified());
            file = registry.get(key);
            if (file == null) {
                file = new ManagedFileGroup(key, resource.key(), fileTypeOf(resource.name()));
                registry.add(file);
            }
        }
        return file;
    }

    private String fileTypeOf(String filename) {
        FileTypeMap map = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
        return map != null ? map.getContentType(filename) : null;
    }
}
