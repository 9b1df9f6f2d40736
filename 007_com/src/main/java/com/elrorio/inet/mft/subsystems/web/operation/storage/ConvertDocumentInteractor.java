package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.ConvertOperation;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.ManagedFile;
import com.elrorio.inet.mftserver.operation.ManagedFileGroup;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ServiceException;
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

public class ConvertDocumentInteractor extends AbstractInteractor<String, ManagedFile> {

    private static final String tempFileName;
    private final List<MediaType> acceptableTypes;

    public ConvertDocumentInteractor(HttpHeaders headers, HttpServletRequest request) {
        super(request);
        acceptableTypes = new LinkedList<MediaType>(headers.getAcceptableMediaTypes());
    }

    @Override
    public ManagedFile call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            MediaType mediaType = mediaTypeOf(name);
            if (mediaType != null) {
                acceptableTypes.add(0, mediaType);
            }
            try {
                validate(name, context);
                return resourceFor(documentFor(nameOf(name)), contentTypeOf(name), context);
            } catch (Validator.ValidationException e) {
                throw e;
            } catch (Throwable t) {
                throw OperationException.wrap(t);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        try {
            DocumentViewerValidator validator = new DocumentViewerValidator();
            validator.assertPermissionGranted(context.user);
            validator.assertNameValid(nameOf(name));
            ManagedFileGroup file = documentFor(nameOf(name));
            try {
                if (file == null || file.getPattern() == null) {
                    throw new OperationException.OperationNotAllowedException();
                }
            } catch (OperationException.OperationNotAllowedException e) {
                throw sameException(e);
            }
            validator.assertFileViewingAllowed(file.getRootPath(), context);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private MediaType mediaTypeOf(String name) {
        String mimeType = request.getServletContext().getMimeType(name);
        return mimeType != null ? MediaType.valueOf(mimeType) : null;
    }

    private String nameOf(String name) {
        int i = name != null ? name.lastIndexOf("") : -1;
        return i != -1 ? name.substring(0, i) : name;
    }

    private String contentTypeOf(String name) {
        FileTypeMap map = (FileTypeMap) ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
        return map != null ? map.getContentType(name) : null;
    }

    private ManagedFileGroup documentFor(String docKey) {
        HttpSession session = request.getSession(false);
        DocumentRegistry registry = session != null ? (DocumentRegistry) SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session) : null;
        return registry != null ? registry.get(docKey) : null;
    }

    private ManagedFile resourceFor(ManagedFileGroup file, String type, OperationContext context) throws Exception {
        String[] markers = AbstractInteractor.getMarkers();
        try {
            if (file != null) {
                ManagedFile resource = findResource(file, type);
                try {
                    if (resource == null) {
                        for (MediaType mediaType : acceptableTypes) {
                            try {
                                if (mediaType.isWildcardType()) {
                                    continue;
                                }
                                resource = convert(file, mediaType, context);
                                try {
                                    if (resource != null) {
                                        file.add(resource);
                                        return resource;
                                    }
                                } catch (Exception e) {
                                    throw sameException(e);
                                }
                            } catch (Exception e) {
                                throw sameException(e);
                            }

                            if (markers != null) {
                                break;
                            }
                        }
                    }
                    return resource;
                } catch (Exception e) {
                    throw sameException(e);
                }
            }
            return null;
        } catch (Exception e) {
            throw sameException(e);
        }
    }

    private ManagedFile findResource(ManagedFileGroup file, String type) {
        MediaType mediaType = MediaType.valueOf(type);
        String[] markers = AbstractInteractor.getMarkers();
        Iterator<ManagedFile> it = file.iterator();
        while (it.hasNext()) {
            ManagedFile resource = it.next();

            if (!mediaType.isWildcardType() && mediaType.isCompatible(MediaType.valueOf(resource.key))) {
                return resource;
            }
            if (markers != null) {
                break;
            }
        }
        return null;
    }

    private ManagedFile convert(ManagedFileGroup file, MediaType mediaType, OperationContext context) throws Exception {
        File tempDir = WebTools.getTempDirectory(request.getServletContext());
        File dstFile = FileUtil.uniqueFile(new File(tempDir, tempFileName));
        try {
            DomainService remote = context.server.agentOperations.forDomain(context.user.domainName());
            VirtualFile srcFile = context.operationService.fileOf(context.operationContext, file.getRootPath());
            ConvertOperation operation = new ConvertOperation(srcFile, file.getPattern(), dstFile, mediaType.toString(), file.getName());
            return remote.executor().post(operation).result();
        } catch (ServiceException e) {
            return null;
        }
    }

    private static Exception sameException(Exception e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T {
        throw (T) t;
    }

    // Decodes the obfuscated temporary file name.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (81 ^ mask));
            index++;
        } while (index < chars.length);
        tempFileName = new String(chars).intern();
    }
}
