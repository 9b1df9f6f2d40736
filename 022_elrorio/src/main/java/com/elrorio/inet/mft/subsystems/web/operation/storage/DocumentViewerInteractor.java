package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DocumentViewerInteractor
	extends AbstractInteractor<String, FileBatch>
{

	public DocumentViewerInteractor(HttpServletRequest request)
	{
		super(request);
	}

	@Override
	public FileBatch call(String filename, OperationContext context)
		throws OperationException, ValidationException
	{
		try
		{
			validate(filename, context);
			return documentFor((LocalVirtualFile)
				context.operationService.getFile(context.operationContext, filename), request.getSession());
		}
		catch(ValidationException ve)
		{
			throw ve;
		}
		catch(Throwable e)
		{
			throw OperationException.wrap(e);
		}
	}

	private void validate(String filename, OperationContext context)
		throws ValidationException, OperationException
	{
		DocumentViewerValidator validator = new DocumentViewerValidator();

		validator.assertPermissionGranted(context.user);
		validator.assertFileValid(filename, context);
		validator.assertFileTypeSupported(
			VfsPaths.baseName(filename),
			ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext()));
		validator.assertFileViewingAllowed(filename, context);
	}

	private FileBatch documentFor(LocalVirtualFile vf, HttpSession session)
	{
		DocumentRegistry registry = SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session);

		FileBatch document = null;
		if (registry != null)
		{
			String filename = DocumentAttachmentFilenameFactory.nameFor(vf.getLocalFile(), vf.getLastModified());
			document = registry.get(filename);
			if (document == null)
			{
				FileTypeMap map = ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
				document = new FileBatch(filename, vf.getPath(), map.getContentType(vf.getName()));
				registry.add(document);
			}
		}
		return document;
	}
}
