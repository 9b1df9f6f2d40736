package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.FileEvent;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.TempFileEntry;
import com.elrorio.inet.mftserver.operation.TempFileRegistry;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventException;
import com.elrorio.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

public class ConvertDocumentInteractor extends AbstractInteractor<String, TempFileEntry> {

    private static final String tempFileName = decode("");

    private final List<MediaType> acceptableTypes;

    public ConvertDocumentInteractor(HttpHeaders headers, HttpServletRequest request) {
        super(request);
        acceptableTypes = new LinkedList<MediaType>(headers.getAcceptableMediaTypes());
    }

    @Override
    public TempFileEntry call(String s, OperationContext context) throws OperationException, Validator.ValidationException {

        MediaType type = mediaTypeOf(s);
        if (type != null) {
            acceptableTypes.add(0, type);
        }

        try {
            validate(s, context);
            return resourceFor(documentFor(nameOf(s)), contentTypeOf(s), context);
        } catch(Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String s, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {

        DocumentViewerValidator validator = new DocumentViewerValidator();
        validator.assertPermissionGranted(context.user);

        validator.assertNameValid(nameOf(s));

        TempFileRegistry document = documentFor(nameOf(s));
        if (document == null || document.getPattern() == null) {
            throw new OperationException.OperationNotAllowedException();
        }

        validator.assertFileViewingAllowed(document.getDirectory(), context);
    }

    private MediaType mediaTypeOf(String s) {
        String mimeType = request.getServletContext().getMimeType(s);
        return mimeType != null ? MediaType.valueOf(mimeType) : null;
    }

    private String nameOf(String s) {

        if (s == null) {
            return s;
        }

        int separator = s.lastIndexOf("");

        return separator > 0 ? s.substring(0, separator) : s;
    }

    private String contentTypeOf(String s) {

        FileTypeMap map = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());

        return map != null ? map.getContentType(s) : null;
    }

    private TempFileRegistry documentFor(String s) {

        HttpSession session = request.getSession(false);
        DocumentRegistry registry = session != null ? (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session) : null;

        return registry != null ? registry.get(s) : null;
    }

    private TempFileEntry resourceFor(TempFileRegistry document, String contentType, OperationContext context) throws Exception {
        TempFileEntry entry = null;
        if (document != null) {
            entry = findResource(document, contentType);
            if (entry == null) {
                for (MediaType type : acceptableTypes) {
                    if (!type.isWildcardType()) {
                        if ((entry = convert(document, type, context)) != null) {
                            document.add(entry);
                            break;
                        }
                    }
                }
            }
        }
        return entry;
    }

    private TempFileEntry findResource(TempFileRegistry document, String contentType) {

        MediaType type = MediaType.valueOf(contentType);
        for (TempFileEntry entry : document) {
            if (!type.isWildcardType() && type.isCompatible(MediaType.valueOf(entry.normalizedName))) {
                return entry;
            }
        }
        return null;
    }

    private TempFileEntry convert(TempFileRegistry document, MediaType type, OperationContext context) throws Exception {

        File tempDirectory = WebTools.getTempDirectory(request.getServletContext());
        File tempFile = FileUtils.uniqueFile(new File(tempDirectory, tempFileName));

        try {
            DomainService domain = context.server.domains.getDomain(context.user.domainName());
            VirtualFile source = context.userSession.getFile(document.getDirectory());
            FileEvent convert = new FileEvent(source, document.getPattern(), tempFile, type.toString(), document.getOwnerName());

            return domain.getEventBus().post(convert).getResult();
        } catch (EventException e) {
            return null;
        }
    }

    // Reverses the XOR encoding of the string constant
    private static String decode(String encoded) {
        int[] key = {85, 124, 93, 37, 55, 92, 97};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (48 ^ key[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
