package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpCreateDirectoryAction extends AbstractFtpAction
{
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;
    
    static
    {
        DESCRIPTION = decode(prepare(""));
        
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(prepare("")), true), 
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(21, 1, 65535, 1)), 
            new PropertyDescriptor(decode(prepare("")), true), 
            new PropertyDescriptor(decode(prepare("")), true, new PasswordField()), 
            new PropertyDescriptor(decode(prepare("")), true, new BooleanField(true)), 
            new PropertyDescriptor(decode(prepare("")), true), 
            new PropertyDescriptor(decode(prepare("")), false, new FileField()), 
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, 
            LOG_ACTION_DESCRIPTOR
            };
    }
    
    public String getDescription()
    {
        return DESCRIPTION;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }
    
    public String getRemoteDirectory() 
    {
		return remoteDirectory;
	}

	public void setRemoteDirectory(String remoteDirectory) 
    {
        Assert.isValidString(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}
	
	protected void execute() throws Exception
    {
        Ftp ftp = createFtp();
        
        try
        {
            ftp.connect();
            ftp.makeDirRecursive(remoteDirectory);
            resultMessage = STRINGS[1] + remoteDirectory + STRINGS[0];
        }
        finally
        {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }
    
    private final static String STRINGS[];
    static
    {
        String strings[] = new String[2];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        STRINGS = strings;
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x4b;
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
	}

}
