package com.elrorio.inet.file;

import com.elrorio.util.event.AbstractEvent;

public class JAcl$Mask
{

    public void setReadData(boolean readData)
    {
        this.readData = readData;
    }

    public boolean readData()
    {
        return readData;
    }

    public void setListDirectory(boolean listDirectory)
    {
        this.listDirectory = listDirectory;
    }

    public boolean listDirectory()
    {
        return listDirectory;
    }

    public void setWriteData(boolean writeData)
    {
        this.writeData = writeData;
    }

    public boolean writeData()
    {
        return writeData;
    }

    public void setAddFile(boolean addFile)
    {
        this.addFile = addFile;
    }

    public boolean addFile()
    {
        return addFile;
    }

    public void setAppendData(boolean appendData)
    {
        this.appendData = appendData;
    }

    public boolean appendData()
    {
        return appendData;
    }

    public void setAddSubdirectory(boolean addSubdirectory)
    {
        this.addSubdirectory = addSubdirectory;
    }

    public boolean addSubdirectory()
    {
        return addSubdirectory;
    }

    public void setReadNamedAttrs(boolean readNamedAttrs)
    {
        this.readNamedAttrs = readNamedAttrs;
    }

    public boolean readNamedAttrs()
    {
        return readNamedAttrs;
    }

    public void setWriteNamedAttrs(boolean writeNamedAttrs)
    {
        this.writeNamedAttrs = writeNamedAttrs;
    }

    public boolean writeNamedAttrs()
    {
        return writeNamedAttrs;
    }

    public void setExecute(boolean execute)
    {
        this.execute = execute;
    }

    public boolean execute()
    {
        return execute;
    }

    public void setDeleteChild(boolean deleteChild)
    {
        this.deleteChild = deleteChild;
    }

    public boolean deleteChild()
    {
        return deleteChild;
    }

    public void setReadAttributes(boolean readAttributes)
    {
        this.readAttributes = readAttributes;
    }

    public boolean readAttributes()
    {
        return readAttributes;
    }

    public void setWriteAttributes(boolean writeAttributes)
    {
        this.writeAttributes = writeAttributes;
    }

    public boolean writeAttributes()
    {
        return writeAttributes;
    }

    public void setDelete(boolean delete)
    {
        this.delete = delete;
    }

    public boolean delete()
    {
        return delete;
    }

    public void setReadAcl(boolean readAcl)
    {
        this.readAcl = readAcl;
    }

    public boolean readAcl()
    {
        return readAcl;
    }

    public void setWriteAcl(boolean writeAcl)
    {
        this.writeAcl = writeAcl;
    }

    public boolean writeAcl()
    {
        return writeAcl;
    }

    public void setWriteOwner(boolean writeOwner)
    {
        this.writeOwner = writeOwner;
    }

    public boolean writeOwner()
    {
        return writeOwner;
    }

    public void setSynchronize(boolean synchronize)
    {
        this.synchronize = synchronize;
    }

    public boolean synchronize()
    {
        return synchronize;
    }

    @Override
    public String toString()
    {
        boolean idx = JAcl.traceEnabled;
        String result = (new StringBuilder()).append(strings[10]).append(readData).append(strings[1]).append(listDirectory).append(strings[6]).append(writeData).append(strings[5]).append(addFile).append(strings[14]).append(appendData).append(strings[16]).append(addSubdirectory).append(strings[9]).append(readNamedAttrs).append(strings[4]).append(writeNamedAttrs).append(strings[15]).append(execute).append(strings[8]).append(deleteChild).append(strings[11]).append(readAttributes).append(strings[0]).append(writeAttributes).append(strings[13]).append(delete).append(strings[3]).append(readAcl).append(strings[7]).append(writeAcl).append(strings[12]).append(writeOwner).append(strings[2]).append(synchronize).append('}').toString();
        if(AbstractEvent.counter != 0)
            JAcl.traceEnabled = !idx;
        return result;
    }

    // Decodes an encoded string literal.
    private static char[] decodeChars(String s)
    {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x11;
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
                key = 46;
                break;
            case 1:
                key = 14;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 17;
                break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private boolean readData;
    private boolean listDirectory;
    private boolean writeData;
    private boolean addFile;
    private boolean appendData;
    private boolean addSubdirectory;
    private boolean readNamedAttrs;
    private boolean writeNamedAttrs;
    private boolean execute;
    private boolean deleteChild;
    private boolean readAttributes;
    private boolean writeAttributes;
    private boolean delete;
    private boolean readAcl;
    private boolean writeAcl;
    private boolean writeOwner;
    private boolean synchronize;
    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
}
