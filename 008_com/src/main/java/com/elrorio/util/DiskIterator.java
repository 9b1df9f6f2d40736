package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class DiskIterator implements Enumeration
{
	// Configuration
	static boolean DEBUG=false;                       // Set this true to trace.
	public static int MAX_RECURSE=100;                // Prevent loops
	public static int MAX_FILES_IN_DIR=1000;

	String dir=null, currdir=null;                    // Start dir, current dir
	int hier=0, pos[]=new int[MAX_RECURSE];           // Current dir hier level,
	                                                  // position in the dir
	boolean recurse,dirs,matchdirs;                   // Matching vars
	String filter;
	boolean hasMore=false;                            // Known state
	File nextFile=null;                               // Next File
	boolean consumed=true;                            // Next value used
	String list[]=null;                               // Current dir list

	// ********************************************************
	// Preferences are set through the constructor
	// ********************************************************

	public DiskIterator(String dir,                   // Directory to start from
	 				 	String filter,                // Pattern mask
					 	boolean recurse,              // Recurse subdirs
					 	boolean dirs,                 // Return dirs too
					 	boolean matchdirs)            // Match patterns on the full path
	{
		File dirf=new File(dir);
		try
		{
			this.dir=dirf.getCanonicalPath();
		}
		catch(Exception e)
		{
			System.err.println(diskIteratorMessages[2]);
			this.dir=dirf.getAbsolutePath();
		}

		this.currdir=new String(this.dir);
		for(int i=0;i < MAX_RECURSE;i++)
			pos[i]=0;
		this.filter=new String(filter);
		this.recurse=recurse;
		this.dirs=dirs;
		this.matchdirs=matchdirs;

		File flist=new File(this.dir);
		list=flist.list();

		if (DEBUG)
		{
			try
			{
				System.out.print(diskIteratorMessages[8]+flist.getCanonicalPath());
			}
			catch(Exception e)
			{
				System.err.println(diskIteratorMessages[2]);
				System.out.println(diskIteratorMessages[1]+flist.getAbsolutePath());
			}



			System.out.print(recurse? diskIteratorMessages[0]: "");
			System.out.print(dirs? diskIteratorMessages[6]: "");
			System.out.print(matchdirs? diskIteratorMessages[3]: "");
			System.out.print(diskIteratorMessages[5]);
			System.out.print(list.length);
			System.out.println(diskIteratorMessages[7]);

			System.out.println(diskIteratorMessages[4]+filter);
		}
	}


	// The Enumeration interface is implemented
	public Object nextElement()
	{
		if(this.consumed)
			this.doNext();

		// Return next file
		this.consumed=true;

		return(this.nextFile);
	}

	public boolean hasMoreElements()
	{
		// Determine if we can provide another file
		if(this.consumed)
			this.doNext();

		return(this.hasMore);
	}


	private void doNext()
	{
		if (DEBUG)
		{
			System.out.println(diskIteratorMessages[11]+this.currdir);
		}

		while(this.hier != -1 && this.consumed)              // End condition
		{
			if (DEBUG)
			{
				System.out.println(diskIteratorMessages[13]+this.currdir);
				System.out.println(diskIteratorMessages[10]+Integer.toString(this.hier));
				System.out.println(diskIteratorMessages[4]+this.filter);
				System.out.println(diskIteratorMessages[12]+Integer.toString(this.pos[this.hier]));
			}

			if(this.pos[this.hier] != this.list.length)       // Check pos
			{
				String fname=this.list[this.pos[this.hier]];
				File f=new File(this.currdir+File.separator+this.list[this.pos[this.hier]]);

				if (DEBUG)
				{
					System.out.println(diskIteratorMessages[9]+this.currdir+File.separator+this.list[this.pos[this.hier]]);
				}

				// Directory support
				if(f.isDirectory())                         // The file is a dir
				{
					// Checking
					if(this.recurse || this.dirs)
					{
						if(this.recurse)
						{
							if(this.dirs)
							{								// Provide the dir, then dive into it
								try
								{
									this.currdir=f.getCanonicalPath();
								}
								catch(Exception e)
								{
									this.currdir=f.getAbsolutePath();
								}

								this.pos[this.hier]++;
								this.nextFile=f;
								this.consumed=false;
								this.hasMore=true;
								this.hier++;
								this.pos[this.hier]=0;
								File flist=new File(this.currdir);
								this.list=flist.list();
								return;
							}

							// A Deeper Search we shall go!
							// Must be a dir, recursing, !dirs
							try
							{
								// Use canonical representation of pathname here.
								this.currdir=f.getCanonicalPath();
							}
							catch(Exception e)
							{
								System.err.println(diskIteratorMessages[2]);
								this.currdir=f.getAbsolutePath();
							}

							this.pos[this.hier]++;
							this.hier++;
							this.pos[this.hier]=0;
							File flist=new File(this.currdir);
							this.list=flist.list();
						}
						else if(this.dirs)
						{									// First Level Only
							// Must be a dir, !recursing, providing dirs
							// Shall we apply the filter?

							this.pos[this.hier]++;
							this.nextFile=f;
							this.consumed=false;
							this.hasMore=true;
						}
					}
					else
					{										// The Boring Option
						// Must be a dir, !recursing, !dirs
						this.pos[this.hier]++;
					}
				}
				else
				{											// Not a dir - possible match
					// Standard matching
					boolean ret;
					if(this.matchdirs)
					{										// Match on path
						ret=this.match(new String(this.filter),f.getPath());
					}
					else
					{										// Match on filename
						ret=this.match(new String(this.filter),f.getName());
					}

					if(ret)                         		// Match
					{
						this.pos[this.hier]++;
						this.nextFile=f;
						this.consumed=false;
						this.hasMore=true;
					}
					else
					{
						this.pos[this.hier]++;
					}
				}
			}
			else										// (pos==list.length) level completed
			{
				this.hier--;
				if(this.hier >= 0)
				{						      				// We have not run out of levels
					if(this.currdir.endsWith(File.separator))
					{
						this.currdir=this.currdir.substring(0,
							 this.currdir.length()-File.separator.length());
					}
					this.currdir=this.currdir.substring(0,this.currdir.
					 							 lastIndexOf(File.separator));

					File flist=new File(this.currdir);
					this.list=flist.list();
				}
				else
				{											// We have run out of levels
					break;
				}
			}
		}

		if (this.hier == -1)
		{
			this.nextFile=null;
			this.hasMore=false;
			this.consumed=false;
		}

	}

	// Alternatives in expr are separated by '|'
	public boolean match(String expr,String teststr)
	{
		int i=0;
		for(;;)
		{
			for(int j=0;;j++,i++)
			{
				boolean eos_j,eos_expr;
				eos_j=j >= teststr.length();
				eos_expr= i >= expr.length() || expr.charAt(i) == '|';

				if(eos_j && eos_expr)									// Match
					return(true);
				if(eos_j || eos_expr)									// Failure
					break;

				// Expression wildcard	SINGLE -> matches one char
				if(expr.charAt(i) == '?')								// Can match anything
					continue;

				// Expression wildcard	UNLIMITED -> matches any number of chars
				if(expr.charAt(i) == '*')
				{
					// Try to match the wildcarded fragments
					int i_stable=++i;
					for(int k=teststr.length();k >= j;k--)
						if(this.match(expr.substring(i_stable),teststr.substring(k)))
							return(true);
					break;												// No match
				}

				// Any other character
				if(expr.charAt(i) != teststr.charAt(j))
					break;
			}

			// Scan forward till another expr starts
			i=expr.indexOf('|',i);
			if(i == -1)
				return(false);											// Failed
			i++;
		}
	}

	private final static String diskIteratorMessages[];

	private static final String unscrambleString(char[] content) {
		char[] cArr = content;
		int length = cArr.length;
		content = cArr;
		for (int i = 0; length > i; i++) {
			cArr = content;
			int i2 = i;
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 24;
					break;
			}
			cArr[i2] = (char) (cArr[i2] ^ key);
		}
		return new String(content).intern();
	}

	private static final char[] toScrambledChars(String str) {
		char[] buffer = str.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= (char) (24);
		}
		return buffer;
	}

	static {
		diskIteratorMessages = new String[]{
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
				unscrambleString(toScrambledChars("")),
		};
	}

}
