package com.elrorio.ftpapplet;

import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.MimePart;
import com.elrorio.inet.NameValuePair2;
import com.elrorio.inet.ProtocolClient;
import com.elrorio.inet.SslConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JOptionPane;

public class RemoteFile {
    private boolean valid = false;
    private File file = null;
    private String source = null;
    private String parameters = null;
    private boolean remote = false;
    private boolean alternateProtocol = false;
    private static final String authName;
    private static final String authValue;
    private static final String contentName;
    private static final String uploadName;
    private static final String userAgent;
    private static final String[] strings;
    private static final int MAX_BUFFER = 4096;
    public static RemoteFile current = null;
    public static FtpBrowser app = null;

    static {
        authName = decryptString(encodeChars(""));
        authValue = decryptString(encodeChars(""));
        contentName = decryptString(encodeChars(""));
        uploadName = decryptString(encodeChars(""));
        userAgent = decryptString(encodeChars(""));
        strings = new String[] {
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
            decryptString(encodeChars("")),
        };
    }

    public RemoteFile(boolean valid, File file, String source, boolean alternateProtocol, String parameters, boolean remote) {
        this.valid = valid;
        this.file = file;
        this.source = source;
        this.alternateProtocol = alternateProtocol;
        this.parameters = parameters;
        this.remote = remote;
    }

    public boolean isValid() {
        return valid;
    }

    public File getFile() {
        return file;
    }

    public String getSource() {
        return source;
    }

    public String getParameters() {
        return parameters;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isAlternateProtocol() {
        return alternateProtocol;
    }

    public static RemoteFile download(String src, String par)  {
        long start_time = System.currentTimeMillis();
        try {
            URL url = null;
            try {
                url = new URL(src);
            } catch (Exception e) {
            }
            if (url != null) {
                HttpRequest request  = new HttpRequest(src, userAgent);
                request.addParam(new NameValuePair2(authName, authValue));
                if (par != null) {
                    String[] headers = par.split("");
                    for (int i = 0; i < headers.length; i++) {
                        String[] keyPair = headers[i].trim().split("");
                        request.setHeader(keyPair[0], keyPair[1]);
                        if (FtpBrowser.debugMode) {
                            break;
                        }
                    }
                }
                String tmp = System.getProperty(strings[3]);
                File temporaryFile = new File(tmp + strings[7]);
                if (temporaryFile.exists()) {
                    temporaryFile.delete();
                }
                BufferedWriter writer = new BufferedWriter(new FileWriter(temporaryFile));
                boolean isAltProto = false;
                MimePart response = null;
                if (url.getProtocol().toLowerCase().equals(strings[2])) {
                    response = new ProtocolClient().execute(request);
                    writer.write(response.getText());
                } else if (url.getProtocol().toLowerCase().equals(strings[0])) {
                    isAltProto = true;
                    response = new SslConnection().execute(request);
                    writer.write(response.getText());
                } else {
                    writer.flush();
                    writer.close();
                    throw new Exception(strings[6]);
                }
                writer.flush();
                writer.close();
                long time_span = System.currentTimeMillis() - start_time;
                app.getConnectionManager().log(strings[5] + new Long(time_span).toString() + strings[9]);
                current = new RemoteFile(true, temporaryFile, src, isAltProto, par, true);
                app.getConnectionManager().log(strings[8] + response.getSize() + "");
            } else if (src != null ) {
                File sourceFile = new File(src);
                current = new RemoteFile(true, sourceFile, sourceFile.getAbsolutePath(), false, par, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(app.getContainer(), app.localize(strings[1]), app.localize(strings[4]), JOptionPane.WARNING_MESSAGE);
        }
        return current;
    }

    public static void upload(File source) throws Exception {
        try {
            long start_time = System.currentTimeMillis();
            if (current != null) {
                if (current.isRemote()) {
                    HttpRequest request = new HttpRequest(current.getSource(), userAgent);
                    request.addParam(new NameValuePair2(authName, contentName));
                    request.addParam(new NameValuePair2(uploadName, readFile(source)));
                    if (current.getParameters() != null) {
                        String[] headers = current.getParameters().split("");
                        for (int i = 0; i < headers.length; i++) {
                            String[] keyPair = headers[i].split("");
                            request.setHeader(keyPair[0], keyPair[1]);
                            if (FtpBrowser.debugMode) {
                                break;
                            }
                        }
                    }
                    if (!current.isAlternateProtocol()) {
                        new ProtocolClient().execute(request);
                    } else {
                        new SslConnection().execute(request);
                    }
                    long time_span = System.currentTimeMillis() - start_time;
                    app.getConnectionManager().log(strings[10] + new Long(time_span).toString() + strings[9]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static String readFile(File source) throws Exception {
        FileReader fileReader = new FileReader(source);
        StringWriter writer = new StringWriter();
        char[] buf = new char[MAX_BUFFER];
        int readSize = 0;
        int offset = 0;
        while ((readSize = fileReader.read(buf)) != -1) {
            writer.write(buf, offset, readSize);
            if (FtpBrowser.debugMode) {
                break;
            }
        }
        writer.flush();
        writer.close();
        fileReader.close();
        return writer.toString();
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++)
            chars[i] ^= (i % 5 == 0) ? 111 : (i % 5 == 1) ? 99 : (i % 5 == 2) ? 27 : (i % 5 == 3) ? 47 : 18;
        return (new String(chars)).intern();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 18;
        return chars;
    }
}
