package com.elrorio.util.keystore;

import com.elrorio.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.PublicKey;

public class PublicKeyPemCodec implements DataCodec<PublicKey> {

    //-----------------------------------------------------------------------------------------------------
    //
    // Fields
    //
    //-----------------------------------------------------------------------------------------------------

    private final Provider provider;

    private static final String[] pemStrings;

    static {
        // Decodes the class's string table, stored in two segments
        String[] tmp = new String[6];
        int count = 0;
        String enc = "";
        int len = enc.length();
        int step = 14;
        int start = -1;
        int hash = 71;
        boolean lastSegment = false;
        for (;;) {
            start++;
            char[] chr = enc.substring(start, start + step).toCharArray();
            int i = 0;
            do {
                int pad;
                switch (i % 7) {
                    case 0: {
                        pad = 28;
                        break;
                    }
                    case 1: {
                        pad = 6;
                        break;
                    }
                    case 2: {
                        pad = 87;
                        break;
                    }
                    case 3: {
                        pad = 9;
                        break;
                    }
                    case 4: {
                        pad = 10;
                        break;
                    }
                    case 5: {
                        pad = 81;
                        break;
                    }
                    default: { pad = 10; }
                }
                chr[i] = (char) (chr[i] ^ (hash ^ pad));
                i++;
            } while (i < chr.length);

            tmp[count++] = new String(chr).intern();
            start += step;
            if (start < len) {
                step = enc.charAt(start);
                continue;
            }
            if (lastSegment) {
                break;
            }
            enc = "";
            len = enc.length();
            step = 68;
            start = -1;
            hash = 83;
            lastSegment = true;
        }

        pemStrings = tmp;
    }
    
    //-----------------------------------------------------------------------------------------------------
    //
    // Writable methods
    //
    //-----------------------------------------------------------------------------------------------------

	public static void writePem(PublicKey key, OutputStream out) throws IOException {
		
		// Write data to temporary memory buffer
		ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
		AlgorithmPublicKeyCodec.encodeDer(key, tmpStream);
		
		String encData = Base64Format.formatData(tmpStream.toByteArray(), 72);
		
		out.write(String.format(pemStrings[4], encData).getBytes(StandardCharsets.US_ASCII));
	}

    //-----------------------------------------------------------------------------------------------------
    //
    // Readable methods
    //
    //-----------------------------------------------------------------------------------------------------

    public static PublicKey readPem(InputStream in, Provider prov) throws IOException {

        Parameters[] cmp = KeyPairRecord.getParameters();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
		
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
		
		    // Check whether we hit the key-block prefix
		    if (!line.startsWith(pemStrings[1])) {
		        continue;
		    }
		
		    StringBuilder builder = new StringBuilder();
		    String encoded = null;
		
		    for (String l = reader.readLine(); l != null; l = reader.readLine()) {
		
		        // When the guard is set, the first line is taken as the whole payload
		        if (cmp != null) {
		            encoded = l;
		            break;
		        }
		
		        // If we hit the key-block suffix then we're done
		        if (l.startsWith(pemStrings[5])) {
		            break;
		        }
		
		        // Header lines are skipped together with the line following them
		        boolean header = l.startsWith(pemStrings[2]) || l.startsWith(pemStrings[3]);
		        if (header && l.endsWith("")) {
		            reader.readLine();
		            continue;
		        }
		
		        // Append text, and move to next line
		        if (!header) {
		            builder.append(l.trim());
		        }
		    }
		
		    if (encoded == null) {
		        encoded = builder.toString();
		    }
		
		    byte[] data = Base64Format.parseData(encoded);
		    return AlgorithmPublicKeyCodec.readAnyAlgorithm(new ByteArrayInputStream(data), prov);
		}
		
		throw new IOException(pemStrings[0]);
    }

    //-----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    //-----------------------------------------------------------------------------------------------------

    public static PublicKeyPemCodec create() {
        return new PublicKeyPemCodec(null);
    }

    public static PublicKeyPemCodec createDefault() {
        return new PublicKeyPemCodec(ProviderSource.defaultProvider());
    }

    public PublicKeyPemCodec(Provider provider) {
        this.provider = provider;
    }

    //-----------------------------------------------------------------------------------------------------
    //
    // DataCodec<PublicKey> methods
    //
    //-----------------------------------------------------------------------------------------------------

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return readPem(in, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        writePem(key, out);
    }

}
