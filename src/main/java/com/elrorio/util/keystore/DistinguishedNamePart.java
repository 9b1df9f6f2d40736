package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class DistinguishedNamePart {

    public static DistinguishedNamePart commonName(String commonName) {
        return new DistinguishedNamePart(BCStyle.CN, commonName);
    }

    public static DistinguishedNamePart organizationalUnit(String organizationalUnit) {
        return new DistinguishedNamePart(BCStyle.OU, organizationalUnit);
    }

    public static DistinguishedNamePart organization(String organization) {
        return new DistinguishedNamePart(BCStyle.O, organization);
    }

    public static DistinguishedNamePart locality(String locality) {
        return new DistinguishedNamePart(BCStyle.L, locality);
    }

    public static DistinguishedNamePart stateOrProvince(String stateOrProvince) {
        return new DistinguishedNamePart(BCStyle.ST, stateOrProvince);
    }

    public static DistinguishedNamePart country(String country) {
        return new DistinguishedNamePart(BCStyle.C, country);
    }

    public static DistinguishedNamePart emailAddress(String emailAddress) {
        return new DistinguishedNamePart(BCStyle.E, emailAddress);
    }

    public static DistinguishedNamePart fromOid(String oid, String value) {
        return new DistinguishedNamePart(new ASN1ObjectIdentifier(oid), value);
    }

    public final ASN1ObjectIdentifier oid;
    public final String value;

    public DistinguishedNamePart(ASN1ObjectIdentifier oid, String value) {
        Parameters.assertNotNull(oid);
        this.oid = oid;
        this.value = value;
    }

    public X500NameBuilder addTo(X500NameBuilder builder) {
        if (Strings.hasText(value)) { builder.addRDN(oid, value); }
        return builder;
    }

    final private static String[] labels;
    // decodes the string table of length-prefixed parts
    static {
        String[] loaded = new String[2];
        int count=0;

        String module="";
        int length=module.length();
        char partLength=9;
        int position=-1;
        int key=61;
        while (true){
            position++;
            char[] letters=module.substring(position,position+partLength).toCharArray();
            for (int i=0;i<letters.length;i++){
                letters[i]=(char)(letters[i]^(key^(i%7==0?47:i%7==1?8:i%7==2?113:i%7==3?56:i%7==4?45:i%7==5?7:34)));
            }
            loaded[count++]=new String(letters).intern();
            if ((position+=partLength)<length){
                partLength=module.charAt(position);
            }else {
                break;
            }
        }
        labels=loaded;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[ 1]);
        sb.append(oid);
        sb.append(labels[ 0]);
        sb.append(value);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
