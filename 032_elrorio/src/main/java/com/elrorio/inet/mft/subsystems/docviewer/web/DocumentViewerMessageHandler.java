package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.DomainSession;
import com.elrorio.inet.DomainSessionEvent;
import com.elrorio.inet.DomainSessionListener;
import com.elrorio.inet.DomainSessionParameter;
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
import com.elrorio.inet.vfs.FileMissingException;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.OperationNotAllowedException;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.PhysicalFile;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.OperationException;
import com.elrorio.util.RequestException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.servlet.http.HttpSession;

public class DocumentViewerMessageHandler implements DomainSessionListener, GetDocumentViewerMessage.Handler,
        ConvertDocumentMessage.Handler {
	private static final String WORK_DIR = decode(unmask(""));
	private static final String[] NATIVE_VIEWER_MIME_TYPES = {decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask(""))};
	private final OperationService operationService;
	private static final String[] strings = {
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask(""))};

	public DocumentViewerMessageHandler(OperationService operationService) {
		Assert.notNull(operationService);
		this.operationService = operationService;
	}

	public void handle(DomainSessionEvent handlerRegistry) {
		DomainSession registry = handlerRegistry.getSession();
		registry.registerMessage(strings[9], GetDocumentViewerMessage.class);
		registry.registerHandler(GetDocumentViewerMessage.class, this);
		registry.registerMessage(strings[8], ConvertDocumentMessage.class);
		registry.registerHandler(ConvertDocumentMessage.class, this);
	}

	public void handle(GetDocumentViewerMessage message) {
		message.validate(new DocumentValidator());
		RequestContext requestContext = message.getRequestContext();
		ResponseResult result = message.getResult();
		View view;
		if (result.isSuccess()) {
			try {
				PhysicalFile file = (PhysicalFile) resolveFile(message.getFilename(), requestContext);
				String mimeType = message.getMimeType();
				Document document = createDocument(file, requestContext);
				view = createViewerView(document, mimeType);
			} catch (Throwable e) {
				processError(e, result);
				view = createErrorView(requestContext, result);
			}
		} else {
			view = createErrorView(requestContext, result);
		}
		view.render(message.getRequest(), message.getResponse());
		message.setHandled();
	}

	public void handle(ConvertDocumentMessage message) {
		message.validate(new DocumentValidator());
		RequestContext requestContext = message.getRequestContext();
		ResponseResult result = message.getResult();
		View view;
		if (result.isSuccess()) {
			try {
				Resource resource = resolveDocumentView(message.getDocumentName(), message.getMimeType(), requestContext);
				view = new DocumentView(resource);
			} catch (Throwable e) {
				processError(e, result);
				view = createErrorView(requestContext, result);
			}
		} else {
			view = createErrorView(requestContext, result);
		}
		view.render(message.getRequest(), message.getResponse());
		message.setHandled();
	}


	private void processError(Throwable e, ResponseResult result) {
		try {
			throw e;
		} catch (FileMissingException e2) {
			result.setErrorKey(strings[5]);
		} catch (PermissionDeniedException e2) {
			result.setErrorKey(strings[3]);
		} catch (InvalidPathException e2) {
			result.setErrorKey(strings[4]);
		} catch (OperationNotAllowedException e2) {
			result.setErrorKey(strings[7]);
		} catch (OperationException e2) {
			result.setErrorKey(strings[4]);
		} catch (Throwable e2) {
			result.setErrorKey(strings[6]);
		}
	}

	private View createViewerView(Document document, String mimeType) {
		View view = new JstlView(strings[17]);
		view.addObject(strings[19], createGetDocumentUrl(document, null));
		view.addObject(strings[16], createGetDocumentUrl(document, strings[14]));
		view.addObject(strings[18], createGetDocumentUrl(document, strings[12]));
		view.addObject(strings[10], useNativeViewer(mimeType));
		view.addObject(strings[11], mimeType);
		view.addObject(strings[13], strings[15]);
		return view;
	}

	private View createErrorView(RequestContext requestContext, ResponseResult result) {
		View view = new JstlView(strings[2]);
		view.addObject(strings[1], UserInterface.APPLET == requestContext.getUserInterface());
		view.addObject(result);
		return view;
	}

	private String createGetDocumentUrl(Document document, String resourceName) {
		StringBuilder builder = new StringBuilder();
		builder.append(document.getName());
		if (resourceName == null) {
			int index = document.getPath().lastIndexOf("");
			if (index != -1) {
				builder.append(document.getPath().substring(index));
			}
		} else {
			builder.append("").append(resourceName);
		}
		return strings[0] + WebTools.encodeUri(builder.toString());
	}

	private Resource resolveDocumentView(String documentName, String mimeType, RequestContext requestContext)
			throws Exception {
		Document document = documentRegistry(requestContext).find(documentName);
		Resource resource = null;
		Iterator iterator = document.iterator();
		while (iterator.hasNext()) {
			Resource documentResource = (Resource) iterator.next();
			if (documentResource.mimeType.equals(mimeType)) {
				resource = documentResource;
				break;
			}
		}
		if (resource == null) {
			resource = convert(document, mimeType, requestContext);
			document.addResource(resource);
		}
		return resource;
	}

	private Document createDocument(PhysicalFile file, RequestContext requestContext) {
		String name = DocumentViewerFilenameFactory.nameFor(new File(file.getPhysicalPath()));
		Document document = new Document(name, file.getPath());
		documentRegistry(requestContext).add(document);
		return document;
	}

	private Resource convert(Document document, String destinationType, RequestContext
			requestContext) throws IOException, RequestException, OperationException, VfsException {
		VirtualFile sourceDocument = resolveFile(document.getPath(), requestContext);
		File targetDirectory = targetDirectoryFor(requestContext);
		ConvertDocumentRequest request = new ConvertDocumentRequest(sourceDocument, destinationType, targetDirectory,
				document.getName());
		return requestContext.postDomainRequest(request).getResource();
	}

	private DocumentRegistry documentRegistry(RequestContext requestContext) {
		HttpSession session = requestContext.getRequest().getSession();
		DocumentRegistry registry = (DocumentRegistry) SessionParameter.DOCUMENT_REGISTRY.get(session);
		if (registry == null) {
			registry = SessionParameter.DOCUMENT_REGISTRY.set(new DocumentRegistry(), session);
		}
		return registry;
	}

	private VirtualFile resolveFile(String fileLocationString, RequestContext requestContext) throws
            VfsException, OperationException {
		DomainSession handlerRegistry = requestContext.getSession();
		OperationContext operationContext = (OperationContext) DomainSessionParameter.OPERATION_CONTEXT.get(handlerRegistry);
		VirtualFile file = operationService.resolve(operationContext, fileLocationString);
		operationService.checkExists(operationContext, file);
		operationService.checkReadable(operationContext, file);
		operationService.checkIsFile(operationContext, file);
		return file;
	}

	private File targetDirectoryFor(RequestContext requestContext) throws IOException {
		HttpSession session = requestContext.getRequest().getSession();
		File tempDir = WebTools.getTempDirectory(session.getServletContext());
		File targetDir = new File(tempDir, WORK_DIR);
		FileTools.createDirectories(targetDir);
		return targetDir;
	}

	private boolean useNativeViewer(String mimeType) {
		boolean nativeMimeType = false;
		if (mimeType != null) {
			String[] nativeviewerMimeTypeStrings = NATIVE_VIEWER_MIME_TYPES;
			for (int i = 0, nativeviewerMimeTypeStringsLength = nativeviewerMimeTypeStrings.length;
					i < nativeviewerMimeTypeStringsLength; i++) {
				try {
					String nativeViewerMimeType = nativeviewerMimeTypeStrings[i];
					if (new MimeType(nativeViewerMimeType).match(mimeType)) {
						nativeMimeType = true;
						break;
					}
				} catch (MimeTypeParseException e) {
					// malformed entries are skipped
				}
			}
		}
		return nativeMimeType;
	}

	// first step of the string decoding: a single-character value is masked once more
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// second step of the string decoding: xor with a repeating five-value sequence
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= keyAt(i);
		}
		return new String(chars).intern();
	}

	private static char keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 24;
			case 1:
				return 124;
			case 2:
				return 2;
			case 3:
				return 108;
			default:
				return 82;
		}
	}
}
