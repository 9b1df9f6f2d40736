package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.ConversionRequest;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.Document;
import com.elrorio.inet.mftserver.operation.DocumentResource;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.EventException;
import com.elrorio.util.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

public class ConvertDocumentInteractor extends AbstractInteractor<String, DocumentResource> {

    private final List<MediaType> acceptableTypes;

    private static final String tempFileName;

    // Decodes the XOR-masked string.
    static {
        char[] c = "".toCharArray();
        int i = 0;
        do {
            int k = i % 7;
            c[i] = (char) (c[i] ^ (122 ^ (k == 0 ? 80 :
                    k == 1 ? 31 :
                            k == 2 ? 5 :
                                    k == 3 ? 41 :
                                            k == 4 ? 56 :
                                                    k == 5 ? 70 :
                                                            73)));
            i++;
        } while (i < c.length);
        tempFileName = new String(c).intern();
    }

    public ConvertDocumentInteractor(HttpHeaders headers, HttpServletRequest request) {
        super(request);
        this.acceptableTypes = new LinkedList<>(headers.getAcceptableMediaTypes());
    }

    @Override
    public DocumentResource call(String name, OperationContext context) throws Validator.ValidationException, OperationException {
        MediaType mediaType = mediaTypeOf(name);
        if (mediaType != null)
            acceptableTypes.add(0, mediaType);
        try {
            validate(name, context);
            Document document = documentFor(nameOf(name));
            String contentType = contentTypeOf(name);
            return resourceFor(document, contentType, context);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException.OperationNotAllowedException,
            Validator.ValidationException {
        try {
            DocumentViewerValidator v = new DocumentViewerValidator();
            v.assertPermissionGranted(context.user);
            v.assertNameValid(nameOf(name));
            Document document = documentFor(nameOf(name));
            try {
                if (document == null || document.name() == null)
                    throw new OperationException.OperationNotAllowedException();
                v.assertFileViewingAllowed(document.path(), context);
            } catch (OperationException.OperationNotAllowedException e) {
                throw passThrough(e);
            }
        } catch (Throwable t) {
            // rethrows any exception unchanged, checked or not
            throw sneakyThrow(t);
        }
    }

    private MediaType mediaTypeOf(String name) {
        String mimeType = request.getServletContext().getMimeType(name);
        return mimeType != null ? MediaType.valueOf(mimeType) : null;
    }

    private String nameOf(String name) {
        int index = name != null ? name.lastIndexOf("") : -1;
        return index != -1 ? name.substring(0, index) : name;
    }

    private String contentTypeOf(String name) {
        FileTypeMap fileTypeMap = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
        return fileTypeMap != null ? fileTypeMap.getContentType(name) : null;
    }

    private Document documentFor(String name) {
        HttpSession session = request.getSession(false);
        DocumentRegistry documentRegistry = session != null
                ? (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session) : null;
        return documentRegistry != null ? documentRegistry.get(name) : null;
    }

    private DocumentResource resourceFor(Document document, String mediaType, OperationContext context) throws Exception {
        String[] markers = AbstractInteractor.getMarkers();
        try {
            if (document == null)
                return null;
        } catch (Exception e) {
            throw passThrough(e);
        }
        DocumentResource resource = findResource(document, mediaType);
        try {
            if (resource == null) {
                for (MediaType type : acceptableTypes) {
                    try {
                        if (type.isWildcardType())
                            continue;
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                    resource = convert(document, type, context);
                    try {
                        if (resource != null) {
                            document.addResource(resource);
                            break;
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                    if (markers != null)
                        break;
                }
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return resource;
    }

    private DocumentResource findResource(Document document, String mediaType) {
        MediaType type = MediaType.valueOf(mediaType);
        String[] markers = AbstractInteractor.getMarkers();
        Iterator iterator = document.iterator();
        while (iterator.hasNext()) {
            DocumentResource resource = (DocumentResource) iterator.next();
            if (!type.isWildcardType() && type.isCompatible(MediaType.valueOf(resource.contentType)))
                return resource;
            if (markers != null)
                break;
        }
        return null;
    }

    private DocumentResource convert(Document document, MediaType mediaType, OperationContext context) throws Exception {
        File fileDir = WebTools.getTempDirectory(request.getServletContext());
        File newFile = FileUtil.uniqueFile(new File(fileDir, tempFileName));
        try {
            DomainSessionFactory sessionFactory = context.server.domainSessionFactories.get(context.user.domainName());
            VfsFile operationStorageVfs = context.operationService.fileOf(context.operationContext, document.path());
            ConversionRequest conversionRequest = new ConversionRequest(operationStorageVfs, document.name(), newFile, mediaType.toString(), document.contentType());
            return sessionFactory.eventProcessor().post(conversionRequest).result();
        } catch (EventException e) {
            return null;
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
