package com.elrorio.inet.mft.subsystems.searching.lucene;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneTools
{

	private static final String[] messages;

	public static boolean indexExists(Directory directory)
	{
		try
		{
			LuceneTools.close(IndexReader.open(directory));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static void close(IndexWriter indexWriter, Directory directory)
	{
		if (indexWriter == null)
			return;
		try
		{
			indexWriter.close();
		}
		catch (Exception e)
		{
			logError(messages[1], e);
		}
		finally
		{
			unlock(directory);
		}
	}

	public static void unlock(Directory directory)
	{
		try
		{
			if (IndexWriter.isLocked(directory))
				IndexWriter.unlock(directory);
		}
		catch (Exception e)
		{
			logError(messages[2], e);
		}
	}

	public static void close(Directory directory)
	{
		if (directory == null)
			return;
		try
		{
			directory.close();
		}
		catch (Exception e)
		{
			logError(messages[5], e);
		}
	}

	public static void close(IndexSearcher indexSearcher)
	{
		if (indexSearcher == null)
			return;
		try
		{
			indexSearcher.close();
		}
		catch (Exception e)
		{
			logError(messages[0], e);
		}
	}

	public static void close(IndexReader reader)
	{
		if (reader == null)
			return;
		try
		{
			reader.close();
		}
		catch (Exception e)
		{
			logError(messages[4], e);
		}
	}

	private static void logError(String message, Throwable t)
	{
		Logger logger = Logger.getLogger(messages[3]);
		logger.log(Level.WARNING, message, t);
	}

	private LuceneTools()
	{
	}

	// String constants are stored encoded and decoded during class initialization.
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x11;
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		char[] cs = chars;
		int i = 0;
		for (int i2 = cs.length; i < i2; i++)
			chars[i] ^= (char)(
"\u001d&\u0013i\u0011"
.charAt(i % 5));

		return (new String(chars)).intern();
	}

	static 
	{
		char[] cs = prepareChars("");
		messages = (new String[] {
			decodeString(cs), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
		});
	}
}
