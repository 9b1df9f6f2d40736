package com.elrorio;

import java.io.File;
import java.util.Enumeration;

public class	FileSearchEnumerator
	implements	Enumeration
{
	public static final boolean	DEBUG	= false;

	public static final int	MAX_DEPTH	= 100;
	public static final int	LIMIT		= 1000;

	String	rootPath				= null;

	String	currentPath				= null;
	int	depth					= 0;
	int[]	indexStack				= new int[MAX_DEPTH];
	boolean	recursive;
	boolean	includeDirectories;
	boolean	matchFullPath;
	String	pattern;
	boolean	found					= false;
	File	nextFile				= null;
	boolean	needsAdvance			= true;
	String[]	children			= null;

	private static final String[]	MESSAGES;

	static
	{
		String[]	messages	= new String[2];
		int		count		= 0;
		String	packed		= "";
		int		packedLength	= "".length();
		char	partLength	= '>';
		int		offset		= -1;

		for (;;)
		{
			offset++;

			messages[count++]
				= decode(
					116,
					unmask(
						packed.substring(
							offset,
							offset + partLength)));

			if	((offset += partLength) >= packedLength)
			{
				break;
			}

			partLength	= packed.charAt(offset);
		}

		MESSAGES	= messages;
	}

// Matches a name against '|'-separated alternatives that may use the
// '?' and '*' wildcards
	public boolean	matchesPattern(
		String	p,
		String	buf)
	{
		int	patternOffset	= 0;
		int	patternLimit	= p.length();
		int	bufferLimit		= buf.length();

		for (;;)
		{
// Each alternative is matched from the start of the buffer
			int	bufferOffset	= 0;

			for (;;)
			{
				boolean	eobF
					= bufferOffset >= bufferLimit;
				boolean	eopF
					= patternOffset >= patternLimit
						|| p.charAt(patternOffset) == '|';

				if	(
					eobF
						&& eopF
				)
				{
					return true;
				}
				else if	(
						eobF
						|| eopF
				)
				{
					break;
				}

				if	(p.charAt(patternOffset) != '?')
				{
					if	(p.charAt(patternOffset) == '*')
					{
						patternOffset++;

						for	(
							int	i	= bufferLimit;
							i	>= bufferOffset;
							i--
						)
						{
							if	(
								matchesPattern(
									p.substring(
										patternOffset),
									buf.substring(
										i))
							)
							{
								return true;
							}
						}

						break;
					}

					if	(
						p.charAt(patternOffset)
							!= buf.charAt(bufferOffset)
					)
					{
						break;
					}
				}

				patternOffset++;

				bufferOffset++;
			}

// Find the next alternative
			patternOffset
				= p.indexOf(
					'|',
					patternOffset);

			if	(patternOffset == -1)
			{
				return false;
			}

			++patternOffset;
		}
	}

	public	FileSearchEnumerator(
		String	defaultDirectory,
		String	pattern,
		boolean	recursive,
		boolean	includeDirectories,
		boolean	matchFullPath)
	{
		super();

		{
			File	root
				= new File(
					defaultDirectory);

			try
			{
				rootPath = root.getCanonicalPath();
			}
			catch	(Exception e)
			{
				System.err.println(MESSAGES[0]);

				rootPath = root.getAbsolutePath();
			}

			currentPath = rootPath;

			for	(int i = 0; i < MAX_DEPTH; i++)
			{
				indexStack[i] = 0;
			}

			this.pattern	= pattern;
			this.recursive	= recursive;
			this.includeDirectories	= includeDirectories;
			this.matchFullPath		= matchFullPath;

			children
				= (new File(rootPath)).list();
		}
	}

	@Override
    public Object	nextElement()
	{
		if	(needsAdvance)
		{
			advance();
		}

		needsAdvance	= true;

		return	nextFile;
	}

	@Override
    public boolean	hasMoreElements()
	{
		if	(needsAdvance)
		{
			advance();
		}

		return found;
	}

	private void	advance()
	{
		while	(depth != -1)
		{
			if	(
				needsAdvance
			)
			{
				if	(
					indexStack[depth] == children.length
				)
				{
					depth--;

					if	(depth < 0)
					{
						break;
					}

					if	(currentPath.endsWith(
						File.separator)
					)
					{
						currentPath
							= currentPath.substring(
								0,
								currentPath.length()
									- File.separator.length());
					}

					currentPath
						= currentPath.substring(
							0,
							currentPath.lastIndexOf(
								File.separator));

					children
						= (new File(
							currentPath)).list();

					continue;
				}
			}
			else
			{
				break;
			}

			String	fileName
				= children[indexStack[depth]];

			File	entry
				= new File(
					currentPath
						+ File.separator
						+ children[indexStack[depth]]);

			if	(entry.isDirectory())
			{
				if	(
					!recursive
					&& !includeDirectories
				)
				{
					indexStack[depth]++;

					continue;
				}

				if	(
					recursive
					&& !includeDirectories
				)
				{
					try
					{
						currentPath	= entry.getCanonicalPath();
					}
					catch	(Exception e)
					{
						System.err.println(MESSAGES[1]);

						currentPath	= entry.getAbsolutePath();
					}

					indexStack[depth]++;

					depth++;

					indexStack[depth] = 0;

					children
						= (new File(
							currentPath)).list();

					continue;
				}

				if	(!recursive)
				{
					indexStack[depth]++;

					nextFile	= entry;
					needsAdvance	= false;
					found	= true;
					return;
				}

// Recursive and including directories: report the directory, then
// descend into it
				try
				{
					currentPath	= entry.getCanonicalPath();
				}
				catch	(Exception e)
				{
					currentPath	= entry.getAbsolutePath();
				}

				indexStack[depth]++;

				nextFile	= entry;
				needsAdvance	= false;
				found	= true;

				depth++;

				indexStack[depth] = 0;

				children
					= (new File(
						currentPath)).list();

				return;
			}

			boolean	matches			= false;
			if	(matchFullPath)
			{
				matches
					= matchesPattern(pattern, entry.getPath());
			}
			else
			{
				matches
					= matchesPattern(pattern, entry.getName());
			}

			if	(matches)
			{
				indexStack[depth]++;

				nextFile	= entry;
				needsAdvance	= false;
				found	= true;
				return;
			}
			else
			{
				indexStack[depth]++;
			}
		}

		if	(depth == -1)
		{
			nextFile	= null;
			found		= false;

			needsAdvance	= false;
		}
	}

	private static char[]	unmask(
		String	s)
	{
		char[]	chars	= s.toCharArray();

		if	(chars.length < 2)
		{
			chars[0] ^= 0x1f;
		}

		return	chars;
	}

	private static String	decode(
		int		key,
		char[]	chars)
	{
		for	(int i = 0; i < chars.length; i++)
		{
			int	mask;

			switch	(i % 7)
			{
				case 0:
					mask	= 97;
					break;
				case 1:
					mask	= 82;
					break;
				case 2:
					mask	= 66;
					break;
				case 3:
					mask	= 37;
					break;
				case 4:
					mask	= 117;
					break;
				case 5:
					mask	= 68;
					break;
				default:
					mask	= 31;
					break;
			}

			chars[i]	= (char)(chars[i] ^ (key ^ mask));
		}

		return	new String(chars).intern();
	}
}
