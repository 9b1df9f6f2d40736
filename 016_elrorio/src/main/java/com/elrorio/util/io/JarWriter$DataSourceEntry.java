package com.elrorio.util.io;

import com.elrorio.inet.Message;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * {@code JarWriter.DataSourceEntry} writes a content of {@code DataSource} as a zip file entry.
 *
 * @see java.util.zip.ZipEntry
 */
public class JarWriter$DataSourceEntry
implements JarWriter$Entry
{

    private final String path;
    private final long lastModifiedTime;
    private final DataSource source;

    /**
     * Creates an instance.
     *
     * @param path file path.
     * @param lastModifiedTime last modified time.
     * @param source data source.
     */
    public JarWriter$DataSourceEntry(String path, long lastModifiedTime, DataSource source)
    {
        this.path = path;
        this.lastModifiedTime = lastModifiedTime;
        this.source = source;
    }

    /**
     * Creates an instance. Set a current time as {@code lastModifiedTime} for the entry.
     *
     * @param path file path.
     * @param source data source.
     */
    public JarWriter$DataSourceEntry(String path, DataSource source)
    {
        this(path, System.currentTimeMillis(), source);
    }

    /**
     * Creates an instance. Set a path as {@code java.io.File#getName()} and last modified time according from
     * {@code java.io.File#lastModified()}.
     *
     * @param file file.
     */
    public JarWriter$DataSourceEntry(File file)
    {
        this(file.getName(), file.lastModified(), new FileSource(file));
    }

    public void writeTo(JarOutputStream out)
    throws IOException
    {
        int guard = FileSource.guard;

        InputStream in = source.getInputStream();

        // grab a source of the data source
        try
        {
            JarEntry entry = new JarEntry(path);

            entry.setTime(lastModifiedTime);

            // put the entry into the jar
            out.putNextEntry(entry);

            // copy data source
            IOTools.copy(in, out);

            // flush and close this entry
            out.closeEntry();
        } finally
        {
            // finish
            IOTools.close(in);
        }

        if(Message.enabled)
        {
            guard++;
            FileSource.guard = guard;
        }
    }

    public String toString()
    {
        return labels[1] + path + '\'' + labels[2] + lastModifiedTime + labels[0] + source + '}';
    }

    private static final String labels[] = {
        decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey(""))
    };

    // Restores the obfuscated string constants.
    private static char[] toCharKey(String s)
    {
        char key[] = s.toCharArray();
        if(key.length < 2)
            key[0] ^= 0x74;
        return key;
    }

    private static String decode(char s[])
    {
        int mod = 0;
        int c = s.length;
        char chars[] = s;
        do
        {
            if(c <= mod)
                break;
            s = chars;
            int i = mod;
            char ch = s[i];
            int key;
            switch(mod % 5)
            {
            case 0:
                key = 123;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 116;
                break;
            }
            chars[mod] = (char)(ch ^ key);
            mod++;
        } while(true);
        return (new String(chars)).intern();
    }
}
