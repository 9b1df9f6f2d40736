package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;

public class DeletePathInteractor
	implements Interactor<String[], Void>
{

	private final boolean recursive;

	public DeletePathInteractor(boolean recursive)
	{
		this.recursive = recursive;
	}

	@Override
	public Void call(String[] filenames, OperationContext context)
		throws OperationException, ValidationException
	{
		try
		{
			validate(filenames);
			for (String filename : filenames)
			{
				context.operationService.deletePath(context.operationContext, filename, recursive);
			}

			return null;
		}
		catch (ValidationException ve)
		{
			throw ve;
		}
		catch (AccessDeniedException ae)
		{
			throw new ValidationException(messages[1]);
		}
		catch (Exception ve)
		{
			throw new ValidationException(messages[0]);
		}
		catch (Throwable e)
		{
			throw OperationException.wrap(e);
		}
	}

	private void validate(String[] filenames)
		throws ValidationException
    {
	    new VirtualFileSystemValidator().assertFilenameValid(filenames);
    }

	//<editor-fold desc="Encoded Strings">
	private static final String[] messages;

	static
	{
		String packed = "";
		int packedLength = packed.length();
		String[] decoded = new String[2];
		int count = 0;
		int chunkLength = 32;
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
					mask = 120;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ (49 ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
	//</editor-fold>
}
