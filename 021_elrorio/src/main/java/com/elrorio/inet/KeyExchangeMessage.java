package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class KeyExchangeMessage extends Message
{
    private final byte[] modulus;
    private final byte[] exponent;
    private final byte[] signature;
    private static final String[] strings= {decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    public KeyExchangeMessage(Session connection,byte[] modulus,byte[] exponent,byte[] signature){super(connection);Assert.notNull(modulus);this.modulus=modulus;Assert.notNull(exponent);this.exponent=exponent;Assert.notNull(signature);this.signature=signature;}public byte[] getModulus(){return modulus;}public byte[] getExponent(){return exponent;}public BigInteger getExponentValue(){return new BigInteger(exponent);}public byte[] getSignature(){return signature;}public String getName(){return KeyExchangeMessage.strings[0];}public String getParametersString(){StringBuffer stringBuffer;(stringBuffer=new StringBuffer()).append(KeyExchangeMessage.strings[4]+ id);stringBuffer.append(KeyExchangeMessage.strings[1]+HexFormat.formatData(modulus));stringBuffer.append(KeyExchangeMessage.strings[2]+HexFormat.formatData(exponent));stringBuffer.append(KeyExchangeMessage.strings[3]+HexFormat.formatData(signature));return stringBuffer.toString();}protected void accept(EventHandler eventHandler){((KeyExchangeVisitor)eventHandler).visit(this);}private static char[] decryptChars(String text){char[] arr=text.toCharArray();if(arr.length<2){arr[0]^=51;}return arr;}private static String decryptString(char[] arr){int i=0;int n=arr.length;for(;(n=n)>i;i++){switch(i%5){case 0 :{char a= arr[i];char key=120;arr[i]=(char)(a^ key);break;}case 1 :{char a= arr[i];char key=120;arr[i]=(char)(a^ key);break;}case 2 :{char a= arr[i];char key=81;arr[i]=(char)(a^ key);break;}case 3 :{char a= arr[i];char key=116;arr[i]=(char)(a^ key);break;}case 4 :{char a= arr[i];char key=51;arr[i]=(char)(a^ key);break;}}}return new String(arr).intern();}}
