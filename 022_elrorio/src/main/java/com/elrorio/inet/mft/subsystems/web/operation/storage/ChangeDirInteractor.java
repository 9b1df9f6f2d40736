package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.ServiceOperationException;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;

import javax.servlet.http.HttpServletRequest;

public class ChangeDirInteractor
	extends AbstractInteractor<String, FileInfo>
{

	public ChangeDirInteractor(HttpServletRequest request)
	{
		super(request);
	}

	@Override
	public FileInfo call(String dirName, OperationContext context)
		throws OperationException, ValidationException
	{
		try
		{
			validate(dirName, context);
			return asFileInfo(context.operationService.changeDirectory(context.operationContext, dirName));
		}
		catch (ValidationException ve)
		{
			throw ve;
		}
		catch (ServiceOperationException ge)
		{
			throw new ValidationException(messages[0]);
		}
		catch (AccessDeniedException ae)
		{
			throw new ValidationException(messages[2]);
		}
		catch (Exception ve)
		{
			throw new ValidationException(messages[1]);
		}
		catch (Throwable e)
		{
			throw OperationException.wrap(e);
		}
	}

	private void validate(String dirName, OperationContext context)
		throws ValidationException, VfsException
    {
		VirtualFileSystemValidator validator = new VirtualFileSystemValidator();

		try
		{
			validator.assertDirNameValid(dirName);
			if (!VfsPaths.isEmpty(dirName))
			{
				validator.assertBrowsingAllowed(dirName, context);
			}
		}
		catch (ValidationException e)
		{
			throw passThrough(e);
		}
    }

	private static ValidationException passThrough(ValidationException e)
	{
		return e;
	}

	//<editor-fold desc="Encoded Strings">
	private static final String[] messages;

	static
	{
		String packed = "";
		int packedLength = packed.length();
		String[] decoded = new String[3];
		int count = 0;
		int chunkLength = 29;
		int offset = -1;
		while (true)
		{
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
			if ((offset += chunkLength) >= packedLength)
			{
				break;
			}
			// the character after each chunk holds the length of the next one
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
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
					mask = 2;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ (1 ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
	//</editor-fold>
}
