package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.ByteArrayOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class EcSignatureCodec implements SignatureCodec.EntryCodec {

    private static final String encodingName;
    // decodes the obfuscated string constant
    static {
        final int key = 41;
        final char[] chars = "".toCharArray();
        for (int index = 0, count = chars.length; index < count; index++) {
            chars[index] ^= key ^ ((index % 7) != 0 ? ((index % 7) != 1 ? ((index % 7) != 2 ? ((index % 7) != 3 ? ((index % 7) != 4 ? ((index % 7) != 5 ? 11 : 121) : 117) : 18) : 37) : 13) : 29);
        }
        encodingName = new String(chars).intern();
    }
    public static Signature readValue(final String s, final InputStream inputStream) throws IOException {
        final byte[] bytes = StringCodec.readValue(inputStream);
        final ByteArrayInput input = new ByteArrayInput(bytes);
        final byte[] byteArray = MpintCodec.readValue(input).toByteArray();
        final BigInteger bigInteger = new BigInteger(1, byteArray);
        final byte[] byteArray2 = MpintCodec.readValue(input).toByteArray();
        final BigInteger bigInteger2 = new BigInteger(1, byteArray2);
        final ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
        asn1EncodableVector.add(new ASN1Integer(bigInteger));
        asn1EncodableVector.add(new ASN1Integer(bigInteger2));
            final byte[] encoded = new DERSequence(asn1EncodableVector).getEncoded(EcSignatureCodec.encodingName);
            return new Signature(s, encoded);
    }
    
    public static void writeValue(final Signature signature, final OutputStream outputStream) throws IOException {
        final ASN1Sequence asn1Sequence = (ASN1Sequence)ASN1Primitive.fromByteArray(signature.blob);
        final BigInteger positiveValue = ((ASN1Integer)asn1Sequence.getObjectAt(0)).getPositiveValue();
        final BigInteger positiveValue2 = ((ASN1Integer)asn1Sequence.getObjectAt(1)).getPositiveValue();
        final ByteArrayOutput output = new ByteArrayOutput();
        MpintCodec.writeValue(positiveValue, output);
        MpintCodec.writeValue(positiveValue2, output);
        StringCodec.writeValue(output.bytes(), outputStream);
    }
    
    @Override
    public Signature read(final String s, final InputStream inputStream) throws IOException {
        return EcSignatureCodec.readValue(s, inputStream);
    }
    
    @Override
    public void write(final Signature signature, final OutputStream outputStream) throws IOException {
        EcSignatureCodec.writeValue(signature, outputStream);
    }
    
}
