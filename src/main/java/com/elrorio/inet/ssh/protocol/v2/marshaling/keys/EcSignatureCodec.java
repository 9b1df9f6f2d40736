package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.GrowableByteArrayOutputStream;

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

    private static final String encodingName = decodeString('l', toXorChars(""));

    @Override
    public Signature read(String type, InputStream is) throws IOException {
        return readValue(type, is);
    }

    public static Signature readValue(String type, InputStream is) throws IOException {
        byte[] signatureBlob = StringCodec.readValue(is);
        SliceInputStream sis = new SliceInputStream(signatureBlob);
        byte[] rBytes = MpintCodec.readValue(sis).toByteArray();
        BigInteger r = new BigInteger(1, rBytes);

        byte[] sBytes = MpintCodec.readValue(sis).toByteArray();
        BigInteger s = new BigInteger(1, sBytes);

        ASN1EncodableVector encodable = new ASN1EncodableVector();
        encodable.add(new ASN1Integer(r));
        encodable.add(new ASN1Integer(s));
        DERSequence sequence = new DERSequence(encodable);
        byte[] blob = sequence.getEncoded(encodingName);
        return new Signature(type, blob);
    }

    @Override
    public void write(Signature signature, OutputStream os) throws IOException {
        writeValue(signature, os);
    }

    public static void writeValue(Signature signature, OutputStream os) throws IOException {
        Object parsed = ASN1Primitive.fromByteArray(signature.blob);
        ASN1Sequence sequence = (ASN1Sequence) parsed;
        BigInteger r = ((ASN1Integer) sequence.getObjectAt(0)).getPositiveValue();
        BigInteger s = ((ASN1Integer) sequence.getObjectAt(1)).getPositiveValue();

        GrowableByteArrayOutputStream bos = new GrowableByteArrayOutputStream();
        MpintCodec.writeValue(r, bos);
        MpintCodec.writeValue(s, bos);
        StringCodec.writeValue(bos.toByteArray(), os);
    }

    private static char[] toXorChars(String src) {
        char[] result = src.toCharArray();
        if (result.length < 2)
            result[0] ^= 123;

        return result;
    }

    private static String decodeString(int key, char[] arr) {
        for(int i= 0, n= arr.length; i < n; ++i)
            arr[i]= (char)(arr[i] ^ (key ^ "k{\fK4h{".charAt(i % 7)));
        return new String(arr).intern();
    }

}
