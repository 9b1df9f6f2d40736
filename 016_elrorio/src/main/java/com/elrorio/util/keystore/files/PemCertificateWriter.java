package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateWriter 
	implements DataWriter<Certificate>
{
    private static final String[] strings = {unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public PemCertificateWriter()
    {
        super();
    }

    /**Implementation of the DataWriter interface.
     */
    public void write(Certificate certificate, OutputStream stream)
        throws IOException
    {
        try {
            StringBuilder buffer = new StringBuilder(strings[2]);
            buffer.append(Base64Format.formatData(certificate.getEncoded()));
            buffer.append(strings[1]);
            stream.write(StringTools.encode(buffer.toString(), strings[0]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
    
	private static char[] toMaskedChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length < 2) {
			arr[0] ^= 0x37;
		}
		return arr;
	}

	private static String unmaskString(char[] masked) {
		int length = masked.length;
		for (int i = 0; length > i; i++) {
			char c = masked[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 55;
					break;
			}
			masked[i] = (char) (c ^ key);
		}
		return new String(masked).intern();
	}

}
