package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.filetransfer.W3CRecordFormat;
import com.elrorio.inet.mft.subsystems.audit.LogRecordIterator;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AuditLog
{
    private static final RecordFormat FORMAT = new W3CRecordFormat();

    private final File file;
    private final OutputStream output;

    public AuditLog(File file) throws Exception
    {
        Assert.notNull(file);
        this.file = file;
        output = new FileOutputStream(this.file, true);
        if (this.file.length() == 0)
        {
            FORMAT.storeHeader(output);
        }
    }

    public File getFile()
    {
        return file;
    }

    public void append(LogRecord record) throws IOException
    {
        FORMAT.store(record, output);
        output.flush();
    }

    public RecordIterator records()
    {
        return new LogRecordIterator(FORMAT, new File[]{file});
    }

    public void delete() throws PermissionException
    {
        closeStream();
        if (!file.delete())
        {
            throw new PermissionException(String.format(strings, file.getAbsolutePath()));
        }
        
    }

    public void closeStream()
    {
        IOTools.close(output);
    }





    private static String xorDecode(char[] chars) {
        int charsLength = chars.length;
        char[] decode = chars;

        for(int i = 0; charsLength > i; i++)
        {
            decode[i] = (char)(decode[i]^(
                    i%5 == 0 ? 101 :
                    i%5 == 1 ? 40 :
                    i%5 == 2 ? 87 :
                    i%5 == 3 ? 53 :
                    23
            ));
        }
        return (new String(decode)).intern();
    }

    private static char[] toXorChars(String xored)
    {
        char[] encode = xored.toCharArray();

        if(encode.length < 2)
        {
            encode[0] = (char)(encode[0] ^ 23);
        }

        return encode;
    }


    private static final String strings = xorDecode(toXorChars(""));
}
