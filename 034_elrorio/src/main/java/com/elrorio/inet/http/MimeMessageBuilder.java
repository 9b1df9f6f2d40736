package com.elrorio.inet.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

import com.elrorio.inet.mime.MimeBodyPart;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaders;

public class MimeMessageBuilder extends HttpRequest
{

    private static final String[] strings2 = {
        decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))
    };

    public MimeMessageBuilder(String url)
        throws HttpException
    {
        super(url, strings2[13]);
        try
        {
            setContentType(strings2[11]);
        }
        catch(MimeException mimeexception)
        {
            throw new HttpException(mimeexception.getMessage(), mimeexception);
        }
    }

    @Override
    public void appendParameter(String parameterName, String value)
    {
        try
        {
            MimeBodyPart part = new MimeBodyPart();
            MimeHeaders headers = new MimeHeaders(strings2[0], strings2[8]);
            headers.setWrapEnabled(false);
            if(parameterName.length() > 0)
                headers.putHeader(new MimeHeader(strings2[2], "" + parameterName + ""));
            part.addHeader(headers);
            part.setText(value);
            queuePart(part);
        }
        catch(MimeException mimeexception) { }
        catch(HttpException httpexception)
        {
            httpexception.printStackTrace();
        }
    }

    @Override
    public void addParameter(FormField field)
    {
        appendParameter(field.getName(), field.getValue());
    }

    public void addFileField(String parameterName, String filename, File file)
        throws HttpException
    {
        boolean shortCircuit = HttpException.bitFlag;
        MimeBodyPart part = null;
        byte bytes[] = null;
        int byteRead = 0;
        FileInputStream fileInput = null;
        try
        {
            fileInput = new FileInputStream(file);
            byte buffer[] = new byte[2048];
            ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
            while((byteRead = fileInput.read(buffer)) != -1)
            {
                byteArrayOut.write(buffer, 0, byteRead);
                if(shortCircuit)
                    break;
            }

            bytes = byteArrayOut.toByteArray();
            part = new MimeBodyPart();
            MimeHeaders headers = new MimeHeaders(strings2[0], strings2[8]);
            headers.setWrapEnabled(false);
            if(parameterName.length() > 0)
                headers.putHeader(new MimeHeader(strings2[2], "" + parameterName + ""));
            headers.putHeader(new MimeHeader(strings2[4], filename.length() == 0 ? "" + file.getName() + "" : "" + filename + ""));
            part.addHeader(headers);
            MimetypesFileTypeMap typeFinder = new MimetypesFileTypeMap();
            String contentTypeValue = typeFinder.getContentType(file.getName());
            if(contentTypeValue == null)
                contentTypeValue = strings2[5];
            part.addHeader(new MimeHeaders(strings2[1], contentTypeValue));
            MimeType mimeType = new MimeType(contentTypeValue);
            String primaryType = mimeType.getPrimaryType();
            if(primaryType == null || !primaryType.equals(strings2[6]))
                part.addHeader(new MimeHeaders(strings2[7], strings2[3]));
            else
            {
                part.addHeader(new MimeHeaders(strings2[7], strings2[9]));
                if(shortCircuit)
                    part.addHeader(new MimeHeaders(strings2[7], strings2[3]));
            }
        }
        catch(MimeTypeParseException e)
        {
            try
            {
                part.addHeader(new MimeHeaders(strings2[7], strings2[9]));
            }
            catch(MimeException e2)
            {
                throw new HttpException(e2.getMessage(), e2);
            }
        }
        catch(Exception e)
        {
            throw new HttpException(e.getMessage(), e);
        }
        finally
        {
            try
            {
                if(fileInput != null)
                    fileInput.close();
            }
            catch(IOException e) { }
        }
        part.setBody(bytes);
        queuePart(part);
    }

    public void addBinaryField(String parameterName, String filename, byte value[])
        throws HttpException
    {
        MimeBodyPart part = null;
        try
        {
            part = new MimeBodyPart();
            MimeHeaders headers = new MimeHeaders(strings2[0], strings2[8]);
            headers.setWrapEnabled(false);
            if(parameterName.length() > 0)
                headers.putHeader(new MimeHeader(strings2[2], "" + parameterName + ""));
            headers.putHeader(new MimeHeader(strings2[4], "" + filename + ""));
            part.addHeader(headers);
            MimetypesFileTypeMap typeFinder = new MimetypesFileTypeMap();
            String contentTypeValue = typeFinder.getContentType(filename);
            if(contentTypeValue == null)
                contentTypeValue = strings2[5];
            part.addHeader(new MimeHeaders(strings2[1], contentTypeValue));
            MimeType mimeType = new MimeType(contentTypeValue);
            String primaryType = mimeType.getPrimaryType();
            if(primaryType == null || !primaryType.equals(strings2[6]))
                part.addHeader(new MimeHeaders(strings2[7], strings2[3]));
            else
            {
                part.addHeader(new MimeHeaders(strings2[7], strings2[9]));
                if(HttpException.bitFlag)
                    part.addHeader(new MimeHeaders(strings2[7], strings2[3]));
            }
        }
        catch(MimeTypeParseException e)
        {
            try
            {
                part.addHeader(new MimeHeaders(strings2[7], strings2[9]));
            }
            catch(MimeException e2)
            {
                throw new HttpException(e2.getMessage(), e2);
            }
        }
        catch(Exception e)
        {
            throw new HttpException(e.getMessage(), e);
        }
        part.setBody(value);
        queuePart(part);
    }

    private void queuePart(MimeBodyPart part)
        throws HttpException
    {
        synchronized(this)
        {
            try
            {
                parts.addElement(part);
                if(getBoundary() == null)
                {
                    // Boundary is made unique by appending the current time
                    String boundary = new String(strings2[12]);
                    boundary = (new StringBuilder()).append(boundary).append(Long.toString(System.currentTimeMillis())).toString();
                    MimeHeaders headers = new MimeHeaders(strings2[1], strings2[11]);
                    headers.putHeader(new MimeHeader(strings2[10], boundary));
                    addHeader(headers);
                    contentType = new String(strings2[11]);
                }
            }
            catch(MimeException e)
            {
                throw new HttpException(e.getMessage(), e);
            }
        }
    }

    private static char[] toChars(String in)
    {
        char out[] = in.toCharArray();
        if(out.length < 2)
            out[0] ^= 0x13;
        return out;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String decodeString(char in[])
    {
        int len = in.length;
        for(int i = 0; i < len; i++)
        {
            in[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 19 : 82 : 108 : 65 : 20;
            len = in.length;
        }

        String out = new String(in);
        return out.intern();
    }

}
