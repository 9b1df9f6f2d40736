package com.elrorio.inet.http;

import com.elrorio.inet.mime.HeaderField;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.mime.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Model of an HTTP request that carries parameters and
 * files as message parts.
 */

public class FileUploadRequest extends HttpRequest {

  // indicates if HttpRequest contains
  // binary uploads
  private boolean uploading = false;

  public static final String LABEL;

  private static final String[] strings2;

  static {
    String[] values = new String[14];
    LABEL = decode(toChars(""));
    values[0] = decode(toChars(""));
    values[1] = decode(toChars(""));
    values[2] = decode(toChars(""));
    values[3] = decode(toChars(""));
    values[4] = decode(toChars(""));
    values[5] = decode(toChars(""));
    values[6] = decode(toChars(""));
    values[7] = decode(toChars(""));
    values[8] = decode(toChars(""));
    values[9] = decode(toChars(""));
    values[10] = decode(toChars(""));
    values[11] = decode(toChars(""));
    values[12] = decode(toChars(""));
    values[13] = decode(toChars(""));
    strings2 = values;
  }


  /**
   * Constructs an <tt>FileUploadRequest</tt>.
   *
   * @param url		Request URL.
   */

  public FileUploadRequest(String url)
                                throws HttpException {

    super(url, strings2[0]);

    try {
      setContentType(strings2[1]);
    }
    catch(MimeException ex) {
      throw new HttpException(ex.getMessage(), ex);
    }
  }


  /**
   * <p>Assigns a name-value pair to the request.</p>
   *
   * <p>This method is used for cases where the request requires
   * additional parameters to be specified.</p>
   *
   * @param name	Name of the parameter.
   * @param value	Value of the parameter.
   */

  @Override
  public void addParameterEntry(String name, String value) {

    try {

      MimeMessage paramBody = new MimeMessage();

      HeaderField headField = new HeaderField(strings2[5], strings2[9]);
      headField.setWrapping(false);

      if(name.length() > 0) {
        // specify field name parameter
        headField.putAttribute(new NameValuePair(strings2[4], "" + name + ""));
      }

      paramBody.setHeader(headField);
      paramBody.setText(value);

      addPart2(paramBody);
    }
    catch(MimeException ex) {
      // can safely ignore
    }
    catch(HttpException ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Adds a parameter to the request.
   */

  @Override
  public void addParameter(Parameter param) {

    addParameterEntry(param.getName(), param.getValue());
  }


  /**
   * Checks if FileUpload includes binary
   * attachments.
   */

  public boolean isUploading() {
    return this.uploading;
  }


  /**
   * Associates a file to upload. The file is added
   * as a part of this request.
   *
   *
   * @param fieldName	Name of the field upload.
   * @param filename	Name to associate to file. If empty, the original
   *			name is used.
   * @param file		File object.
   */

  public void addFile(String fieldName, String filename, File file)
                                   throws HttpException {

    uploading = true;

    MimeMessage fileBody = null;
bypass_1:
{
    try {

      fileBody = new MimeMessage();

      HeaderField field = new HeaderField(strings2[5], strings2[9]);
      field.setWrapping(false);

      if(fieldName.length() > 0) {
        // specify field name parameter
        field.putAttribute(new NameValuePair(strings2[4], "" + fieldName + ""));
      }


      if(filename.length() == 0) {
        filename = file.getName();
        filename = "" + filename + "";
      }
      else {
        // use specified filename
        filename = "" + filename + "";
      }

      // specify field filename parameter
      field.putAttribute(new NameValuePair(strings2[8], filename));

      // set header
      fileBody.setHeader(field);


      // determine mime type of MimeMessage

      MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();

      String mimeType = mimeTypes.getContentType(file.getName());

      if(mimeType == null) {
        mimeType = strings2[7];
      }

      HeaderField mimeTypeHeader = new HeaderField(strings2[11], mimeType);
      fileBody.setHeader(mimeTypeHeader);

      mimeType = (new MimeType(mimeType)).getPrimaryType();

      if(mimeType != null && mimeType.equals(strings2[3])) {

        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
        if(!HttpRequest.verbose) break bypass_1;
      }

      HeaderField extraHeader = new HeaderField(strings2[2], strings2[6]);
      fileBody.setHeader(extraHeader);

    }
    catch(MimeTypeParseException ex) {
      try {
        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
      }
      catch(MimeException ex2) {
        throw new HttpException(ex2.getMessage(), ex2);
      }
    }
    catch(Exception ex) {
      throw new HttpException(ex.getMessage(), ex);
    }
}


    // set file to body
    fileBody.setFile(file);


    // add to body of post request
    addPart2(fileBody);
  }


  /**
   * Reads the content of a file and adds it as a
   * part of this request. Unlike <tt>addFile</tt>,
   * the bytes of the file are read right away.
   *
   *
   * @param fieldName	Field name to use for reference at the server.
   * @param filename	File name to use for reference.
   * @param file		File to include in request.
   *
   * @see addFile
   */

  public void addFileBytes(String fieldName, String filename,
                           File file) throws HttpException {

    uploading = false;

    MimeMessage fileBody = null;

    byte[] content = null;
    FileInputStream in = null;
bypass_1:
{
    try {
      in = new FileInputStream(file);
      byte[] buffer = new byte[2048];
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      int rd = 0;
      while((rd = in.read(buffer)) != -1) {
        os.write(buffer, 0, rd);
        if(HttpRequest.verbose) break;
      }
      content = os.toByteArray();
      // create message
      fileBody = new MimeMessage();

      // create field
      HeaderField field = new HeaderField(strings2[5], strings2[9]);
      field.setWrapping(false);

      if(fieldName.length() > 0) {
        // specify field name parameter
        field.putAttribute(new NameValuePair(strings2[4], "" + fieldName + ""));
      }

      if(filename.length() == 0) {
        filename = file.getName();
        filename = "" + filename + "";
      }
      else {
        // use specified filename
        filename = "" + filename + "";
      }

      field.putAttribute(new NameValuePair(strings2[8], filename));
      fileBody.setHeader(field);

      // determine mime type of MimeMessage

      MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();

      String mimeType = mimeTypes.getContentType(file.getName());

      if(mimeType == null) {
        mimeType = strings2[7];
      }

      HeaderField mimeTypeHeader = new HeaderField(strings2[11], mimeType);
      fileBody.setHeader(mimeTypeHeader);

      mimeType = (new MimeType(mimeType)).getPrimaryType();

      if(mimeType != null && mimeType.equals(strings2[3])) {
        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
        if(!HttpRequest.verbose) break bypass_1;
      }

      HeaderField extraHeader = new HeaderField(strings2[2], strings2[6]);
      fileBody.setHeader(extraHeader);
    }
    catch(MimeTypeParseException ex) {
      try {
        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
      }
      catch(MimeException ex2) {
        throw new HttpException(ex2.getMessage(), ex2);
      }
    }
    catch(Exception ex) {
      throw new HttpException(ex.getMessage(), ex);
    }
    finally {
      if(in != null) {
        try {
          in.close();
        }
        catch(IOException ex) {
          // ignore
        }
      }
    }
}

    // set file bytes to body of message
    fileBody.setContent(content);

    // add to body of post request
    addPart2(fileBody);
  }


  /**
   * Adds the specified bytes as a part of this
   * request.
   *
   *
   * @param fieldName	Field name to use for reference at the server.
   * @param filename	File name to use for reference.
   * @param file		Bytes to include in request.
   *
   * @see addFile
   */

  public void addBytes(String fieldName, String filename,
                       byte[] file)
                    throws HttpException {

    uploading = false;

    MimeMessage fileBody = null;
bypass_1:
{
    try {

      fileBody = new MimeMessage();

      HeaderField field = new HeaderField(strings2[5], strings2[9]);
      field.setWrapping(false);

      if(fieldName.length() > 0) {
        // specify field name parameter
        field.putAttribute(new NameValuePair(strings2[4], "" + fieldName + ""));
      }

      // specify field filename parameter
      field.putAttribute(new NameValuePair(strings2[8], "" + filename + ""));

      // set header
      fileBody.setHeader(field);


      // determine mime type of MimeMessage

      MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();

      String mimeType = mimeTypes.getContentType(filename);

      if(mimeType == null) {
        mimeType = strings2[7];
      }

      HeaderField mimeTypeHeader = new HeaderField(strings2[11], mimeType);
      fileBody.setHeader(mimeTypeHeader);

      mimeType = (new MimeType(mimeType)).getPrimaryType();

      if(mimeType != null && mimeType.equals(strings2[3])) {

        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
        if(!HttpRequest.verbose) break bypass_1;
      }

      HeaderField extraHeader = new HeaderField(strings2[2], strings2[6]);
      fileBody.setHeader(extraHeader);

    }
    catch(MimeTypeParseException ex) {
      try {
        HeaderField extraHeader = new HeaderField(strings2[2], strings2[10]);
        fileBody.setHeader(extraHeader);
      }
      catch(MimeException ex2) {
        throw new HttpException(ex2.getMessage(), ex2);
      }
    }
    catch(Exception ex) {
      throw new HttpException(ex.getMessage(), ex);
    }
}


    // set file bytes to body of message
    fileBody.setContent(file);

    // add to body of post request
    addPart2(fileBody);
  }


  /**
   * Adds MimeMessage to FileUploadRequest as message
   * part.
   *
   * @param body	Attachment to include in request.
   */

  private void addPart2(MimeMessage body)
                throws HttpException {
    synchronized(this){

    try {

      // add body to MIME message parts
      parts.addElement(body);

      // if no header is set yet, create one
      // with a boundary parameter
      if(getHeader() == null) {

        String boundary = new String(strings2[12]) + Long.toString
            (System.currentTimeMillis());

        // create head
        HeaderField head = new HeaderField(strings2[11], strings2[1]);

        // set boundary parameter
        head.putAttribute(new NameValuePair(strings2[13], boundary));

        // set header
        setHeader(head);

        // set content type
        contentType = new String(strings2[1]);
      }
    }
    catch(MimeException ex) {
      throw new HttpException(ex.getMessage(), ex);
    }
    }
  }




  private static char[] toChars(String s) {
    char result[] = s.toCharArray();

    if(result.length < 2)
      result[0] ^= 58;

    return result;
  }

  private static String decode(char a[]) {
    char a1[] = a;
    int i2 = a1.length;
     for(int i1 = 0; i2 > i1; i2 = a1.length) {
        int j = i1;
        char c = a1[j];
        int i;
        switch(i1 % 5) {
          default:
              i = 58;
              break;

          case 0: // '\0'
              i = 94;
              break;

          case 1: // '\001'
              i = 71;
              break;

          case 2: // '\002'
              i = 28;
              break;

          case 3: // '\003'
              i = 39;
              break;

          case 4: // '\004'
              i = 58;
              break;
        }
        a1[j] = (char)(c ^ i);
        i1++;
     }

    return new String(a1).intern();
  }



}
