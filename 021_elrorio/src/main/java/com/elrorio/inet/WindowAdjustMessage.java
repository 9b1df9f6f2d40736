package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowAdjustMessage extends Message2 implements MessageVisitor, Acceptable
{
    private static final String[] strings; public static final int TYPE=0x005d;private final long recipientChannel;private final long bytesToAdd;public static WindowAdjustMessage readFrom(InputStream inputStream)throws IOException{Assert.notNull(inputStream);return new WindowAdjustMessage(UnsignedInt.readUnsignedIntChecked(inputStream),UnsignedInt.readUnsignedIntChecked(inputStream));}public WindowAdjustMessage(long recipientChannel,long bytesToAdd){super(TYPE);this.recipientChannel=recipientChannel;this.bytesToAdd=bytesToAdd;}public void writeTo(OutputStream outputStream)throws IOException{super.writeTo(outputStream);UnsignedInt.writeUnsignedIntChecked(recipientChannel,outputStream);UnsignedInt.writeUnsignedIntChecked(bytesToAdd,outputStream);}public long getRecipientChannel(){return recipientChannel;}public long getBytesToAdd(){return bytesToAdd;}public void accept(ChannelVisitor channelVisitor){Assert.notNull(channelVisitor);channelVisitor.visit(recipientChannel,this);}public void accept(WindowVisitor windowVisitor){Assert.notNull(windowVisitor);windowVisitor.visit(this);}public String toString(){StringBuffer stringBuffer;(stringBuffer=new StringBuffer()).append(WindowAdjustMessage.strings[2]);stringBuffer.append(WindowAdjustMessage.strings[0]+recipientChannel);stringBuffer.append(WindowAdjustMessage.strings[1]+bytesToAdd);return stringBuffer.toString();}static{String[] values= {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};strings= values;}private static char[] decryptChars(String text){char[] arr=text.toCharArray();if(arr.length<2){arr[0]^=14;}return arr;}private static String decryptString(char[] arr){int i=0;int n=arr.length;for(;(n=n)>i;i++){switch(i%5){case 0: {char c= arr[i];char key=70;arr[i]=(char)(c^ key );break;}case 1: {char c= arr[i];char key=47;arr[i]=(char)(c^ key );break;}case 2: {char c= arr[i];char key=123;arr[i]=(char)(c^ key );break;}case 3: {char c= arr[i];char key=8;arr[i]=(char)(c^ key );break;}case 4: {char c= arr[i];char key=14;arr[i]=(char)(c^ key );break;}}}
        return new String(arr).intern();}}
