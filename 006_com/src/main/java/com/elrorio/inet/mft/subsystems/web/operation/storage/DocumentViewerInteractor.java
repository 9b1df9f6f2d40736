package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.DocumentViewerModel;
import com.elrorio.inet.mftserver.operation.TempFileRegistry;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.UriBuilder;

public class DocumentViewerInteractor extends AbstractInteractor<String, DocumentViewerModel> {

    private final UriBuilder uriBuilder;
    private final Resources resources;

    public DocumentViewerInteractor(HttpServletRequest request, UriBuilder uriBuilder, Resources resources) {
        super(request);
        Parameters.assertNotNull(uriBuilder);
        this.uriBuilder = uriBuilder;
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public DocumentViewerModel call(String target, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(target, context);
            return DocumentViewerModel.successModel(documentFor((LocalFile) context.userSession.getFile(target), request.getSession()), uriBuilder, resources);
        } catch(Validator.ValidationException e) {
            return DocumentViewerModel.errorModel(resources.getString(e.getErrorKey(),e.getErrorArguments()), uriBuilder, resources);
        } catch(OperationException.OperationNotAllowedException e) {
            return DocumentViewerModel.errorModel(resources.getString(messages[1]), uriBuilder, resources);
        } catch (Throwable e) {
            return DocumentViewerModel.errorModel(resources.getString(messages[0]), uriBuilder, resources);
        }
    }

    private void validate(String target, OperationContext context) throws Validator.ValidationException, OperationException {

        DocumentViewerValidator validator = new DocumentViewerValidator();

        validator.assertPermissionGranted(context.user);

        validator.assertFileValid(target, context);

        validator.assertFileTypeSupported(fileTypeOf(VfsPaths.baseName(target)));

        validator.assertFileViewingAllowed(target, context);
    }

    private TempFileRegistry documentFor(LocalFile file, HttpSession session) {

        DocumentRegistry files = (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session);

        TempFileRegistry tempFile = null;
        if (files != null) {
            String filename = DocumentAttachmentFilenameFactory.nameFor(file.getAbsolutePath(), file.lastModified());
            tempFile = files.get(filename);
            if (tempFile == null) {
                tempFile = new TempFileRegistry(filename, file.getPath(), fileTypeOf(file.getName()));
                files.add(tempFile);
            }
        }

        return tempFile;
    }

    private String fileTypeOf(String filename) {

        FileTypeMap map = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());

        return map != null ? map.getContentType(filename) : null;
    }

    private static final String[] messages = decode("", 34, 2);

    // Reverses the XOR encoding of the packed string constants; each further entry's length is the character before it
    private static String[] decode(String packed, int firstLength, int count) {
        int[] key = {87, 93, 68, 24, 124, 113, 49};
        String[] result = new String[count];
        int resultIndex = 0;
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (115 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            result[resultIndex++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
        }
    }
}
