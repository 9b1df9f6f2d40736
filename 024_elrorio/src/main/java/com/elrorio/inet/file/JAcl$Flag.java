package com.elrorio.inet.file;

public class JAcl$Flag
{

    public void setFileInherit(boolean fileInherit)
    {
        this.fileInherit = fileInherit;
    }

    public boolean fileInherit()
    {
        return fileInherit;
    }

    public void setDirectoryInherit(boolean directoryInherit)
    {
        this.directoryInherit = directoryInherit;
    }

    public boolean directoryInherit()
    {
        return directoryInherit;
    }

    public void setNoPropagateInherit(boolean noPropagateInherit)
    {
        this.noPropagateInherit = noPropagateInherit;
    }

    public boolean noPropagateInherit()
    {
        return noPropagateInherit;
    }

    public void setInheritOnly(boolean inheritOnly)
    {
        this.inheritOnly = inheritOnly;
    }

    public boolean inheritOnly()
    {
        return inheritOnly;
    }

    public void setSuccessfulAccess(boolean successfulAccess)
    {
        this.successfulAccess = successfulAccess;
    }

    public boolean successfulAccess()
    {
        return successfulAccess;
    }

    public void setFailedAccess(boolean failedAccess)
    {
        this.failedAccess = failedAccess;
    }

    public boolean failedAccess()
    {
        return failedAccess;
    }

    public void setIdentifierGroup(boolean identifierGroup)
    {
        this.identifierGroup = identifierGroup;
    }

    public boolean identifierGroup()
    {
        return identifierGroup;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(strings[6]).append(fileInherit).append(strings[5]).append(directoryInherit).append(strings[3]).append(noPropagateInherit).append(strings[0]).append(inheritOnly).append(strings[2]).append(successfulAccess).append(strings[4]).append(failedAccess).append(strings[1]).append(identifierGroup).append('}').toString();
    }

    // Decodes an encoded string literal.
    private static char[] decodeChars(String s)
    {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x1f;
        return cs;
    }

    private static String decodeString(char[] cs)
    {
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 68;
                break;
            case 1:
                key = 67;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 27;
                break;
            default:
                key = 31;
                break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private boolean fileInherit;
    private boolean directoryInherit;
    private boolean noPropagateInherit;
    private boolean inheritOnly;
    private boolean successfulAccess;
    private boolean failedAccess;
    private boolean identifierGroup;
    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
}
