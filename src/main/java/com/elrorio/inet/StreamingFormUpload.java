package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class StreamingFormUpload extends HttpRequest {
    private boolean streaming = false;
    public static final String label=unscrambleString(scrambleChars(""));
    private static final String[] strings4;

    public StreamingFormUpload(String url) throws InetException2 {
        super(url, strings4[13]);
    try {
        setContentType(strings4[2]);
    } catch (ClientException ex) {   throw new InetException2(ex.getMessage(), ex);}
  }

   @Override
   public void addField(String label, String value) {
        try {
            MimeMessage message = new MimeMessage();


            MimeHeader header = new MimeHeader(strings4[5], strings4[4]);
            header.setFolding(false);
            if(label.length()>0) header.addField(new NameValuePair(strings4[6], "" + label + ""));
            message.setHeader(header);

            message.setText(value);
            enqueue(message);
        }
        catch(ClientException ex) {}
        catch(InetException2 ex) {   ex.printStackTrace();  }
     }

     @Override
     public void appendField(Credentials auth) {
        addField(auth.getUsername(),auth.getPassword());
     }


     public boolean isStreaming() {
        return streaming;
    }

    public void addFile(String label, String filename, File file) throws InetException2 {
        streaming = true;
        MimeMessage message=null;

        try {
            message = new MimeMessage();

            MimeHeader header = new MimeHeader(strings4[5], strings4[4]);
            header.setFolding(false);
            if(label.length()>0) header.addField(new NameValuePair(strings4[6], "" + label + ""));

            header.addField(new NameValuePair(strings4[9], ((filename.length() == 0) ? "" + file.getName() + "" : "" + filename + "")));

            message.setHeader(header);


            MimetypesFileTypeMap typemap = new MimetypesFileTypeMap();
            String content_type = typemap.getContentType(file.getName());
            if (content_type == null)
                content_type = strings4[11];

            message.setHeader(new MimeHeader(strings4[3], content_type));

            MimeType mime_type = new MimeType(content_type);
            String mime = mime_type.getPrimaryType();
            if (mime != null && mime.equals(strings4[8]))
                message.setHeader(new MimeHeader(strings4[7], strings4[10]));
            else
                message.setHeader(new MimeHeader(strings4[7], strings4[12]));
        }
        catch (MimeTypeParseException e) {
            try { message.setHeader(new MimeHeader(strings4[7], strings4[10])); }
            catch(ClientException cex) { throw new InetException2(cex.getMessage(),cex); }
        }
        catch (Exception e) {
            throw new InetException2(e.getMessage(),e);
        }
        message.setFile(file);
        enqueue(message);
    }

    public void addFileContent(String label, String filename, File file) throws InetException2 {
        streaming = false;
        MimeMessage message=null;
        byte[] contents=null;
        try {
            try (InputStream is = Files.newInputStream(file.toPath())) {
                byte[] buffer = new byte[2048];
                int bytesRead;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((bytesRead = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }


                contents = bos.toByteArray();

                message = new MimeMessage();

                MimeHeader header = new MimeHeader(strings4[5], strings4[4]);
                header.setFolding(false);
                if (label.length() > 0)
                    header.addField(new NameValuePair(strings4[6], "" + label + ""));

                header.addField(new NameValuePair(strings4[9], ((filename.length() == 0) ? "" + file.getName() + "" : "" + filename + "")));

                message.setHeader(header);


                MimetypesFileTypeMap typemap = new MimetypesFileTypeMap();
                String content_type = typemap.getContentType(file.getName());
                if (content_type == null)
                    content_type = strings4[11];

                message.setHeader(new MimeHeader(strings4[3], content_type));

                MimeType mime_type = new MimeType(content_type);
                String mime = mime_type.getPrimaryType();
                if (mime != null && mime.equals(strings4[8]))
                    message.setHeader(new MimeHeader(strings4[7], strings4[10]));
                else
                    message.setHeader(new MimeHeader(strings4[7], strings4[12]));
            }
        }
        catch (MimeTypeParseException e) {
            try { message.setHeader(new MimeHeader(strings4[7], strings4[10])); }
            catch(ClientException cex) { throw new InetException2(cex.getMessage(),cex); }
        }
        catch (Exception e) {
            throw new InetException2(e.getMessage(),e);
        }

        message.setBody(contents);
        enqueue(message);

    }

    public void addBytes(String label, String filename, byte[] contents) throws InetException2 {
        streaming = false;

        MimeMessage message=null;

        try {
            message = new MimeMessage();


            MimeHeader header = new MimeHeader(strings4[5], strings4[4]);
            header.setFolding(false);
            if(label.length()>0) header.addField(new NameValuePair(strings4[6], "" + label + ""));

            header.addField(new NameValuePair(strings4[9], "" + filename + ""));

            message.setHeader(header);


            MimetypesFileTypeMap typemap = new MimetypesFileTypeMap();
            String content_type = typemap.getContentType(filename);
            if (content_type == null)
                content_type = strings4[11];

            message.setHeader(new MimeHeader(strings4[3], content_type));

            MimeType mime_type = new MimeType(content_type);
            String mime = mime_type.getPrimaryType();
            if (mime != null && mime.equals(strings4[8]))
                message.setHeader(new MimeHeader(strings4[7], strings4[10]));
            else
                message.setHeader(new MimeHeader(strings4[7], strings4[12]));
        }
        catch (MimeTypeParseException e) {
            try { message.setHeader(new MimeHeader(strings4[7], strings4[10])); }
            catch(ClientException cex) { throw new InetException2(cex.getMessage(),cex); }
        }
        catch (Exception e) {
            throw new InetException2(e.getMessage(),e);
        }


        message.setBody(contents);
        enqueue(message);
    }

    private void enqueue(MimeMessage message) throws InetException2 {
        synchronized (this) {
            try {
                parts.addElement(message);

                // the first part sets the request header with a generated boundary
                if (getBoundary() == null) {

                    String bound = new String(strings4[0]) + Long.toString(System.currentTimeMillis());

                    MimeHeader header = new MimeHeader(strings4[3], strings4[2]);
                    header.addField(new NameValuePair(strings4[1], bound));
                    setHeader(header);
                    contentType = new String(strings4[2]);

                }
            } catch (ClientException ex) { throw new InetException2(ex.getMessage(), ex); }
        }
    }

     private static char[] scrambleChars(String data) {
        char[] arr= data.toCharArray();
        if(arr.length<2) arr[0]^=(char)118;
        return arr;
    }

    private static String unscrambleString(char[] array) {

        for(int i=0, j=array.length;i<j;i++)
            array[i]^=i%5==0?(char)12:(i%5==1?(char)1:(i%5==2?(char)81:(i%5==3?(char)28:(char)118)));

        return new String(array).intern();
    }

    static {
        strings4=new String[14];

        strings4[0]=unscrambleString(scrambleChars(""));
        strings4[1]=unscrambleString(scrambleChars(""));
        strings4[2]=unscrambleString(scrambleChars(""));
        strings4[3]=unscrambleString(scrambleChars(""));
        strings4[4]=unscrambleString(scrambleChars(""));
        strings4[5]=unscrambleString(scrambleChars(""));
        strings4[6]=unscrambleString(scrambleChars(""));
        strings4[7]=unscrambleString(scrambleChars(""));
        strings4[8]=unscrambleString(scrambleChars(""));
        strings4[9]=unscrambleString(scrambleChars(""));
        strings4[10]=unscrambleString(scrambleChars(""));
        strings4[11]=unscrambleString(scrambleChars(""));
        strings4[12]=unscrambleString(scrambleChars(""));
        strings4[13]=unscrambleString(scrambleChars(""));
    }
}
