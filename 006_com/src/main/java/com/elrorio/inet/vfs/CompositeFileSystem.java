package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFilter;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A file system which allows a number of independent mounts to be accessed using a single set of unified file system operations
 */
public class CompositeFileSystem implements FileSystem2
{

	private final Mount<?>[] mounts;
	private Mount<?>         current;
	private static final String[] strings;

	// decodes the packed string constants of this class
	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0013';
		int key = 69;
		int pos = -1;
		boolean secondPass = false;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPass)
			{
				break;
			}
			secondPass = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0016';
			pos = -1;
			key = 33;
		}
		strings = decoded;
	}

	/**
	 * Creates a new instance using the specified mounts
	 * @param mounts mounts to aggregate
	 */
	public CompositeFileSystem(Mount<?>... mounts)
	{
		this.mounts = mounts.clone();
		Parameters.assertTrue(this.mounts.length > 0, strings[4]);
		current = this.mounts[0];
	}

	/**
	 * Creates a new instance using the specified mounts
	 * @param mounts mounts to aggregate
	 */
	public CompositeFileSystem(Collection<Mount<?>> mounts)
	{
		this(mounts.toArray(new Mount<?>[0]));
	}

	@Override
	public Mount[] getMounts()
	{
		return mounts.clone();
	}

	@Override
	public Mount getCurrent()
	{
		return current;
	}

	@Override
	public void setCurrent(String pathSpec) throws VfsException
	{
		try
		{
			Mount mount = findMount(pathSpec);
			if (!mount.isValid())
			{
				throw new InvalidPathException2(pathSpec);
			}
			current = mount;
		}
		catch (Exception e)
		{
			throw VfsException.wrap(e);
		}
	}

	@Override
	public Listing list(String pathSpec) throws VfsException
	{

		Mount mount = findMount(pathSpec);

		return listFiltered(pathSpec, new ListingFilter(mount.getRoot()));
	}

	@Override
	public Listing listFiltered(String pathSpec, FileInfoFilter filter) throws VfsException
	{

		Mount mount = findMount(pathSpec);

		try
		{
			Listing                mx        = mount.list(filter);
			Collection<FileInfo> parentEntry = collectEntries(mount.getPrefix(), filter);
			return new ListingResult(mx, parentEntry);
		}
		catch (Exception e)
		{
			throw new VfsRuntimeException(e);
		}
	}

	/**
	 * Resolves a mount for the specified path specification
	 * @param pathSpec path to resolve the mount for
	 * @return mount
	 * @throws InvalidPathException2 if no matching mount is available
	 */
	@Override
	public Mount findMount(String pathSpec) throws VfsException
	{
		if (pathSpec == null)
		{
			throw new InvalidPathException2(strings[2]);
		}
		pathSpec = VfsPaths.resolve(current.getPrefix(), pathSpec);
		if (pathSpec == null)
		{
			throw new InvalidPathException2(strings[3]);
		}

		Mount mount = resolveMount(pathSpec);

		return mount.forPath(pathSpec);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(Arrays.asList(mounts)).append(strings[0]).append(current).append('}');
		return sb.toString();
	}

	private Mount<?> resolveMount(String pathSpec) throws InvalidPathException2
	{
		Mount match       = null;
		int   matchLength = -1;
		int[] ints = Account.getFlags();
		for (Mount mount : mounts)
		{
			boolean matches = mount.matches(pathSpec);
			if (ints != null)
			{
				if (!matches)
				{
					return match;
				}
				throw new InvalidPathException2(pathSpec);
			}
			if (matches && matchLength < mount.getPrefix().length())
			{
				matchLength = mount.getPrefix().length();
				match = mount;
			}
		}
		if (match == null || match.isRoot())
		{
			throw new InvalidPathException2(pathSpec);
		}
		return match;
	}

	private void addEntry(Mount<?> mount, Collection<FileInfo> list) throws Exception
	{
		FileInfo info = mount.createInfo();
		info.setName(VfsPaths.currentDirName());
		list.add(info);
	}

	private Collection<FileInfo> collectEntries(String path, FileInfoFilter filter) throws Exception
	{
		final Set<FileInfo> entries = new LinkedHashSet<>();

		int[] ints = Account.getFlags();
		for (Mount<?> mount : mounts)
		{
			String mountPrefix = mount.getPrefix();
			if (!mountPrefix.equals(path) && VfsPaths.parent(mountPrefix).equals(path))
			{
				FileInfo info = mount.createInfo();
				info.setType('d');
				if (filter.accepts(info))
				{
					entries.add(info);
				}
			}
			if (ints != null)
			{
				break;
			}
		}

		return entries;
	}

}
