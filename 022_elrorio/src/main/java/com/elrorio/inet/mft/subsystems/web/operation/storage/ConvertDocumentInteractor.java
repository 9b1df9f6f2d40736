package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.filetransfer.FileOperation;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.OperationNotAllowedException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.inet.mftserver.operation.FileEntry2;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventException;
import com.elrorio.util.FileDeleter;

import java.io.File;
import java.util.List;

import javax.activation.FileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ConvertDocumentInteractor
	extends AbstractInteractor<String, Response>
{

	private final List<MediaType> acceptableTypes;

	public ConvertDocumentInteractor(List<MediaType> acceptableTypes, HttpServletRequest request)
	{
		super(request);
		this.acceptableTypes = acceptableTypes;
	}

	@Override
	public Response call(String filename, OperationContext context)
		throws OperationException, ValidationException
	{
		try
		{
			validate(filename, context);

			FileEntry2 entry = resourceFor(documentFor(nameOf(filename)), contentTypeOf(filename), context);
			return entry != null ? Response.status(200).type(entry.contentType).entity(entry.path.toFile()).build() :
					Response.status(Response.Status.NOT_FOUND).build();
		}
		catch (ValidationException ve)
		{
			throw ve;
		}
		catch (Throwable e)
		{
			throw OperationException.wrap(e);
		}
	}

	private void validate(String name, OperationContext context)
		throws OperationNotAllowedException, ValidationException
	{
		try
		{
			DocumentViewerValidator validator = new DocumentViewerValidator();

			validator.assertPermissionGranted(context.user);
			validator.assertNameValid(nameOf(name));

			FileBatch batch = documentFor(nameOf(name));
			if (batch == null || batch.getPattern() == null)
			{
				throw new OperationNotAllowedException();
			}
			validator.assertFileViewingAllowed(batch.getDirectory(), context);
		}
		catch (Throwable e)
		{
			// rethrows checked exceptions that are not declared here
			throw sneakyThrow(e);
		}
	}

	private String nameOf(String filename)
	{
		int index = filename != null ? filename.lastIndexOf("") : -1;
		return index != -1 ? filename.substring(0, index) : filename;
	}

	private String contentTypeOf(String name)
	{
		FileTypeMap map =ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.of(request.getServletContext());
		return map.getContentType(name);
	}

	private FileBatch documentFor(String filename)
	{
		HttpSession session = request.getSession(false);
		DocumentRegistry registry =  session != null ? SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.of(session) : null;
		return registry != null ? registry.get(filename) : null;
	}

	private FileEntry2 resourceFor(FileBatch batch, String type, OperationContext context) throws Exception
	{
		if (batch == null)
		{
			return null;
		}

		FileEntry2 entry = findResource(batch, type);
		if (entry == null)
		{
			for (MediaType mediaType : acceptableTypes)
			{
				if (!mediaType.isWildcardType())
				{
					entry = convert(batch, mediaType, context);
					if (entry != null)
					{
						batch.addEntry(entry);
						break;
					}
				}
			}
		}
		return entry;
	}

	private FileEntry2 findResource(FileBatch batch, String type)
	{
		MediaType mediaType = MediaType.valueOf(type);
		for (FileEntry2 entry : batch)
		{
			if (!(mediaType.isWildcardType()) && mediaType.isCompatible(MediaType.valueOf(entry.contentType)))
			{
				return entry;
			}
		}
		return null;
	}

	private FileEntry2 convert(FileBatch batch, MediaType target, OperationContext context)
		throws Exception
	{
		File tempDir = WebTools.getTempDirectory(request.getServletContext());
		File tempFile = FileDeleter.register(new File(tempDir, tempFileName));

		try
		{
			MftDomain domain = context.operationConfiguration.domains.get(context.user.domainName());
			VirtualFile sourceFile = context.operationService.getFile(
				context.operationContext, batch.getDirectory());

			FileOperation operation = new FileOperation(sourceFile, batch.getPattern(), tempFile, target.toString(),
				batch.getBatchName());
			return (domain.getDocumentConverter().convert(operation)).getOperation();
		}
		catch (EventException e)
		{
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	//<editor-fold desc="Encoded Strings">
	private static final String tempFileName;

	static
	{
		tempFileName = decode("");
	}

	// each character is XOR-ed with a fixed key and a mask repeating every 7 characters
	private static String decode(String chunk)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ (114 ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
	//</editor-fold>
}
