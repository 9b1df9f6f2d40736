package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

public class HtmlEmailMessage extends EmailMessage
{
    private Hashtable headerIndex;
    private String contentType;
    private String characterEncoding;
    private boolean changed;
    private static final String[] strings2;
    static
    {
        // Decodes the class's string table.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        outer:
        while(true)
        {
            int key = 91;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while(true)
            {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int position = 0;
                int currentKey = key;
                boolean checkEnd;
                if(end <= 1)
                {
                    checkEnd = false;
                }
                else
                {
                    checkEnd = true;
                }
                while(true)
                {
                    if(checkEnd)
                    {
                        if(end <= position)
                        {
                            String value = new String(chars).intern();
                            switch(currentMode)
                            {
                            case 0:
                                decoded[count++] = value;
                                if((offset += chunkLength) < packedLength)
                                {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                strings2 = decoded;
                                break outer;

                            default:
                                decoded[count++] = value;
                                if((offset += chunkLength) < packedLength)
                                {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0019';
                                offset = -1;
                                break;
                            }
                            key = 57;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = chars;
                    int index = position;
                    while(true)
                    {
                        char ch = target[index];
                        int mask;
                        switch(position % 7)
                        {
                        case 0:
                            mask = 3;
                            break;

                        case 1:
                            mask = 58;
                            break;

                        case 2:
                            mask = 117;
                            break;

                        case 3:
                            mask = 69;
                            break;

                        case 4:
                            mask = 9;
                            break;

                        case 5:
                            mask = 47;
                            break;

                        default:
                            mask = 91;
                            break;
                        }
                        target[index] = (char)(ch ^ (xorKey ^ mask));
                        position++;
                        if(currentKey != 0)
                        {
                            checkEnd = true;
                            break;
                        }
                        xorKey = currentKey;
                        target = chars;
                        index = currentKey;
                    }
                }
            }
        }
    }

    public HtmlEmailMessage()
        throws MimeException
    {
        super();
        headerIndex = new Hashtable();
        contentType = "";
        characterEncoding = "";
        changed = true;
    }

    @Override
    public void addAttachment(Attachment attachment)
        throws MimeException
    {
        super.addAttachment(attachment, false);
    }

    public void setTextBody(String text)
    {
        contentType = text;
    }

    public void setHtmlBody(String html)
    {
        characterEncoding = html;
    }

    public void setHtmlBody(File file)
        throws IOException
    {
        byte bytes[] = readFileBytes(file);
        characterEncoding = new String(bytes, StandardCharsets.UTF_8);
    }

    public void setTextBody(File file)
        throws IOException
    {
        byte bytes[] = readFileBytes(file);
        contentType = new String(bytes, StandardCharsets.UTF_8);
    }

    public void embed(URL url, String key)
    {
        headerIndex.put(key, url);
    }

    public void embed(File file, String key)
    {
        headerIndex.put(key, file);
    }

    @Override
    public byte[] getMessage()
        throws MimeException
    {
        String parameterValue = EmailMessage.getParameterValue();
        if(changed)
        {
            MimeMessage message = new MimeMessage();
            message.setContentType(HtmlEmailMessage.strings2[0]);
            try
            {
                MimeMessage textPart = new MimeMessage();
                textPart.setContentType(HtmlEmailMessage.strings2[6]);
                textPart.addHeader(new MimeHeader(HtmlEmailMessage.strings2[7], HtmlEmailMessage.strings2[2]));
                textPart.setBody(contentType, StandardCharsets.UTF_8.name());
                message.addPart(textPart);
            }
            catch(Exception e)
            {
                System.out.println(e);
            }
            try
            {
                MimeMessage htmlPart = new MimeMessage();
                htmlPart.setContentType(HtmlEmailMessage.strings2[1]);
                htmlPart.addHeader(new MimeHeader(HtmlEmailMessage.strings2[3], HtmlEmailMessage.strings2[4]));
                htmlPart.setBody(characterEncoding, StandardCharsets.UTF_8.name());
                message.addPart(htmlPart);
            }
            catch(Exception e)
            {
                System.out.println(e);
            }

            embedding:
            {
                try
                {
                    for(Enumeration enumeration = headerIndex.keys(); enumeration.hasMoreElements();)
                    {
                        String key = (String)enumeration.nextElement();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Object source = headerIndex.get(key);
                        if(parameterValue != null)
                            break embedding;
                        String partContentType;
                        InputStream inputStream;
                        if(source instanceof URL)
                        {
                            URLConnection connection = ((URL)headerIndex.get(key)).openConnection();
                            partContentType = connection.getContentType();
                            inputStream = connection.getInputStream();
                        } else
                        {
                            File file = (File)headerIndex.get(key);
                            inputStream = new FileInputStream(file);
                            MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
                            partContentType = fileTypeMap.getContentType(file.getName());
                        }
                        int read = 0;
                        try {
                            do {
                                read = inputStream.read();
                                if (read != -1) {
                                    bytes.write(read);
                                }
                                else {
                                    break;
                                }
                            }
                            while(parameterValue == null);
                        } finally {
                            IoUtils.closeQuietly(inputStream);
                        }
                        MimeMessage part = new MimeMessage();
                        if(partContentType == null)
                            partContentType = HtmlEmailMessage.strings2[5];
                        part.setContentType(partContentType);
                        part.addHeader(HtmlEmailMessage.strings2[8], "" + key + "");
                        part.addHeader(new MimeHeader(HtmlEmailMessage.strings2[3], HtmlEmailMessage.strings2[4]));
                        part.setBody(bytes.toByteArray());
                        super.addPart(part);
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                super.addPart(message);
            }
            changed = false;
        }
        return super.getMessage();
    }

    private byte[] readFileBytes(File file)
        throws IOException
    {
        String parameterValue = EmailMessage.getParameterValue();
        FileInputStream input = null;
        try
        {
            input = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int read;
            while((read = input.read()) != -1)
            {
                if(parameterValue != null)
                    break;
                bytes.write(read);
            }
            return bytes.toByteArray();
        }

        finally
        {
            IoUtils.closeQuietly(input);
        }

    }



}
