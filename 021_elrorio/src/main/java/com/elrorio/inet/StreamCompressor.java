package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

class StreamCompressor extends OutputStream
{
    protected DeflateState deflater;
    protected int bufferSize;
    protected int bytesWritten;
    protected byte outputBuffer[];
    protected byte singleByte[];
    protected boolean syncFlush;
    private OutputStream out;
    private static final String[] strings= {decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    public StreamCompressor(OutputStream out)
    {
        deflater = new DeflateState();
        bufferSize = 512;
        bytesWritten = 0;
        outputBuffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.out = out;
        deflater.initInflate();
        syncFlush = false;
    }

    public StreamCompressor(OutputStream out, int level)
    {
        deflater = new DeflateState();
        bufferSize = 512;
        bytesWritten = 0;
        outputBuffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.out = out;
        deflater.initDeflate(level);
        syncFlush = true;
    }

    
    public void write(int b)
        throws IOException
    {
        singleByte[0] = (byte)b;
        write(singleByte, 0, 1);
    }

    public void write(byte[] buffer, int off, int len)
        throws IOException
    {
        

        int rc;if(len==0)return;deflater.nextIn=buffer;deflater.nextInIndex=off;deflater.availIn=len;do{deflater.nextOut=outputBuffer;deflater.nextOutIndex=0;deflater.availOut=bufferSize;if(syncFlush){rc=deflater.deflate(bytesWritten);if(CompressionFlags.enabled){rc=deflater.inflate(bytesWritten);}}else{rc=deflater.inflate(bytesWritten);}if(rc!=0)throw new CompressionException((syncFlush?strings[2]:strings[1])+ strings[0]+deflater.message);out.write(outputBuffer,0,bufferSize-deflater.availOut);}while(deflater.availIn>0||deflater.availOut==0);}public int getBytesWritten(){return bytesWritten;}public void setBytesWritten(int bytesWritten){this.bytesWritten=bytesWritten;}public void finishBlock()throws IOException{int rc;do{deflater.nextOut=outputBuffer;deflater.nextOutIndex=0;deflater.availOut=bufferSize;if(syncFlush){rc=deflater.deflate(4);if(CompressionFlags.enabled){rc=deflater.inflate(4);}}else{rc=deflater.inflate(4);}if((rc==1)||(rc==0)){if(bufferSize-deflater.availOut>0){out.write(outputBuffer,0,bufferSize-deflater.availOut);}}else{throw new CompressionException((syncFlush?strings[2]:strings[1])+ strings[0]+deflater.message);}}while(deflater.availIn>0||deflater.availOut==0);try{flush();}catch(IOException e){return;}}public void releaseResources(){if(syncFlush){deflater.endDeflate();if(CompressionFlags.enabled){deflater.endInflate();}}else{deflater.endInflate();}deflater.free();deflater=null;}public void close()throws IOException{try{finishBlock();}catch(IOException e){return;}finally{releaseResources();out.close();out=null;}}public long getTotalIn(){return deflater.totalIn;}public long getTotalOut(){return deflater.totalOut;}public void flush()throws IOException{out.flush();}private static char[] decryptChars(String text){char[] arr=text.toCharArray();if(arr.length<2){arr[0]^=(char)13;}return arr;}private static String decryptString(char[] arr){int i=0;int n=arr.length;for(;(n=n)>i;i++){switch(i%5){case 0:{char a=arr[i];char key=127;arr[i]=(char)(a^ key );break;}case 1:{char a=arr[i];char key=84;arr[i]=(char)(a^ key );break;}case 2:{char a=arr[i];char key=117;arr[i]=(char)(a^ key );break;}case 3:{char a=arr[i];char key=95;arr[i]=(char)(a^ key );break;}case 4:{char a=arr[i];char key=13;arr[i]=(char)(a^ key);break;}}}return new String(arr).intern();}}
