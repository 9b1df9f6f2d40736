package com.elrorio.inet;

import com.elrorio.inet.cookie.CookieException;
import com.elrorio.inet.cookie.MimeFilePart;
import com.elrorio.inet.cookie.MimePart;
import com.elrorio.inet.cookie.SetCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

public class TextPart extends SettingsPart
{
    private Hashtable sources;
    private String textBody;
    private String htmlBody;
    private boolean dirty = true;
    private static final String headerNames[];

    static
    {
        String tmp[] = new String[7];
        tmp[0] = xorDecode(toKeyedChars(""));
        tmp[1] = xorDecode(toKeyedChars(""));
        tmp[2] = xorDecode(toKeyedChars(""));
        tmp[3] = xorDecode(toKeyedChars(""));
        tmp[4] = xorDecode(toKeyedChars(""));
        tmp[5] = xorDecode(toKeyedChars(""));
        tmp[6] = xorDecode(toKeyedChars(""));
        headerNames = tmp;
    }
    public TextPart() throws CookieException
    {
        sources = new Hashtable();
        textBody = "";
        htmlBody = "";
    }

    @Override
    public void addPart(MimeFilePart mimefilepart) throws CookieException
    {
        super.addPartChecked(mimefilepart, false);
    }

    public void setTextBody(String s)
    {
        textBody = s;
    }

    public void setHtmlBody(String s)
    {
        htmlBody = s;
    }

    public void loadHtmlBody(File file) throws IOException
    {
        byte abyte0[] = readFile(file);
        htmlBody = new String(abyte0);
    }

    public void loadTextBody(File file) throws IOException
    {
        byte abyte0[] = readFile(file);
        textBody = new String(abyte0);
    }

    public void addUrlSource(URL url, String s)
    {
        sources.put(s, url);
    }

    public void addFileSource(File file, String s)
    {
        sources.put(s, file);
    }

    @Override
    public byte[] toBytes() throws CookieException
    {
        boolean flag = toggle;
        if(dirty)
        {
            MimePart mimepart = new MimePart();
            mimepart.setContentType(headerNames[5]);
            try
            {
                MimePart mimepart1 = new MimePart();
                mimepart1.setContentType(headerNames[3]);
                mimepart1.addHeader(new SetCookie(headerNames[6], headerNames[0]));
                mimepart1.setText(textBody);
                mimepart.addPart(mimepart1);
            }
            catch(Exception exception)
            {
                System.out.println(exception);
            }
            try
            {
                MimePart mimepart2 = new MimePart();
                mimepart2.setContentType(headerNames[1]);
                mimepart2.addHeader(new SetCookie(headerNames[6], headerNames[0]));
                mimepart2.setText(htmlBody);
                mimepart.addPart(mimepart2);
            }
            catch(Exception exception1)
            {
                System.out.println(exception1);
            }
            try
            {
                Enumeration enumeration = sources.keys();
                while(enumeration.hasMoreElements()) 
                {
                    String s = (String)enumeration.nextElement();
                    String s1 = "";
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    Object obj = null;
                    String s2;
                    InputStream inputstream;
                    if(sources.get(s) instanceof URL)
                    {
                        URLConnection urlconnection = ((URL)sources.get(s)).openConnection();
                        s2 = urlconnection.getContentType();
                        inputstream = urlconnection.getInputStream();
                    } else
                    {
                        File file = (File)sources.get(s);
                        inputstream = new FileInputStream(file);
                        s2 = (new MimetypesFileTypeMap()).getContentType(file.getName());
                    }
                    int i = 0;
                    do
                    {
                        if((i = inputstream.read()) == -1)
                            break;
                        bytearrayoutputstream.write(i);
                        if(flag)
                            break;
                    } while(!flag);
                    inputstream.close();
                    MimePart mimepart3 = new MimePart();
                    if(s2 == null)
                        s2 = headerNames[4];
                    mimepart3.setContentType(s2);
                    mimepart3.addHeader(headerNames[2], "" + s + "");
                    mimepart3.addHeader(new SetCookie(headerNames[6], headerNames[0]));
                    mimepart3.setData(bytearrayoutputstream.toByteArray());
                    super.addPart(mimepart3);
                    if(flag)
                        break;
                }
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
            }
            super.addPart(mimepart);
            dirty = false;
        }
        return super.toBytes();
    }

    private byte[] readFile(File file) throws IOException
    {
        boolean flag = toggle;
        FileInputStream fileinputstream = null;
        Object obj = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            fileinputstream = new FileInputStream(file);
            bytearrayoutputstream = new ByteArrayOutputStream();
            int i = 0;
            do
            {
                if((i = fileinputstream.read()) == -1)
                    break;
                bytearrayoutputstream.write(i);
            } while(!flag);
        }
        finally
        {
            if(fileinputstream != null)
                fileinputstream.close();
        }
        return bytearrayoutputstream.toByteArray();
    }

	private static char[] toKeyedChars(String string) {
		final char[] keyedChars = string.toCharArray();
		if (keyedChars.length < 2) {
			keyedChars[0] ^= 0x1;
		}
		return keyedChars;
	}

	private static String xorDecode(char[] keyedChars) {
		for (int i = 0, keyedCharsLength = keyedChars.length; i < keyedCharsLength; i++) {
			int xorValue;
			switch (i % 5) {
				case 0:
					xorValue = 0x1d;
					break;
				case 1:
					xorValue = 0x36;
					break;
				case 2:
					xorValue = 0x40;
					break;
				case 3:
					xorValue = 0x72;
					break;
				default:
					xorValue = 0x1;
					break;
			}

			keyedChars[i] ^= xorValue;
		}
		return new String(keyedChars).intern();
	}
}
