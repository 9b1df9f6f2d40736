package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.MessageRegistrar;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.mft.FileConversionRequest;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerFilenameFactory;
import com.elrorio.inet.mft.subsystems.docviewer.Resource;
import com.elrorio.inet.mft.transport.SessionParameter;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.DocumentView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.FileLookupException;
import com.elrorio.inet.vfs.FileStateException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.ProcessingException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.servlet.http.HttpSession;

public class DocumentViewerMessageHandler implements MessageRegistrar, GetDocumentViewerMessage.Handler, ConvertDocumentMessage.Handler {

    private static final String[] NATIVE_VIEWER_MIME_TYPES;
    private static final String WORK_DIR;
    private static final String[] STRINGS;
    private final VirtualFileSystem operationService;

    static {
        WORK_DIR = decode(toChars(""));

        String[] strings = new String[20];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        STRINGS = strings;

        String[] mimeTypes = new String[4];
        mimeTypes[0] = decode(toChars(""));
        mimeTypes[1] = decode(toChars(""));
        mimeTypes[2] = decode(toChars(""));
        mimeTypes[3] = decode(toChars(""));
        NATIVE_VIEWER_MIME_TYPES = mimeTypes;
    }

    public DocumentViewerMessageHandler(VirtualFileSystem operationService) {
        Assert.notNull(operationService);

        this.operationService = operationService;
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner connection = message.getOwner();
        connection.registerMessage(STRINGS[15], GetDocumentViewerMessage.class);
        connection.registerHandler(GetDocumentViewerMessage.class, this);
        connection.registerMessage(STRINGS[16], ConvertDocumentMessage.class);
        connection.registerHandler(ConvertDocumentMessage.class, this);
    }

    @Override
    public void handle(GetDocumentViewerMessage message) {

        message.validate(new DocumentValidator());

        RequestContext requestContext = message.getRequestContext();
        ResponseResult result = message.getResult();

        View view;

        do {
            if (result.isSuccess()) {
                try {
                    VfsFile file = resolveFile(message.getFilename(), requestContext);
                    String mimeType = message.getMimeType();
                    Document document = createDocument((LocalFileResource) file, requestContext);
                    view = createViewerView(document, mimeType);
                    break;
                } catch (Throwable exc) {
                    processError(exc, result);
                    view = createErrorView(requestContext, result);
                    if (!GetDocumentViewerMessage.retryAfterError) break;
                }
            }
            view = createErrorView(requestContext, result);
        } while (false);

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    @Override
    public void handle(ConvertDocumentMessage message) {

        message.validate(new DocumentValidator());

        RequestContext requestContext = message.getRequestContext();
        ResponseResult result = message.getResult();

        View view;

        do {
            if (result.isSuccess()) {
                try {
                    Resource resource = resolveDocumentView(message.getDocumentName(), message.getMimeType(), requestContext);
                    view = new DocumentView(resource);
                    break;
                } catch (Throwable exc) {
                    processError(exc, result);
                    view = createErrorView(requestContext, result);
                    if (!GetDocumentViewerMessage.retryAfterError) break;
                }
            }
            view = createErrorView(requestContext, result);
        } while (false);

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private View createViewerView(Document document, String mimeType) {

        View view = new JstlView(STRINGS[6]);

        view.addObject(STRINGS[11], createGetDocumentUrl(document, null));
        view.addObject(STRINGS[12], createGetDocumentUrl(document, STRINGS[8]));
        view.addObject(STRINGS[10], createGetDocumentUrl(document, STRINGS[13]));
        view.addObject(STRINGS[9], useNativeViewer(mimeType));
        view.addObject(STRINGS[7], mimeType);
        view.addObject(STRINGS[14], STRINGS[5]);

        return view;
    }

    private View createErrorView(RequestContext requestContext, ResponseResult result) {

        View view = new JstlView(STRINGS[19]);

        view.addObject(STRINGS[18], (UserInterface.APPLET == requestContext.getUserInterface()));
        view.addObject(result);

        return view;
    }

    private String createGetDocumentUrl(Document document, String action) {

        StringBuilder sb = new StringBuilder(document.getName());

        if (action == null) {
            int sep = document.getPath().lastIndexOf("");
            if (sep != -1) {
                sb.append(document.getPath().substring(sep));
            }
            if (GetDocumentViewerMessage.retryAfterError) {
                sb.append("").append(action);
            }
        } else {
            sb.append("").append(action);
        }

        return STRINGS[17] + WebTools.encodeUri(sb.toString());
    }

    private Resource resolveDocumentView(String documentId, String targetMimeType, RequestContext context) throws Exception {
        boolean hook = GetDocumentViewerMessage.retryAfterError;

        Resource resource;

        Document document = documentRegistry(context).find(documentId);
        Iterator iterator = document.iterator();

        while (true) {
            if (iterator.hasNext()) {
                resource = (Resource) iterator.next();
                if (hook) break;
                if (resource.mimeType.equals(targetMimeType)) {
                    return resource;
                }
                if (!hook) {
                    continue;
                }
            }
            resource = convert(document, targetMimeType, context);
            break;
        }

        document.addResource(resource);

        return resource;
    }

    private Document createDocument(LocalFileResource file, RequestContext context) {
        String documentName = DocumentViewerFilenameFactory.nameFor(new File(file.getLocalPath()));
        Document document = new Document(documentName, file.getPath());

        DocumentRegistry registry = documentRegistry(context);
        registry.add(document);

        return document;
    }

    private Resource convert(Document document, String targetMimeType, RequestContext context) throws Exception {

        VfsFile sourceFile = resolveFile(document.getPath(), context);
        File targetDir = targetDirectoryFor(context);

        FileConversionRequest request = new FileConversionRequest(
                sourceFile,
                targetMimeType,
                targetDir,
                document.getName()
        );

        return context.postDomainRequest(request).getResult();
    }

    private DocumentRegistry documentRegistry(RequestContext context) {

        HttpSession session = context.getRequest().getSession();

        DocumentRegistry registry = (DocumentRegistry) SessionParameter.DOCUMENT_REGISTRY.of(session);

        if (registry == null) {
            registry = SessionParameter.DOCUMENT_REGISTRY.set(session, new DocumentRegistry());
        }

        return registry;

    }

    private VfsFile resolveFile(String localFilename, RequestContext context) throws VfsException, ProcessingException {

        ConnectionOwner owner = context.getSession();
        FileSystemSession fsSession = (FileSystemSession) UsernameComparator.OPERATION_CONTEXT.get(owner);

        VfsFile file = operationService.getFile(fsSession, localFilename);

        operationService.checkExists(fsSession, file);
        operationService.checkIsFile(fsSession, file);
        operationService.checkReadable(fsSession, file);

        return file;
    }

    private File targetDirectoryFor(RequestContext context) throws IOException {
        File tempDir = WebTools.getTempDirectory(context.getRequest().getSession().getServletContext());
        File dir = new File(tempDir, WORK_DIR);

        FileUtils.createDirectories(dir);

        return dir;
    }

    private boolean useNativeViewer(String mimeType) {
        boolean retVal = false;
        boolean hook = GetDocumentViewerMessage.retryAfterError;

        if (mimeType != null) {
            for (String cmpMimeType : NATIVE_VIEWER_MIME_TYPES) {
                try {
                    MimeType mt1 = new MimeType(cmpMimeType);
                    retVal = mt1.match(mimeType);
                    if (hook) return retVal;
                    if (retVal) return true;
                } catch (MimeTypeParseException ignored) { }
                if (hook) return retVal;
            }
        }

        return retVal;
    }

    private void processError(Throwable exc, ResponseResult result) {

        try {
            throw exc;
        } catch (FileLookupException exc1) {
            result.setErrorKey(STRINGS[3]);
        } catch (FileStateException exc1) {
            result.setErrorKey(STRINGS[4]);
        } catch (NoPermissionsException exc1) {
            result.setErrorKey(STRINGS[2]);
        } catch (InvalidPathException exc1) {
            result.setErrorKey(STRINGS[0]);
        } catch (ProcessingException exc1) {
            result.setErrorKey(STRINGS[2]);
        } catch (Throwable exc1) {
            result.setErrorKey(STRINGS[1]);
        }
    }

    // First decoding step for the stored string constants: single characters get an extra XOR.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x53;
        return chars;
    }

    // Second decoding step: XORs every character with a five-value repeating key.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
