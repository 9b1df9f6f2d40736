package com.elrorio.util;

import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class ExtensionLoader implements ExtensionLoaderContract
{
	private static final String[] strings;
	public static final String extensionClassName;

	@Override
	public boolean isAvailable()
	{
        try
		{
			boolean defaultClassLoadVersionAndVMVendor = true;
			try
			{
				if (!System.getProperty(strings[1]).startsWith(strings[4]))
				{
					defaultClassLoadVersionAndVMVendor = false;
				}
			}
            catch (Exception e)
			{
				throw unwrap(e);
			}
            if (defaultClassLoadVersionAndVMVendor)
            {
                try
                {
                    loadExtensionClass();
                }
                catch (Exception exception)
                {
                    defaultClassLoadVersionAndVMVendor = false;
                }
            }
            return defaultClassLoadVersionAndVMVendor;
        }
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	@Override
	public void addUrl(URL url)
		throws ExtensionException
	{
        try
		{
			boolean flag = SecurityFlags.getFlag();
			try
			{
                Class<?> extensionClass = loadExtensionClass();
                Object extension = MethodInvoker.invoke(extensionClass, strings[0]);

                MethodInvoker.invoke(extension, strings[3], new Class<?>[]{URL.class}, new Object[]{url});
            }
			catch (Exception e)
			{
				throw new ExtensionException(e);
			}
            try
            {
                if (Parameters.get() == null)
                {
                    return;
                }
            }
            catch (Exception e)
            {
                try
                {
                    throw unwrap(e);
                }
                catch (Exception ex)
                {
                    throw unwrap(ex);
                }
            }
            SecurityFlags.setFlag(!flag);
        }
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

    private Class<?> loadExtensionClass() throws Exception
    {
        try
        {
            return Class.forName(strings[5]);
        }
        catch (Exception e)
        {
            return Class
                .forName(strings[6], true, new URLClassLoader(new URL[]{new File(strings[2]).toURI().toURL()}));
        }
    }

	private static Exception unwrap(Exception e)
	{
		return e;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T) t;
	}

	// decodes the packed string table, segment by segment
	static
	{
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000f';
		int position = -1;
		int key = 113;
		boolean secondPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 121;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// the remaining entries come from a second packed string with another key
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\'';
			position = -1;
			key = 100;
		}
		strings = decoded;
		extensionClassName = strings[7];
	}
}
