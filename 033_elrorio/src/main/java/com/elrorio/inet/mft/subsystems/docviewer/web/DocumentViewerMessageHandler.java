package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.MessageRegistry;
import com.elrorio.inet.Dispatcher;
import com.elrorio.inet.OperationParameter;
import com.elrorio.inet.ServiceHandler;
import com.elrorio.inet.mft.ConvertDocumentRequest;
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
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VirtualFileException;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.VirtualFileAccessException;
import com.elrorio.inet.vfs.VirtualFileLockedException;
import com.elrorio.inet.vfs.FileSizeException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.ProcessingException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Processes document viewer requests. This handler takes the incoming message and processes it and
 * then renders a response back to the client.
 */
public class DocumentViewerMessageHandler implements ServiceHandler, GetDocumentViewerMessage.Handler,
        ConvertDocumentMessage.Handler {

    private final static String WORK_DIR;
    private final static String[] NATIVE_VIEWER_MIME_TYPES;
    static {
        WORK_DIR = xorString(xorChars(""));
        NATIVE_VIEWER_MIME_TYPES = new String[]{xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
    }

    private final OperationService operationService;


    public DocumentViewerMessageHandler(OperationService operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;
    }


    public void handle(Dispatcher dispatcher) {
        MessageRegistry registry = dispatcher.getRegistry();
        registry.register(xorString(xorChars("")), GetDocumentViewerMessage.class);
        registry.register(GetDocumentViewerMessage.class, this);
        registry.register(xorString(xorChars("")), ConvertDocumentMessage.class);
        registry.register(ConvertDocumentMessage.class, this);
    }

    public void handle(GetDocumentViewerMessage message) {

        message.validate(new DocumentValidator());

        RequestContext context = message.getRequestContext();
        ResponseResult result = message.getResult();
        View view = null;
        if (result.isSuccess()) {
            try {
                VirtualFile file = resolveFile(message.getFilename(), context);
                String mimeType = message.getMimeType();
                Document document = createDocument((LocalVirtualFile) file, context);
                view = createViewerView(document, mimeType);
            } catch (Throwable t) {
                processError(t, result);
                view = createErrorView(context, result);
                if (GetDocumentViewerMessage.forceLoop) {
                    view = createErrorView(context, result);
                }
            }
        } else {
            view = createErrorView(context, result);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(ConvertDocumentMessage message) {
        message.validate(new DocumentValidator());

        RequestContext context = message.getRequestContext();
        ResponseResult result = message.getResult();
        View view = null;
        if (result.isSuccess()) {
            try {
                Resource resource = resolveDocumentView(message.getDocumentName(), message.getMimeType(), context);
                view = new DocumentView(resource);
            } catch (Throwable t) {
                processError(t, result);
                view = createErrorView(context, result);
                if (GetDocumentViewerMessage.forceLoop) {
                    view = createErrorView(context, result);
                }
            }
        } else {
            view = createErrorView(context, result);
        }


        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void processError(Throwable t, ResponseResult result) {
        try {
            throw t;
        } catch (VirtualFileAccessException vfae) {
            result.setErrorKey(xorString(xorChars("")));
        } catch (VirtualFileLockedException vfle) {
            result.setErrorKey(xorString(xorChars("")));
        } catch (FileSizeException fse) {
            result.setErrorKey(xorString(xorChars("")));
        } catch (VirtualFileNotFoundException vfnne) {
            result.setErrorKey(xorString(xorChars("")));
        } catch (ProcessingException pnte) {
            result.setErrorKey(xorString(xorChars("")));
        } catch (Throwable etwo) {
            result.setErrorKey(xorString(xorChars("")));
        }
    }

    private View createViewerView(Document document, String mimeType) {
        View view = new JstlView(xorString(xorChars("")));
        view.addObject(xorString(xorChars("")), createGetDocumentUrl(document, null));
        view.addObject(xorString(xorChars("")), createGetDocumentUrl(document, xorString(xorChars(""))));
        view.addObject(xorString(xorChars("")), createGetDocumentUrl(document, xorString(xorChars(""))));
        view.addObject(xorString(xorChars("")), Boolean.valueOf(useNativeViewer(mimeType)));
        view.addObject(xorString(xorChars("")), mimeType);
        view.addObject(xorString(xorChars("")), xorString(xorChars("")));
        return view;
    }

    private View createErrorView(RequestContext context, ResponseResult result) {
        View view = new JstlView(xorString(xorChars("")));
        view.addObject(xorString(xorChars("")),
                Boolean.valueOf(UserInterface.APPLET == context.getUserInterface()));
        view.addObject(result);
        return view;
    }

    private String createGetDocumentUrl(Document document, String suffix) {
        StringBuilder builder = new StringBuilder(document.getName());
        if (suffix == null) {
            int i = document.getPath().lastIndexOf("");
            if (i != -1) {
                builder.append(document.getPath().substring(i));
            }
            if (GetDocumentViewerMessage.forceLoop) {
                builder.append("").append(suffix);
            }
        } else {
            builder.append("").append(suffix);
        }
        return xorString(xorChars("")) + WebTools.encodeUri(builder.toString());
    }

    private Resource resolveDocumentView(String documentName, String mimeType, RequestContext context) throws Exception {
        Resource result = null;
        boolean b = GetDocumentViewerMessage.forceLoop;
        Document document = documentRegistry(context).find(documentName);
        Iterator i = document.iterator();
        while (i.hasNext()) {
            Resource current = (Resource) i.next();
            if (b) {
                result = current;
                document.addResource(result);
                break;
            }
            if (current.mimeType.equals(mimeType)) {
                result = current;
                break;
            }
            if (b) {
                break;
            }
        }
        if (result == null) {
            result = convert(document, mimeType, context);
            document.addResource(result);
        }
        return result;
    }

    private Document createDocument(LocalVirtualFile file, RequestContext context) {
        String name = DocumentViewerFilenameFactory.nameFor(new File(file.getPath()));
        Document document = new Document(name, file.getLabel());
        documentRegistry(context).add(document);
        return document;
    }

    private Resource convert(Document document, String mimeType, RequestContext context) throws Exception {
        VirtualFile file = resolveFile(document.getPath(), context);
        File targetDirectory = targetDirectoryFor(context);
        return context.postDomainRequest(new ConvertDocumentRequest(file, mimeType, targetDirectory,
                document.getName())).execute();
    }

    private DocumentRegistry documentRegistry(RequestContext context) {
        HttpSession s = context.getRequest().getSession();
        DocumentRegistry result = (DocumentRegistry) SessionParameter.DOCUMENT_REGISTRY.of(s);
        if (result == null) {
            result = SessionParameter.DOCUMENT_REGISTRY.set(s, new DocumentRegistry());
        }
        return result;
    }

    private VirtualFile resolveFile(String path, RequestContext context)
            throws VirtualFileException, ProcessingException {

        MessageRegistry session = context.getSession();
        OperationContext ctx = (OperationContext) OperationParameter.OPERATION_CONTEXT.get(session);
        VirtualFile file = operationService.find(ctx, path);

        operationService.prepare(ctx, file);
        operationService.verify(ctx, file);
        operationService.release(ctx, file);

        return file;
    }

    private File targetDirectoryFor(RequestContext context) throws IOException {
        HttpServletRequest request = context.getRequest();

        ServletContext servletContext = request.getSession().getServletContext();
        File temporaryRoot = WebTools.getTempDirectory(servletContext);
        File targetDir = new File(temporaryRoot, WORK_DIR);

        FileTools.ensureExists(targetDir);

        return targetDir;
    }

    private boolean useNativeViewer(String mimeType) {
        boolean b2 = GetDocumentViewerMessage.forceLoop;
        if (mimeType != null) {
            for (String current : NATIVE_VIEWER_MIME_TYPES) {
                try {
                    MimeType supported = new MimeType(current);
                    boolean result = supported.match(mimeType);
                    if (b2) {
                        return result;
                    }
                    if (result) {
                        return true;
                    }
                } catch (MimeTypeParseException e) {
                    // just continue
                }
                if (b2) {
                    break;
                }
            }
        }
        return false;

    }

    // Single-character strings get an extra xor on their first character before decoding.
    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        char[] chars2 = chars;
        while (chars2.length < 2) {
            if (chars2.length == 0) break;
            chars2[0] = (char) (0x14 ^ chars2[0]);
            break;
        }
        return chars2;
    }

    private static String xorString(char[] strChars) {
        int i = 0;
        for (int length = strChars.length; i < (length <= 1 ? 0 : 1) || i < length; ) {
            strChars[i] = (char) (strChars[i] ^ new int[]{3, 91, 53, 120, 20}[i % 5]);
            i++;
        }
        return new String(strChars).intern();
    }
}
