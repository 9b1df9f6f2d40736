package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Helper class that persists/loads `TaggedProperties` on the filesystem.
 */
public class TaggedPropertiesStore
{
    private final String name;
    private final String type;
    private final String group;
    private final String filePath;
    private final String directory;
    private final String filePrefix;
    private final Logger logger;
    private static final String[] keys = new String[]{
        /* 0 */ xorString(xorChars("")),
        /* 1 */ xorString(xorChars("")),
        /* 2 */ xorString(xorChars("")),
        /* 3 */ xorString(xorChars("")),
        /* 4 */ xorString(xorChars("")),
        /* 5 */ xorString(xorChars("")),
        /* 6 */ xorString(xorChars("")),
        /* 7 */ xorString(xorChars("")),
        /* 8 */ xorString(xorChars("")),
    };

    public TaggedPropertiesStore(String name, String type, String group, String filePath, String directory, String filePrefix)
    {
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(type);
        this.type = type;
        Assert.isValidString(group);
        this.group = group;
        Assert.isValidString(filePath);
        this.filePath = filePath;
        Assert.isValidString(directory);
        this.directory = directory;
        Assert.isValidString(filePrefix);
        this.filePrefix = filePrefix;
        this.logger = Logger.getLogger(keys[8]);
    }

    public String getName()
    {
        return this.name;
    }

    public String getType()
    {
        return this.type;
    }

    public String getGroup()
    {
        return this.group;
    }

    public byte[] readBytes()
    {
        byte[] result;
        try
        {
            File file = new File(this.filePath);
            result = IOTools.readFile(file);
        }
        catch (IOException ioe)
        {
            result = new byte[0];
        }
        return result;
    }

    public void writeBytes(byte[] bytes) throws IOException
    {
        File file = new File(this.filePath);
        IOTools.writeFile(bytes, file);
    }

    public TaggedProperties[] loadProperties()
    {
        List properties = CollectionTools.newLinkedList();
        File dir = new File(this.directory);
        File[] files = dir.listFiles(new PropertiesFileFilter(this.filePrefix, keys[7]));
        for (File i : files)
        {
            readProperty(i, properties);
        }


        return (TaggedProperties[]) properties.toArray(new TaggedProperties[properties.size()]);
    }

    public void saveProperties(TaggedProperties[] properties) throws IOException
    {
        deleteProperties();
        for (TaggedProperties i : properties)
        {
            saveProperty(i);
        }


    }

    @Override
    public String toString()
    {
        return keys[5] + this.name + '\'' +
                keys[0] + this.type + '\'' +
                keys[1] + this.group + '\'' +
                keys[4] + this.filePath + '\'' +
                keys[3] + this.directory + '\'' +
                keys[2] + this.filePrefix + '\'' +
                '}';
    }

    private void saveProperty(TaggedProperties prop) throws IOException
    {
        String filename = fileNameFor(prop);
        File file = new File(this.directory, filename);
        TaggedPropertiesFile propFile = new TaggedPropertiesFile(new FileSource(file));
        propFile.write(prop);
    }

    private void deleteProperties()
    {
        File dir = new File(this.directory);
        File[] files = dir.listFiles(new PropertiesFileFilter(this.filePrefix, keys[7]));
        for (File i : files)
        {
            FileTools.delete(i, false);
        }


    }

    private void readProperty(File file, List<TaggedProperties> properties)
    {
        try
        {
            TaggedPropertiesFile propFile = new TaggedPropertiesFile(new FileSource(file));
            properties.add(propFile.read());
        }
        catch (Throwable t)
        {
            logger.log(Level.WARNING, keys[6], t);
        }
    }

    private String fileNameFor(TaggedProperties prop)
    {
        String tag = prop.getTag();
        StringBuffer sb = new StringBuffer();
        sb.append(this.filePrefix);
        if( tag != null && tag.length() != 0 )
        {
            sb.append("").append(tag);
        }
        sb.append(keys[7]);
        return sb.toString();
    }




        private static char[] xorChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 10;
            return chars;
        }

        private static String xorString(char[] chars)
        {
            for (int i = 0, l = chars.length; i < l; ++i)
                chars[i] ^= i % 5 == 0 ? 29 : i % 5 == 1 ? 23 : i % 5 == 2 ? 32 : i % 5 == 3 ? 33 : 10;
            return new String(chars).intern();
        }
}
