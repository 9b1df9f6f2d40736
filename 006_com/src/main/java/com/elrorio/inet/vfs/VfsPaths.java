package com.elrorio.inet.vfs;

import com.elrorio.util.StringUtils;
import com.elrorio.util.MapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains common path operations for Vfs.
 */
public final class VfsPaths
{

	private final static String emptyPath   = "";
	private final static String currentDir  = emptyPath;
	private final static String emptyName   = emptyPath;
	private final static char   separator   = '/';
	private final static char   altSeparator   = '\\';
	private final static String emptyPrefix = emptyPath;
	private final static String emptySuffix = emptyPrefix;
	private final static String parentDir;

	// decodes the packed name constants of this class
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int pos = -1;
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
						mask = 48;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 116;
						break;
				}
				chars[index] = (char) (chars[index] ^ (49 ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		parentDir = decoded[0];
	}

	public static String getRootPath()
	{
		return emptyPath;
	}

	public static boolean isBlankPath(String path)
	{
		return emptyPath.equals(path) || currentDir.equals(path);
	}

	public static String currentDirName()
	{
		return currentDir;
	}

	public static String parentDirName()
	{
		return parentDir;
	}

	public static String getSeparatorString()
	{
		return "";
	}

	public static char getSeparator()
	{
		return separator;
	}

	public static String parentOf(String path)
	{
		if (path.equals(getRootPath()))
		{
			return emptyPrefix;
		}
		String   s      = resolve(getRootPath(), path);
		String[] names  = splitPath(s);
		List     parent = new ArrayList(Arrays.asList(names));
		if (parent.size() > 0)
		{
			parent.remove(parent.size() - 1);
		}
		return joinSegments(parent);
	}

	public static String fileNameOf(String path)
	{
		if (path.equals(getRootPath()) || path.equals(getSeparatorString()))
		{
			return emptySuffix;
		}
		String   s     = resolve(getRootPath(), path);
		String[] names = splitPath(s);
		return names[names.length - 1];
	}

	public static boolean isValidName(String name)
	{
		return StringUtils.isNotEmpty(name) && !name.contains(getSeparatorString()) && !name.contains(emptyName);
	}

	public static String join(String left, String right)
	{
		String rc = left;
		if (!left.endsWith(getSeparatorString()))
		{
			rc += getSeparatorString();
		}
		rc += right;
		return rc;
	}

	public static String resolve(String parentPath, String subPath)
	{
		if (parentPath.equals(getRootPath()) && subPath.equals(getRootPath()))
		{
			return getRootPath();
		}
		parentPath = resolve(getRootPath(), parentPath);
		if (subPath.length() == 0)
		{
			return getRootPath();
		}
		subPath = subPath.replace(altSeparator, getSeparator());
		boolean   empty = isAbsolute(subPath);
		List<String> segments;
		if (empty)
			segments = new LinkedList<>();
		else
		{
			segments = MapBuilder.toList(splitPath(parentPath));
		}
		segments = applySegments(segments, subPath);
		return segments != null ? joinSegments(segments) : null;
	}

	private static boolean isAbsolute(String path)
	{
		return path.startsWith(getSeparatorString());
	}

	public static String[] splitPath(String path)
	{
		return StringUtils.split(path, getSeparatorString(), false);
	}

	private static List<String> applySegments(List<String> result, String items)
	{
		String[] splitted = splitPath(items);
		int[] ints = Account.getFlags();
		for (String path : splitted)
		{
			if (!isValidName(path))
			{
				return null;
			}
			if (parentDirName().equals(path))
			{
				if (result.size() > 0)
				{
					result.remove(result.size() - 1);
					if (ints == null)
					{
						continue;
					}
				}
				else
				{
					if (ints == null)
					{
						continue;
					}
					break;
				}
			}
			if (!currentDirName().equals(path))
			{
				result.add(path);
			}
			if (ints == null)
			{
				continue;
			}
			break;
		}
		return result;
	}


	private static String joinSegments(List<String> segs)
	{
		StringBuilder rc = new StringBuilder(getRootPath());
		int[] ints = Account.getFlags();
		int i = 0;
		int len = segs.size();
		do
		{
			if (i >= len)
			{
				break;
			}
			rc.append(getSeparatorString());
			rc.append(segs.get(i));
			if (ints != null)
			{
				break;
			}
			i++;
		} while (ints == null);
		return rc.toString();
	}

	private VfsPaths()
	{
	}

}
