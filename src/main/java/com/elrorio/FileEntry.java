package com.elrorio;

import java.io.File;

public class	FileEntry
{
	public static final char	DIRECTORY_TYPE	= 'd';
	public static final char	FILE_TYPE	= '-';

	public static final int	DIRECTORY_LINKS	= 3;
    public static final int	FILE_LINKS = 1;

	private String	path;
	private String	name;
	private char	type;
	private int		links;
	private long	size;
	private String	owner;
	private String	group;
	private long	modified;
	private boolean	readable;
	private boolean	writable;
	private boolean	executable;
	private boolean	hidden;

	private static final String[]	LABELS;

	static
	{
		String[]	labels	= new String[13];
		int		count	= 0;
		String	packed	= "";
		int		packedLength	= "".length();
		char	partLength	= '\u0010';
		int		offset	= -1;

		for (;;)
		{
			offset++;

			labels[count++]
				= decode(
					87,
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

		packed	= "";
		packedLength	= "".length();
		partLength	= '\u0017';
		offset	= -1;

		for (;;)
		{
			offset++;

			labels[count++]
				= decode(
					22,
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

		LABELS	= labels;
	}

	public static FileEntry	fromFile(
		String	name,
		File	file)
	{
		return	new FileEntry(
			name,
			file.getName(),
			file.isDirectory()	?
				FileEntry.DIRECTORY_TYPE	:
					FileEntry.FILE_TYPE,
			file.isDirectory()	?
				FileEntry.DIRECTORY_LINKS	:
					FileEntry.FILE_LINKS,
			file.length(),
			"",
			"",
			file.lastModified(),
			file.canRead(),
			file.canWrite(),
			true,
			false);
	}

	public	FileEntry(
		String	path,
		String	name,
		char	type,
		int		links,
		long	size,
		String	owner,
		String	group,
		long	modified,
		boolean	readable,
		boolean	writable,
		boolean	executable,
		boolean	hidden)
	{
		super();

		Preconditions.requireNonNull(path);
		this.path	= path;

		Preconditions.requireNonNull(name);
		this.name	= name;

		this.type	= type;
		this.links	= links;
		this.size	= size;

		Preconditions.requireNonNull(owner);
		this.owner	= owner;

		Preconditions.requireNonNull(group);
		this.group	= group;

		this.modified	= modified;

		this.readable	= readable;
		this.writable	= writable;
		this.executable	= executable;

		this.hidden	= hidden;
	}

	public	String	getPath()
	{
		return	path;
	}

	public	void	setPath(
		String	path)
	{
		this.path	= path;
	}

	/**
	 * Returns the name associated with this <code>FileEntry</code>.
	 * @return		The name associated with this <code>FileEntry</code>.
	 */
	public	String	getName()
	{
		return	name;
	}

	/**
	 * Sets the file name of this <code>FileEntry</code> to
	 * <code>name</code>.
     * 
     * @param name	The name to be associated with this
	 * 			<code>FileEntry</code>.
	 */
	public	void	setName(
		String	name)
	{
		Preconditions.requireNonNull(name);
		this.name	= name;
	}

	/**
	 * Returns the type of this <code>FileEntry</code> as a
     * <code>char</code>.
     * 
	 * 	@see	#FILE_TYPE
	 * 	@see	#DIRECTORY_TYPE
	 * 
	 * 	@return	The type of this <code>FileEntry</code>.
	 */
	public	char	getType()
	{
		return	type;
	}

	/**
	 * Sets the type of this <code>FileEntry</code> to
	 * <code>type</code>.
	 * <p>
	 * This should be set to one of the following:
     * <ul>
     *  <li><code>'d'</code> - denotes a directory,</li>
     *  <li><code>'-'</code> - denotes a regular file.</li>
     * </ul>
	 * @param	type		The type to be associated with this
	 * 				<code>FileEntry</code>.	
	 */
	public	void	setType(
		char	type)
	{
		this.type	= type;
	}

	/**
	 * Returns the number of links associated with this
	 * <code>FileEntry</code> as an <code>int</code>.
     * 
	 * @return	The number of links associated with this
	 * 			<code>FileEntry</code>.	
	 */
	public	int	getLinks()
	{
		return	links;
	}

	/**
	 * Sets the number of links associated with this <code>FileEntry</code>
	 * to <code>links</code>.
     * 
	 * @param	links		The number of links to be associated with this
	 * 				<code>FileEntry</code>.
	 */
	public	void	setLinks(
		int	links)
	{
		this.links	= links;
	}

	/**
	 * Returns the size in bytes of the file.
	 * @return	The size of the file.
	 */
	public	long	getSize()
	{
		return	size;
	}

	/**
	 * Sets the size in bytes of the file; it must not be less than zero.
	 * @param	size		The size of the file.
	 */
	public	void	setSize(
		long	size)
	{
		Preconditions.requireGreaterOrEqual(size, 0L, LABELS[8]);

		this.size	= size;
	}

	/**
	 * Returns the name of the owner of the file as a
	 * <code>String</code>.
	 * @return	The name of the owner of the file.
	 */
	public	String	getOwner()
	{
		return	owner;
	}

	/**
	 * Sets the name of the owner of the file as a
	 * <code>String</code>, to <code>name</code>.
	 * @param	name		The name of the owner of the file.
	 */
	public	void	setOwner(
		String	name)
	{
		Preconditions.requireNonNull(name);
		this.owner	= name;
	}

	/**
	 * Returns the name of the owner group of the file as a
	 * <code>String</code>.
	 * @return	The name of the owner group of the file.
	 */
	public	String	getGroup()
	{
		return	group;
	}

	/**
	 * Sets the name of the owner group of the file as a
	 * <code>String</code>, to <code>name</code>.
	 * @param	name		The name of the owner group of the file.
	 */
	public	void	setGroup(
		String	name)
	{
		Preconditions.requireNonNull(name);
		this.group	= name;
	}

	/**
	 * Returns the modification time of the file.
	 * @return	The modification time of the file.
	 */
	public	long	getModified()
	{
		return	modified;
	}

	/**
	 * Sets the modification time, in milliseconds, of the file
	 * represented by this <code>FileEntry</code>, to time.
	 * @param	time				The new modification time.
	 */
	public	void	setModified(
		long	time)
	{
		modified	= time;
	}

	/**
	 * Returns whether or not the file is readable.
	 * @return	Whether or not the file is readable.
	 */
	public	boolean	canRead()
	{
		return	readable;
	}

	/**
	 * Sets the file corresponding to this <code>FileEntry</code> to be
	 * readable, if <code>readable</code> is <code>true</code>. If
	 * <code>readable</code> is <code>false</code>, this method cancels out
     * the read permission.
	 * @param	readable		The file read permission.
	 */
	public	void	setReadable(
		boolean	readable)
	{
		this.readable	= readable;
	}

	/**
	 * Returns whether or not the file is writable.
	 * @return	Whether or not the file is writable.
	 */
	public	boolean	canWrite()
	{
		return	writable;
	}

	/**
	 * Sets the file corresponding to this <code>FileEntry</code> to be
	 * writable, if <code>writable</code> is <code>true</code>. If
	 * <code>writable</code> is <code>false</code>, this method cancels out
     * the write permission.
	 * @param	writable		The file write permission.
	 */
	public	void	setWritable(
		boolean	writable)
	{
		this.writable	= writable;
	}

	/**
	 * Returns whether or not the file is executable.
	 * @return	Whether or not the file is executable.
	 */
	public	boolean	canExecute()
	{
		return	executable;
	}

	/**
	 * Sets the file corresponding to this <code>FileEntry</code> to be
	 * executable, if <code>executable</code> is <code>true</code>.  If
	 * <code>executable</code> is <code>false</code>, this method cancels
     * out the execute permission.
	 * @param	executable		The file execute permission.
	 */
	public	void	setExecutable(
		boolean	executable)
	{
		this.executable	= executable;
	}

	/**
	 * Returns whether or not the file is hidden.
	 * @return	Whether or not the file is hidden.
	 */
	public	boolean	isHidden()
	{
		return	hidden;
	}

	/**
	 * Tests whether this <code>FileEntry</code> object corresponds to a
	 * directory.
	 * @return	<code>true</code> if this is a directory;
	 * 			<code>false</code> if this is a plain file, device and
	 * 			so on.
	 */
	public	boolean	isDirectory()
	{
		return	type == FileEntry.DIRECTORY_TYPE;
	}

	@Override
    public	boolean	equals(
		Object	o)
	{
		if	(this == o)
		{
			return	true;
		}

		if	(
			o	== null
				|| getClass()
					!= o.getClass()
		)
		{
			return	false;
		}

// Uniquely identified by file name.
		FileEntry	fileEntry	= (FileEntry)o;

		return	name.equals(
			fileEntry.name);
	}

	@Override
    public	int	hashCode()
	{
// Uniquely identified by file name.
		return	name.hashCode();
	}

	@Override
    public	String	toString()
	{
		final String[]	labels	= FileEntry.LABELS;

		return	new StringBuilder().append(
			labels[0]).append(path).append('\'').append(
			labels[2]).append(name).append('\'').append(
			labels[10]).append(type).append(
			labels[6]).append(links).append(
			labels[9]).append(size).append(
			labels[5]).append(owner).append('\'').append(
			labels[4]).append(group).append('\'').append(
			labels[3]).append(modified).append(
			labels[1]).append(readable).append(
			labels[7]).append(writable).append(
			labels[11]).append(executable).append(
			labels[12]).append(hidden).append('}')
			.toString();
	}

	private static char[]	unmask(
		String	s)
	{
		char[]	chars	= s.toCharArray();

		if	(chars.length < 2)
		{
			chars[0] ^= 0x15;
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
					mask	= 75;
					break;
				case 1:
					mask	= 71;
					break;
				case 2:
					mask	= 36;
					break;
				case 3:
					mask	= 69;
					break;
				case 4:
					mask	= 107;
					break;
				case 5:
					mask	= 25;
					break;
				default:
					mask	= 21;
					break;
			}

			chars[i]	= (char)(chars[i] ^ (key ^ mask));
		}

		return	new String(chars).intern();
	}
}
