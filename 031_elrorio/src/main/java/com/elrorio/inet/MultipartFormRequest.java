package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MultipartFormRequest extends UrlRequest {

    private boolean fromFile = false;
    public static final String ENCODED_NAME = xorDecode(stringToXorChars(""));

    private static final String[] STRINGS = {
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
            xorDecode(stringToXorChars("")), xorDecode(stringToXorChars(""))};

    public MultipartFormRequest(String url) throws RequestException {
        super(url, STRINGS[13]);
        try {
            setContentType(STRINGS[3]);
        } catch (MessageException e) {
            throw new RequestException(e.getMessage(), e);
        }
    }

    @Override
    public void addParameter(String name, String value) {
        try {
            MimePart part = new MimePart();
            MimeMessage2 header = new MimeMessage2(STRINGS[12], STRINGS[9]);
            header.setLineFolding(false);
            if (name.length() > 0) {
                header.putPart(new NameValuePair3(STRINGS[8], "" + name + ""));
            }
            part.setHeader(header);
            part.setText(value);
            appendPart(part);
        } catch (MessageException e) {
            // message errors are ignored
        } catch (RequestException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addParameter(FormParameter param) {
        this.addParameter(param.getName(), param.getValue());
    }

    public boolean isFromFile() {
        return this.fromFile;
    }

    public void uploadFile(String name, String filename, File file) throws RequestException {
        this.fromFile = true;

        MimePart part = null;
        try {
            part = new MimePart();
            MimeMessage2 contentDisposition = new MimeMessage2(STRINGS[12], STRINGS[9]);
            contentDisposition.setLineFolding(false);
            if (name.length() > 0) {
                contentDisposition.putPart(new NameValuePair3(STRINGS[8], "" + name + ""));
            }

            contentDisposition.putPart(new NameValuePair3(STRINGS[7], filename.length() == 0 ? "" + file.getName() + "" : "" + filename + ""));
            part.setHeader(contentDisposition);
            String mimeType = (new MimetypesFileTypeMap()).getContentType(file.getName());
            if (mimeType == null) {
                mimeType = STRINGS[11];
            }

            part.setHeader(new MimeMessage2(STRINGS[0], mimeType));
            String yet = (new MimeType(mimeType)).getPrimaryType();
            if (yet == null || !yet.equals(STRINGS[4])) {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
            } else {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
                if (UrlRequest.flowState != 0) {
                    part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
                }
            }
        } catch (MimeTypeParseException e) {
            try {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
            } catch (MessageException e1) {
                throw new RequestException(e1.getMessage(), e1);
            }
        } catch (Exception e) {
            throw new RequestException(e.getMessage(), e);
        }

        part.setFile(file);
        this.appendPart(part);
    }

    public void uploadStream(String name, String filename, File file) throws RequestException {
        int guard = UrlRequest.flowState;
        this.fromFile = false;
        MimePart part = null;
        byte[] buf = null;
        InputStream fs = null;

        try {
            Throwable primaryError = null;

            try {
                fs = Files.newInputStream(file.toPath());
                byte[] mimeType = new byte[2048];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int yet = 0;

                do {
                    if ((yet = fs.read(mimeType)) == -1) {
                        break;
                    }

                    bos.write(mimeType, 0, yet);
                } while(guard == 0);

                buf = bos.toByteArray();
                part = new MimePart();
                MimeMessage2 contentDisposition = new MimeMessage2(STRINGS[12], STRINGS[9]);
                contentDisposition.setLineFolding(false);
                if (name.length() > 0) {
                    contentDisposition.putPart(new NameValuePair3(STRINGS[8], "" + name + ""));
                }

                contentDisposition.putPart(new NameValuePair3(STRINGS[7], filename.length() == 0 ? "" + file.getName() + "" : "" + filename + ""));
                part.setHeader(contentDisposition);
                String contentType = (new MimetypesFileTypeMap()).getContentType(file.getName());
                if (contentType == null) {
                    contentType = STRINGS[11];
                }

                part.setHeader(new MimeMessage2(STRINGS[0], contentType));
                String yet2 = (new MimeType(contentType)).getPrimaryType();
                if (yet2 != null && yet2.equals(STRINGS[4])) {
                    part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
                    if (guard != 0) {
                        part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
                    }
                } else {
                    part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
                }
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if (fs != null) {
                    if (primaryError != null) {
                        try {
                            fs.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        fs.close();
                    }
                }

            }
        } catch (MimeTypeParseException e) {
            try {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
            } catch (MessageException e1) {
                throw new RequestException(e1.getMessage(), e1);
            }
        } catch (Exception e) {
            throw new RequestException(e.getMessage(), e);
        }

        part.setRawContent(buf);
        this.appendPart(part);
    }

    public void uploadBytes(String name, String filename, byte[] buf) throws RequestException {
        this.fromFile = false;
        MimePart part = null;

        try {
            part = new MimePart();
            MimeMessage2 contentDisposition = new MimeMessage2(STRINGS[12], STRINGS[9]);
            contentDisposition.setLineFolding(false);
            if (name.length() > 0) {
                contentDisposition.putPart(new NameValuePair3(STRINGS[8], "" + name + ""));
            }

            contentDisposition.putPart(new NameValuePair3(STRINGS[7], "" + filename + ""));
            part.setHeader(contentDisposition);
            String contentType = (new MimetypesFileTypeMap()).getContentType(filename);
            if (contentType == null) {
                contentType = STRINGS[11];
            }

            part.setHeader(new MimeMessage2(STRINGS[0], contentType));
            String yet = (new MimeType(contentType)).getPrimaryType();
            if (yet != null && yet.equals(STRINGS[4])) {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
                if (UrlRequest.flowState != 0) {
                    part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
                }
            } else {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[5]));
            }
        } catch (MimeTypeParseException e) {
            try {
                part.setHeader(new MimeMessage2(STRINGS[10], STRINGS[6]));
            } catch (MessageException e1) {
                throw new RequestException(e1.getMessage(), e1);
            }
        } catch (Exception e) {
            throw new RequestException(e.getMessage(), e);
        }

        part.setRawContent(buf);
        this.appendPart(part);
    }

    private void appendPart(MimePart part) throws RequestException {
        synchronized(this) {
            try {
                this.parts.addElement(part);
                if (this.getContentTypeHeader() == null) {
                    String boundary = (new String(STRINGS[2])) + Long.toString(System.currentTimeMillis());
                    MimeMessage2 header = new MimeMessage2(STRINGS[0], STRINGS[3]);
                    header.putPart(new NameValuePair3(STRINGS[1], boundary));
                    this.addHeader(header);
                    this.contentType = new String(STRINGS[3]);
                }
            } catch (MessageException e) {
                 throw new RequestException(e.getMessage(), e);
            }

        }
    }

    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int len = input.length;

        for(int i = 0; i < len; ++i) {
            char xorVal;
            switch (i % 5) {
                case 0:
                    xorVal = ';';
                    break;
                case 1:
                    xorVal = 'l';
                    break;
                case 2:
                    xorVal = '5';
                    break;
                case 3:
                    xorVal = 'A';
                    break;
                default:
                    xorVal = 'L';
            }

            result[i] = (char)(result[i] ^ xorVal);
        }

        return (new String(result)).intern();
    }
}
