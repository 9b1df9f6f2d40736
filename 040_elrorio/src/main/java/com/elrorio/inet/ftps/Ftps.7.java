package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.dc;
import com.elrorio.util.m.g;
import com.elrorio.util.m.h;
import com.elrorio.util.m.j;
import com.elrorio.util.uc;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

public class Ftps {

    private static final int a = 8192;

    private static final h c;

    private String g = null;

    private String h = null;

    private String i = null;

    private ConnectionStrategy j = Ftps.AUTH_TLS;

    private FtpFileParser l = null;

    private String s = null;

    private String u = null;

    private String v_2;

    private TransferMode x = new BinaryMode();

    private volatile boolean z = false;

    private int C = 8192;

    private DeflaterOutputStream M = null;

    private int T = -1;

    private File db = null;

    public static int jb;


    private abstract class TransferMode {

        private final int code;

        private TransferMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public abstract long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException;
    }

    private class AutoMode extends TransferMode {

        private static final String STRING;

        // Decodes the obfuscated string constant
        static {
            int[] keys = {110, 12, 127, 93, 46};
            char[] chars = "".toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ keys[n % 5]);
            }
            STRING = new String(chars).intern();
        }

        private AutoMode() {
            super(0);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            return modeFor(fileName).transmit(in, out, fileName, send, totalBytes, offset);
        }

        private TransferMode modeFor(String fileName) {
            return isTextFile(fileName) ? new TextMode() : new BinaryMode();
        }

        private boolean isTextFile(String fileName) {
            MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
            String contentType = fileTypeMap.getContentType(fileName);
            try {
                MimeType mimeType = new MimeType(contentType);
                return mimeType.getPrimaryType().equals(STRING);
            } catch (MimeTypeParseException e) {
                return false;
            }
        }
    }

    private class BinaryMode extends TransferMode {

        private BinaryMode() {
            super(2);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            long total = 0;
            byte[] buf = new byte[C];
            int i;
            try {
                String localPath = "";
                if (db != null) {
                    localPath = db.getAbsolutePath();
                }
                if (totalBytes == 0)
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, localPath, send, total + offset, 0, totalBytes));
                for (i = in.read(buf); i != -1; i = in.read(buf)) {
                    if (interrupted())
                        break;
                    out.write(buf, 0, i);
                    out.flush();
                    total += i;
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, localPath, send, total + offset, i, totalBytes));
                }
                return total;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private class TextMode extends TransferMode {

        private static final String[] STRINGS = new String[2];

        // Decodes the obfuscated string constants
        static {
            int[] keys = {27, 51, 3, 109, 2};
            String[] encoded = {"", ""};
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ keys[k % 5]);
                }
                STRINGS[n] = new String(chars).intern();
            }
        }

        private TextMode() {
            super(1);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            try {
                long total = 0;
                String eol = System.getProperties().getProperty(STRINGS[1]);
                byte[] eol1, eol2;
                int i;
                if (send == 0) {
                    eol1 = eol.getBytes();
                    eol2 = STRINGS[0].getBytes();
                } else {
                    eol1 = STRINGS[0].getBytes();
                    eol2 = eol.getBytes();
                }
                int control = 0;
                if (totalBytes == 0) {
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, v_2, send, total + offset, 0, totalBytes));
                }
                long nextUpdate = total + C;
                ByteArrayOutputStream lineBuf = new ByteArrayOutputStream();

                String localPath = "";
                if (db != null) {
                    localPath = db.getAbsolutePath();
                }
                for (i = in.read(); i != -1 && !z; i = in.read()) {
                    if (i == eol1[control]) {
                        if (++control == eol1.length) {
                            lineBuf.write(eol2);
                            total += eol2.length;
                            control = 0;
                        }
                    } else {
                        if (control > 0) {
                            // a partial line separator is written as is, followed by the unconverted byte
                            lineBuf.write(eol1, 0, control);
                            total += control;
                            control = 0;
                        } else if (send == 0) {
                            i = Ftps.a(i, getDiskEncoding(), getWireEncoding());
                        } else {
                            i = Ftps.a(i, getWireEncoding(), getDiskEncoding());
                        }
                        lineBuf.write(i);
                        total++;
                    }
                    if (total < nextUpdate) {
                        continue;
                    }
                    byte[] data = lineBuf.toByteArray();
                    out.write(lineBuf.toByteArray());
                    out.flush();
                    lineBuf.reset();
                    if (b()) {
                        fireEvent(new FtpProgressEvent(this, fileName, localPath, send, total + offset, data.length, totalBytes));
                        nextUpdate = total + C;
                    }
                }

                byte[] data = lineBuf.toByteArray();
                if (0 < data.length) {
                    out.write(data);
                    lineBuf.reset();
                }
                out.flush();
                fireEvent(new FtpProgressEvent(TextMode.this, fileName, fileName, localPath, send, total + offset, data.length, totalBytes));
                return total;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    public static interface ConnectionStrategy {
        void authenticate(FtpsClient client, String userName, String password, String account)
                throws FtpException;

        FtpsClient createClient(Ftps component, ConnectionParameters connectionParameters, SSLContext sslContext, String[] enabledCipherSuites, Logger log)
                throws FtpException;

    }

    private static class DefaultStrategy implements ConnectionStrategy {

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            if (client.userName(userName).getCode() > 300) {
                client.password(password);
            }
            if (account != null) {
                client.account(account);
            }
        }

        public FtpsClient createClient(Ftps component, ConnectionParameters connectionParameters, SSLContext sslContext, String[] enabledCipherSuites, Logger log)
                throws FtpException {
            return FtpsClient.openPlain(component, connectionParameters, sslContext, enabledCipherSuites, log);
        }

    }

    private static class AuthTlsStrategy extends DefaultStrategy {

        private static final String[] STRINGS = new String[2];

        // Decodes the obfuscated string constants
        static {
            int[] keys = {115, 60, 46, 34, 72};
            String[] encoded = {"", ""};
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ keys[k % 5]);
                }
                STRINGS[n] = new String(chars).intern();
            }
        }

        private AuthTlsStrategy() {
            super();
        }

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            client.authorize(STRINGS[0]);
            boolean verified = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (!verified) {
                throw new FtpException(STRINGS[1]);
            }
            super.authenticate(client, userName, password, account);
            client.bufferSize();
            try {
                client.protectionLevel('P');
            } catch (FtpException ex) {
                client.protectionLevel('C');
            }
        }

    }

    private static class ImplicitSslStrategy extends DefaultStrategy {

        private static final String STRING;

        // Decodes the obfuscated string constant
        static {
            int[] keys = {50, 3, 126, 19, 57};
            char[] chars = "".toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ keys[n % 5]);
            }
            STRING = new String(chars).intern();
        }

        private ImplicitSslStrategy() {
            super();
        }

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            boolean verified = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (!verified)
                throw new FtpException(STRING);

            super.authenticate(client, userName, password, account);
            try {
                client.bufferSize();
                client.protectionLevel('P');
            } catch (FtpException ex) {
                // failures while setting up protection are ignored
            }
        }

        public FtpsClient createClient(Ftps component, ConnectionParameters connectionParameters, SSLContext sslContext, String[] enabledCipherSuites, Logger log)
                throws FtpException {
            return FtpsClient.openProtected(component, connectionParameters, sslContext, enabledCipherSuites, log);
        }

    }


    private static final class DataConnectionInputStream extends InputStream {

        private final InputStream input;

        private final Socket socket;

        private final Ftps ftps;

        private DataConnectionInputStream(Ftps ftps, Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            input = this.socket.getInputStream();
        }

        public int available() throws IOException {
            return input.available();
        }

        public void close() throws IOException {
            dc.a(input);
            dc.a(socket);
            try {
                ftps.readResponse();
            } catch (FtpException ex) {
            }
        }

        public void mark(int readLimit) {
            input.mark(readLimit);
        }

        public boolean markSupported() {
            return input.markSupported();
        }

        public int read() throws IOException {
            return input.read();
        }

        public int read(byte[] b) throws IOException {
            return input.read(b);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return input.read(b, off, len);
        }

        public void reset() throws IOException {
            input.reset();
        }

        public long skip(long n) throws IOException {
            return input.skip(n);
        }
    }


    private static final class DataConnectionOutputStream extends OutputStream {

        private final OutputStream output;

        private final Socket socket;

        private final Ftps ftps;

        private DataConnectionOutputStream(Ftps ftps, Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            output = this.socket.getOutputStream();
        }

        public void close() throws IOException {
            dc.a(output);
            dc.a(socket);
            try {
                ftps.readResponse();
            } catch (FtpException ex) {
            }
        }

        public void flush() throws IOException {
            output.flush();
        }

        public void write(int b) throws IOException {
            output.write(b);
        }

        public void write(byte[] b) throws IOException {
            output.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            output.write(b, off, len);
        }
    }

    public void setAccount(String account) {
        this.u = account;
    }


    private void a(InputStream in, OutputStream out, String fileName, long totalBytes, long offset)
            throws FtpException {
        long start = 0;
        long total = 0;

        if (i()) {
            M = new DeflaterOutputStream(out);

            start = System.currentTimeMillis();
            total = x.transmit(in, M, fileName, 0, totalBytes, offset);

        } else {
            start = System.currentTimeMillis();
            total = x.transmit(in, out, fileName, 0, totalBytes, offset);
        }
        long elapsed = System.currentTimeMillis() - start;
        // Fire upload event
        String localPath = "";
        if (db != null)
            localPath = db.getAbsolutePath();
        fireEvent(new FtpUploadEvent(this, fileName, v_2, localPath, total, elapsed));
    }

    public synchronized String getAccount() {
        return u;
    }

    private g h(String fileName) throws FtpException {
        try {
            if (uc.a(fileName)) {
                return c.a(fileName);
            }
            return new j();
        } catch (Exception ex) {
            throw new FtpException(ex);
        }
    }
}
