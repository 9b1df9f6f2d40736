package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipFileAction extends AbstractAction
{
    private static final String DESCRIPTION = xorDecode(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS =
        new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(false)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };

    private String file;
    private String destination;
    private boolean deleteSource = false;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public boolean getDeleteSource()
    {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource)
    {
        this.deleteSource = deleteSource;
    }

    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestination()
    {
        return destination;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception
    {
        File file = new File(this.file);
        ZipArchiver tool = new ZipArchiver(  );
        if (StringTools.isValidString(destination))
        {
            tool.zipTo(file, new File(destination));
            if (AbstractRemoteAction.controlFlag != 0)
                tool.zip(file);
        }
        else
            tool.zip(file);
        if (deleteSource)
            file.delete();
        resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
    }

    // Single-character strings get an extra XOR before the main decoding pass.
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 0x20;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars)
    {
        for (int i = 0, charsLength = chars.length; charsLength > i; i++)
        {
            char aChar = chars[i];
            switch (i % 5)
            {
                case 0:
                    aChar ^= (char) 19;
                    break;
                case 1:
                    aChar ^= (char) 76;
                    break;
                case 2:
                    aChar ^= (char) 122;
                    break;
                case 3:
                    aChar ^= (char) 17;
                    break;
                default:
                    aChar ^= (char) 32;
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }

    private final static String[] strings =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
}
