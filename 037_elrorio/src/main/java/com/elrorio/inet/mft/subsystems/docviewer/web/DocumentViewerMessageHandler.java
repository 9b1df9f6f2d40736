package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.DocumentConvertRequest;
import com.elrorio.inet.mft.subsystems.docviewer.ConversionType;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.transport.SessionParameter;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.DocumentView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServiceHost;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.NamedVfsException;
import com.elrorio.inet.vfs.VfsAccessException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.RequestMessageHandler;
import com.elrorio.inet.ContextRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.RandomBytes;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.FileUtils;
import com.elrorio.util.RequestException;

import java.io.File;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.servlet.http.HttpSession;

public class DocumentViewerMessageHandler implements RequestMessageHandler, GetDocumentViewerMessage.Handler, ConvertDocumentMessage.Handler {

	private static final String WORK_DIR = decode("");
	private static final String[] NATIVE_VIEWER_MIME_TYPES = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private final ServiceHost operationService;

	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	public DocumentViewerMessageHandler(ServiceHost operationService) {
		Assert.notNull(operationService);
		this.operationService = operationService;
	}

	@Override
	public void handle(RequestMessage requestMessage) {
		SessionContext sessionContext = requestMessage.getSessionContext();
		sessionContext.registerMessage(STRINGS[6], GetDocumentViewerMessage.class);
		sessionContext.registerHandler(GetDocumentViewerMessage.class, this);
		sessionContext.registerMessage(STRINGS[5], ConvertDocumentMessage.class);
		sessionContext.registerHandler(ConvertDocumentMessage.class, this);
	}

	@Override
	public void handle(GetDocumentViewerMessage message) {
		message.validate(new DocumentValidator());
		String filename = message.getFilename();
		RequestContext requestContext = message.getRequestContext();
		ResponseResult result = message.getResult();

		VirtualFile file = null;
		if (result.isSuccess()) {
			try {
				file = resolveFile(filename, requestContext);
			} catch (Throwable e) {
				processError(e, result);
			}
		}

		createViewerView(file, requestContext, result).render(message.getRequest(), message.getResponse());
		message.setHandled();
	}

	@Override
	public void handle(ConvertDocumentMessage message) {
		message.validate(new DocumentValidator());
		RequestContext requestContext = message.getRequestContext();
		ResponseResult result = message.getResult();

		Document result1 = null;
		try {
			if (result.isSuccess()) {
				result1 = convert(resolveFile(message.getDocument(), requestContext), message.getType(), requestContext);
			}
		} catch (Throwable e) {
			processError(e, result);
		}

		createDocumentView(result1, requestContext, result).render(message.getRequest(), message.getResponse());
		message.setHandled();
	}

	private void processError(Throwable e, ResponseResult result) {
		try {
			throw e;
		} catch (NamedVfsException e1) {
			result.setErrorKey(STRINGS[1]);
		} catch (VfsNotFoundException e1) {
			result.setErrorKey(STRINGS[3]);
		} catch (VfsAccessException e1) {
			result.setErrorKey(STRINGS[0]);
		} catch (VfsException e1) {
			result.setErrorKey(STRINGS[2]);
		} catch (ProcessingException e1) {
			result.setErrorKey(STRINGS[0]);
		} catch (Throwable t) {
			result.setErrorKey(STRINGS[4]);
		}
	}

	private View createViewerView(VirtualFile file, RequestContext context, ResponseResult result) {
		if (result.isError()) {
			return createErrorView(context, result);
		}

		View view = new JstlView(STRINGS[15]);
		view.addObject(STRINGS[14], file.getName());
		view.addObject(STRINGS[12], new String(RandomBytes.generate(32)));
		view.addObject(STRINGS[13], createGetDocumentUrl(file));
		view.addObject(STRINGS[11], useNativeViewer(file, context));
		view.addObject(STRINGS[10], STRINGS[9]);

		return view;
	}

	private View createDocumentView(Document document, RequestContext context, ResponseResult result) {
		return result.isSuccess() ? new DocumentView(document) : createErrorView(context, result);
	}

	private View createErrorView(RequestContext context, ResponseResult result) {
		View view = new JstlView(STRINGS[8]);
		view.addObject(STRINGS[7], UserInterface.APPLET == context.getUserInterface());
		view.addObject(result);
		return view;
	}

	private String createGetDocumentUrl(VirtualFile file) {
		return String.format(STRINGS[16], WebTools.encodeUri(file.getName()));
	}

	private Document convert(VirtualFile file, ConversionType type, RequestContext context) throws IOException, RequestException {
		File targetDirectory = targetDirectoryFor(context);
		Document document = context.postDomainRequest(new DocumentConvertRequest(file, targetDirectory, type)).getDocument();
		getRegistry(context).add(document);
		return document;
	}

	private Registry getRegistry(RequestContext context) {
		HttpSession session = context.getRequest().getSession();
		Registry registry = (Registry) SessionParameter.DOCVIEWER_REGISTRY.get(session);
		if (registry == null) {
			SessionParameter.DOCVIEWER_REGISTRY.set(registry = new Registry(), session);
		}
		return registry;
	}

	// Looks the file up and runs the operation service's checks on it before it is used
	private VirtualFile resolveFile(String path, RequestContext context) throws VfsException, ProcessingException {
		SessionContext sessionContext = context.getSession();
		OperationContext operationContext = (OperationContext) ContextRegistry.OPERATION_CONTEXT.get(sessionContext);
		VirtualFile file = operationService.getFile(operationContext, path);
		operationService.verifyFile(operationContext, file);
		operationService.verifyAccess(operationContext, file);
		operationService.verifyPermissions(operationContext, file);
		return file;
	}

	private File targetDirectoryFor(RequestContext context) throws IOException {
		HttpSession session = context.getRequest().getSession();
		File result = new File(WebTools.getTempDirectory(session.getServletContext()), WORK_DIR);
		FileUtils.ensureDirectory(result);
		return result;
	}

	private boolean useNativeViewer(VirtualFile file, RequestContext context) {
		String contentType = context.getRequest().getSession().getServletContext().getMimeType(file.getName());
		if (contentType == null) {
			return false;
		}

		try {
			for (String mask : NATIVE_VIEWER_MIME_TYPES) {
				if (new MimeType(mask).match(contentType)) {
					return true;
				}
			}
		} catch (MimeTypeParseException ignore) {
		}

		return false;
	}

	// Decodes a stored string: a one-character string is masked first, then every
	// character is XOR-ed with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x16;
		}
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 22;
					break;
			}
			chars[index] ^= key;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
