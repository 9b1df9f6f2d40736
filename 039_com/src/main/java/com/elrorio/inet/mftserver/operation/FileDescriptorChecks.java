package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;

public class FileDescriptorChecks
{
    private static Parameters[] guard;

    static
    {
        if (getGuard() != null)
            setGuard(new Parameters[2]);
    }

    private FileDescriptorChecks()
    {
    }

    public static boolean areAllDescriptorsAccessible(VirtualFileDescriptor... fileDescriptors)
	{
		Parameters[] currentGuard = getGuard();
		if (fileDescriptors != null && fileDescriptors.length != 0)
		{
			for (VirtualFileDescriptor fd : fileDescriptors)
			{
				boolean local = fd instanceof VirtualLocalFileDescriptor;
				if (currentGuard != null)
				{
					return local;
				}
				if (local)
				{
					if (!isLocalDescriptorValid((VirtualLocalFileDescriptor) fd))
					{
						return false;
					}
				} else if (fd instanceof VirtualRemoteFileDescriptor)
				{
					if (!isRemoteDescriptorValid((VirtualRemoteFileDescriptor) fd))
					{
						return false;
					}
				} else
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean hasAnyMatchingPath(VirtualFileDescriptor... fileDescriptors)
	{
		Parameters[] currentGuard = getGuard();
		for (VirtualFileDescriptor fd : fileDescriptors)
		{
			boolean matches = PathUtils.isEmptyPath(fd.getPath());
			if (currentGuard != null)
			{
				return matches;
			}
			if (matches)
			{
				return true;
			}
		}
		return false;
	}

    public static boolean isLocalDescriptorValid(VirtualLocalFileDescriptor fd)
	{
		return InputValidator.isValidPath(fd.getPath()) && InputValidator.isValidPath(fd.getRealPath());
	}

	public static boolean isRemoteDescriptorValid(VirtualRemoteFileDescriptor fd)
	{
		return InputValidator.isValidPath(fd.getPath()) && InputValidator.isValidName(fd.getName());
	}

    public static void setGuard(Parameters[] guard)
    {
        FileDescriptorChecks.guard = guard;
    }

    public static Parameters[] getGuard()
    {
        return guard;
    }
}
