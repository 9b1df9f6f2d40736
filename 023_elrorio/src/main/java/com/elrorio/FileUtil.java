package com.elrorio;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.Regex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtil
{
	private Vector listeners;
	private boolean ageFilterEnabled;
	private int maxAgeDays;
	// When set, loops stop after their first pass and early returns are skipped
	public static boolean singlePass;
	private static final String[] STRINGS = {decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare(""))};

	public FileUtil()
	{
		this.listeners = new Vector();
		this.ageFilterEnabled = false;
		this.maxAgeDays = 0;
	}

	public byte[] readBytes(File file) throws IOException
	{
		boolean bln = FileUtil.singlePass;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int byteRead = -1;
		BufferedInputStream in = openInput(file);
		while ((byteRead = in.read()) != -1)
		{
			output.write(byteRead);
			if (bln) {
				break;
			}
		}
		in.close();
		return output.toByteArray();
	}

	public synchronized void addListener(FileEventListener listener)
	{
		this.listeners.addElement(listener);
	}

	// Appends the contents of the source file to the destination file
	public void copyFile(File source, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if (source == null) {
			return;
		}
		if ((source.isFile()) && (!dest.isDirectory()))
		{
			byte[] buff = new byte[1024];
			int s = -1;
			BufferedInputStream in = openInput(source);
			while ((s = in.read(buff)) != -1)
			{
				appendBytesRange(buff, 0, s, dest);
				if (bln) {
					break;
				}
			}
			in.close();
			if (!bln) {
				return;
			}
		}
		if (source.isDirectory()) {
			throw new IOException(STRINGS[7] + source.getAbsolutePath());
		}
		if (dest.isDirectory()) {
			throw new IOException(STRINGS[6] + dest.getAbsolutePath());
		}
	}

	public void appendBytes(byte[] data, File dest)
			throws IOException
	{
		appendBytesRange(data, 0, data.length, dest);
	}

	public void appendBytesRange(byte[] data, int offs, int len, File dest)
			throws IOException
	{
		RandomAccessFile out = new RandomAccessFile(dest, STRINGS[11]);
		out.seek(out.length());
		out.write(data, offs, len);
		out.close();
	}

	public void copyFiles(File[] sources, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		for (int i = 0; i < sources.length; i++)
		{
			copyFile(sources[i], dest);
			if (bln) {
				break;
			}
		}
	}

	public void copyEnumeration(Enumeration sources, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		while (sources.hasMoreElements())
		{
			copyFile((File)sources.nextElement(), dest);
			if (bln) {
				break;
			}
		}
	}

	public void deleteContents(File dir)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if ((dir == null) || (!dir.exists()) || (!dir.isDirectory())) {
			return;
		}
		String path = dir.getAbsolutePath();
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++)
		{
			String file = files[i];
			StringBuffer sb = new StringBuffer(path);
			sb.append("");
			sb.append(file);

			deleteFile(new File(sb.toString()));
			if (bln) {
				break;
			}
		}
	}

	public void copyPath(File source, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if ((source == null) || (!source.exists())) {
			throw new IOException(STRINGS[5] + source.getAbsolutePath() + STRINGS[4]);
		}
		if ((source.isFile()) && (!dest.isDirectory()))
		{
			copyFileContents(source, dest);
			if (!bln) {
				return;
			}
		}
		if ((source.isFile()) && (dest.isDirectory()))
		{
			copyFileInto(source, dest);
			if (!bln) {
				return;
			}
		}
		if ((source.isDirectory()) && (dest.isDirectory()))
		{
			copyDirectoryRecursive(source, dest);
			if (!bln) {
				return;
			}
		}
		StringBuffer sb = new StringBuffer(STRINGS[1]);
		sb.append(source.getAbsolutePath());
		sb.append(STRINGS[0]);
		sb.append(dest.getAbsolutePath());

		throw new IOException(sb.toString());
	}

	public void copyFileArray(File[] sources, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if (sources == null) {
			return;
		}
		for (int i = 0; i < sources.length; i++)
		{
			copyPath(sources[i], dest);
			if (bln) {
				break;
			}
		}
	}

	public void copyAllFromEnumeration(Enumeration sources, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		while (sources.hasMoreElements())
		{
			copyPath((File)sources.nextElement(), dest);
			if (bln) {
				break;
			}
		}
	}

	public void copyDirectory(File source, File dest, boolean append)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		File file = null;
		if ((source == null) || (!source.exists()) || (!source.isDirectory())) {
			return;
		}
		if (append) {
			file = new File(dest, source.getName());
		} else {
			file = dest;
		}
		if (!isExistingDirectory(file))
		{
			file.mkdirs();
			copyLastModified(source, file);
		}
		File[] files = source.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
			{
				File f = files[i];
				if ((f.isFile()) && (file.isDirectory()))
				{
					copyFileInto(f, file);
					if (!bln) {
						continue;
					}
				}
				if ((f.isDirectory()) && (file.isDirectory()))
				{
					copyDirectory(f, file, true);
					if (!bln) {
						continue;
					}
				}
				StringBuffer sb = new StringBuffer(STRINGS[1]);
				sb.append(source.getAbsolutePath());
				sb.append(STRINGS[0]);
				sb.append(dest.getAbsolutePath());

				throw new IOException(sb.toString());
			}
		}
	}

	public void deleteFiles(File[] files)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		for (int i = 0; i < files.length; i++)
		{
			deleteFile(files[i]);
			if (bln) {
				break;
			}
		}
	}

	public void deleteMatching(File source, String filter)
			throws Exception
	{
		boolean bln = FileUtil.singlePass;
		if (source == null) {
			source = new File("");
		}
		filter = normalizePath(filter);
		File[] files = source.listFiles();
		boolean foundWriteProtectedFiles = false;
		Perl5RegexFactory factory = new Perl5RegexFactory();
		Regex regex = factory.setCaseInsensetiveCompilation().create(filter);
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			File f = files[i];
			if ((f.isFile()) && (regex.matches(f.getName()))) {
				try
				{
					deleteFile(f);
				}
				catch (IOException ex)
				{
					foundWriteProtectedFiles = true;
				}
			}
			if (bln) {
				break;
			}
		}
		if (foundWriteProtectedFiles)
		{
			StringBuffer sb = new StringBuffer(STRINGS[9]);
			sb.append(source.getAbsolutePath());

			throw new IOException(sb.toString());
		}
	}

	public void deleteFile(File file)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if ((file == null) || (!file.exists())) {
			return;
		}
		String path = file.getAbsolutePath();
		if (file.isFile())
		{
			if ((!this.ageFilterEnabled) || (isOlderThan(file, this.maxAgeDays)))
			{
				if (file.delete())
				{
					fireFileDeleted(path);
					if (!bln) {
						return;
					}
				}
				StringBuffer sb = new StringBuffer(STRINGS[10]);
				sb.append(path);

				throw new IOException(sb.toString());
			}
		}
		else
		{
			File[] subfiles = file.listFiles();
			if (subfiles != null) {
				for (int i = 0; i < subfiles.length; i++)
				{
					deleteFile(subfiles[i]);
					if (bln) {
						break;
					}
				}
			}
			if ((!this.ageFilterEnabled) || (file.listFiles().length == 0))
			{
				if (file.delete())
				{
					fireFileDeleted(path);
					if (!bln) {
						return;
					}
				}
				StringBuffer sb = new StringBuffer(STRINGS[10]);
				sb.append(path);

				throw new IOException(sb.toString());
			}
		}
	}

	public void moveFile(File source, File target)
			throws IOException
	{
		moveFiles(new File[] { source }, target);
	}

	public void moveFiles(File[] files, File target)
			throws IOException
	{
		if (files != null) {
			copyFileArray(files, target);
			deleteFiles(files);
			if (!FileUtil.singlePass) {
				return;
			}
		}
		throw new IOException(STRINGS[2]);
	}

	public void moveEnumeration(Enumeration sources, File dest)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		Vector v = new Vector();
		while (sources.hasMoreElements())
		{
			v.add(sources.nextElement());
			if (bln) {
				break;
			}
		}
		File[] files = new File[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			files[i] = ((File)v.get(i));
			if (bln) {
				break;
			}
		}
		moveFiles(files, dest);
	}

	public synchronized void removeListener(FileEventListener listener)
	{
		this.listeners.removeElement(listener);
	}

	public synchronized void setMaxAgeDays(int days)
	{
		this.maxAgeDays = days;
	}

	public synchronized void setAgeFilterEnabled(boolean enabled)
	{
		this.ageFilterEnabled = enabled;
	}

	protected void fireFileCopied(File source, File destination)
	{
		boolean bln = FileUtil.singlePass;
		Vector listenersClone = new Vector();

		FileCopiedEvent event = new FileCopiedEvent(this, source.getAbsolutePath(), destination.getAbsolutePath());
		synchronized (this)
		{
			listenersClone = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < listenersClone.size(); i++)
		{
			FileEventListener client = (FileEventListener)listenersClone.elementAt(i);
			client.fileCopied(event);
			if (bln) {
				break;
			}
		}
		if (AbstractEvent.mode != 0) {
			FileUtil.singlePass = !bln;
		}
	}

	protected void fireFileDeleted(String file)
	{
		boolean bln = FileUtil.singlePass;
		Vector listenersClone = new Vector();

		FileDeletedEvent2 event = new FileDeletedEvent2(this, file);
		synchronized (this)
		{
			listenersClone = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < listenersClone.size(); i++)
		{
			FileEventListener client = (FileEventListener)listenersClone.elementAt(i);
			client.fileDeleted(event);
			if (bln) {
				break;
			}
		}
	}

	protected void fireFileMoved(String source, String destination)
	{
		boolean bln = FileUtil.singlePass;
		Vector listenersClone = new Vector();

		FileMovedEvent event = new FileMovedEvent(this, source, destination);
		synchronized (this)
		{
			listenersClone = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < listenersClone.size(); i++)
		{
			FileEventListener client = (FileEventListener)listenersClone.elementAt(i);
			client.fileMoved(event);
			if (bln) {
				break;
			}
		}
	}

	private BufferedInputStream openInput(File file)
			throws IOException
	{
		FileInputStream fis = new FileInputStream(file);
		return new BufferedInputStream(fis);
	}

	private BufferedOutputStream openOutput(File file)
			throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		return new BufferedOutputStream(fos);
	}

	private static String replaceEmptyTokens(String s)
	{
		boolean bln = FileUtil.singlePass;
		StringTokenizer tok = new StringTokenizer(s, "", true);
		StringBuffer sb = null;
		String t = null;
		if (tok.hasMoreElements())
		{
			sb = new StringBuffer();
			while (tok.hasMoreTokens())
			{
				t = tok.nextToken();
				if (t.equals(""))
				{
					sb.append(STRINGS[8]);
					if (bln) {
						sb.append(t);
					}
				}
				else
				{
					sb.append(t);
				}
				if (bln) {
					break;
				}
			}
			return sb.toString();
		}
		return s;
	}

	private static String replaceEmptyTokensWithMarker(String s)
	{
		boolean bln = FileUtil.singlePass;
		StringTokenizer tok = new StringTokenizer(s, "", true);
		StringBuffer sb = null;
		String t = null;
		if (tok.hasMoreElements())
		{
			sb = new StringBuffer();
			while (tok.hasMoreTokens())
			{
				t = tok.nextToken();
				if (t.equals(""))
				{
					sb.append(STRINGS[3]);
					if (bln) {
						sb.append(t);
					}
				}
				else
				{
					sb.append(t);
				}
				if (bln) {
					break;
				}
			}
			return sb.toString();
		}
		return s;
	}

	private static String normalizePath(String path)
	{
		path = replaceEmptyTokensWithMarker(path);
		return replaceEmptyTokens(path);
	}

	private void copyDirectoryRecursive(File source, File dest)
			throws IOException
	{
		copyDirectory(source, dest, true);
	}

	private void copyLastModified(File source, File dest)
			throws IOException
	{
		dest.setLastModified(source.lastModified());
	}

	private void copyFileInto(File source, File directory)
			throws IOException
	{
		copyFileContents(source, new File(directory, source.getName()));
	}

	private void copyFileContents(File source, File target)
			throws IOException
	{
		boolean bln = FileUtil.singlePass;
		if ((target.exists()) && (!target.canWrite()))
		{
			StringBuffer sb = new StringBuffer(STRINGS[12]);
			sb.append(target.getAbsolutePath());

			throw new IOException(sb.toString());
		}
		int byteRead = -1;
		BufferedInputStream in = openInput(source);
		BufferedOutputStream out = openOutput(target);
		while ((byteRead = in.read()) != -1)
		{
			out.write(byteRead);
			if (bln) {
				break;
			}
		}
		out.flush();
		out.close();
		in.close();
		copyLastModified(source, target);
		fireFileCopied(source, target);
	}

	private boolean isExistingDirectory(File target)
	{
		return (target.exists()) && (target.isDirectory());
	}

	private boolean isOlderThan(File file, int days)
	{
		long modifiedDate = file.lastModified();
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(new Date(modifiedDate));

		Calendar cal3 = Calendar.getInstance();
		cal3.add(6, -days);

		return !cal3.before(cal1);
	}

	private static char[] prepare(String s)
	{
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char)(c[0] ^ 0x6A);
		}
		return c;
	}

	// XORs each character with a five-character repeating key
	private static String decode(char[] c)
	{
		int len = c.length;
		for (int i = 0; i < len; i++)
		{
			c[i] = ((char)(c[i] ^ "\rZopj".charAt(i % 5)));
		}
		return new String(c).intern();
	}
}
