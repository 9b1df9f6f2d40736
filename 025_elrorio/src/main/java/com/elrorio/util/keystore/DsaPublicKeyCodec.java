package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.ProviderUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec implements DataCodec<PublicKey> {

	private final Provider provider;

	public static void writePublicKey(PublicKey publicKey, OutputStream out) throws IOException {
		try {
				final     DSAPublicKey     pk     =    (DSAPublicKey)     publicKey;
		final     DSAParams     params     =     pk.getParams();  IntStringCodec.writeBigEndianValue(strings[0],StandardCharsets.US_ASCII,  out);
            IntByteArrayCodec.writeBigEndianValue(params.getP().toByteArray(),
                                                        out);
          IntByteArrayCodec.writeBigEndianValue(params.getQ().toByteArray(),out     );
           IntByteArrayCodec.writeBigEndianValue(params.getG().toByteArray(),
                                                        out);IntByteArrayCodec.writeBigEndianValue(pk.getY().     toByteArray(),
                                out);
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static PublicKey readPublicKey(InputStream in, Provider provider) throws IOException { try { checkAlgorithm(   IntStringCodec.
	readBigEndianValue(   StandardCharsets.US_ASCII,   in));
		BigInteger
			p                 =
			new           BigInteger(
					IntByteArrayCodec.          readBigEndianValue(           in)       ),  q     =      new     BigInteger(
					IntByteArrayCodec.     readBigEndianValue(      in));BigInteger
			g=     new
				BigInteger (
				IntByteArrayCodec
								.      readBigEndianValue    (
								in)       ),y = new
			BigInteger
				( IntByteArrayCodec.readBigEndianValue(in));     DSAPublicKeySpec
									 spec      =       new
				DSAPublicKeySpec     (
				y,    p, q   ,    g    );
		KeyFactory
			factory =
			provider != null ?
				KeyFactory.getInstance(strings     [2],     provider)  :
				KeyFactory.
				getInstance
					(strings[1])   ;
		return     factory.generatePublic
							(spec  )     ;
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	private static void checkAlgorithm(String algorithm) throws IOException {    if (!algorithm     .equals(     strings[4]
                                                            )) {
                                                 throw new
			IOException(
			strings[3]+
				algorithm
		)
			;
	}   }

	public static DsaPublicKeyCodec create() {
		return new DsaPublicKeyCodec( null);
	}

	public static DsaPublicKeyCodec withDefaultProvider() {
		return new DsaPublicKeyCodec    (ProviderUtils.defaultProvider());
	}

	public DsaPublicKeyCodec(Provider    provider)  {
		this.provider = provider;
	}

	@Override
	public void write(PublicKey data, OutputStream out) throws IOException {
		writePublicKey(
                        data,
                        out
		 );
	      }

    @Override
	public PublicKey read(InputStream in) throws IOException {
		return readPublicKey ( in,    provider);
	}

    private static final String[] strings;

    // decodes the string table of this class; it is stored in two blocks with their own keys
    static {
        String[] result = new String[5];
        int index = 0;
        String s = "";
        int length = ""
                .length();
        char c = 7;
        int key = 95;
        int i = -1;
        boolean secondPart = false;
        while (true) {
            i++;
            char[] x = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                x[j] = (char) (x[j] ^
                        (key ^
                                switch (j % 7) {
                                    case 0 -> 81;
                                    case 1 -> 10;
                                    case 2 -> 28;
                                    case 3 -> 124;
                                    case 4 -> 96;
                                    case 5 -> 9;
                                    default -> 123;
                                }));
                j++;
            } while (j < x.length);
            result[index++] = new String(x).intern();
            i += c;
            if (i < length) {
                c = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = ""
                    .length();
            c = 23;
            key = 123;
            i = -1;
            secondPart = true;
        }
        strings = result;
    }
}
