package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.AS400Parser;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.NTParser;
import com.elrorio.inet.ftp.UnixParser;
import com.elrorio.inet.ftp.VMSParser;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.dc;
import com.elrorio.util.m.h;
import com.elrorio.util.wb;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.SSLHandshakeException;

public class Ftps {

    private static final int a = 8192;
    private static final h c;
    private static final int d = 1080;
    private static final String e;

    private ContextFactory f = new ContextFactory();

    private String g = null;
    // character encoding used to read listings
    private String h = null;
    private String i = null;
    private ConnectionStrategy j = Ftps.AUTH_TLS;
    // local working directory
    private File k = null;
    private FtpFileParser l = null;
    private FtpsClient m = null;

    private LinkedList n = new LinkedList();
    private String s = null;
    private String v_2;
    private String w = null;
    private TransferMode x = new BinaryMode();
    // passive data connections when set
    private boolean A = true;
    private ServerSocketUtil.PortRange E = new ServerSocketUtil.PortRange(0, 0);
    private int G;
    private boolean J = false;
    private boolean K = false;
    private boolean L = false;
    private DeflaterOutputStream M = null;
    private InflaterInputStream N = null;
    private String Q = null;
    private File db = null;
    public static int jb;
    private static final String[] kb;

    private void c() {
        try {
            // finish() writes the remaining compressed data before close. The field is cleared so
            // the stream is never reused.
            M.finish();
            M.close();
        } catch (Exception exception) {
        }
        M = null;
    }

    private void d() {
        try {
            N.close();
        } catch (Exception exception) {
        }
        N = null;
    }

    private void d(String s) throws FtpException {
        String s1 = v_2;
        setDir(s);
        try {
            for (Enumeration enumeration = getDirListing(""); enumeration
                    .hasMoreElements();) {
                FtpFile ftpfile = (FtpFile) enumeration.nextElement();
                String s2 = ftpfile.getFilename();
                boolean flag = ftpfile.isDirectory();
                if (!flag) {
                    deleteFile(s2);
                    continue;
                }
                // A directory for which a(ftpfile) is true is skipped rather than recursed into.
                flag = a(ftpfile);
                if (!flag)
                    deleteDir(s2, true);
            }

        } catch (Throwable throwable) {
            // The remote directory is restored before the exception is rethrown, so callers keep
            // their position.
            setDir(s1);
            throw throwable;
        }
        setDir(s1);
        // s itself is removed only after its contents are gone, from the restored parent
        // directory.
        if (!a(s))
            deleteDir(s);
    }

    private void a(OutputStream outputstream, String s, long l) throws FtpException {
        e();
        long l1 = 0L;
        if (x instanceof AutoMode)
            f(s);
        try {
            l1 = getFilesize(s);
        } catch (FtpException ftpexception) {
            // A failed size lookup is tolerated unless J is set, and the size then stays 0.
            if (J)
                throw ftpexception;
        }
        // The data connection must be set up before the restart offset and RETR are sent.
        k();
        if (l > 0L)
            m.restart(Long.toString(l));
        Socket socket = m.retrieve(s);
        try {
            InputStream inputstream = a(socket);
            long l2 = System.currentTimeMillis();

            long sz = x.transmit(inputstream, outputstream, s, 1, l1, l);

            long l3 = System.currentTimeMillis();
            String s1 = "";
            if (db != null)
                s1 = db.getAbsolutePath();
            fireEvent(new FtpDownloadEvent(this, s, v_2, s1, sz, l3 - l2));
        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            // The socket is closed on both paths; the inflater is released first, and only when
            // i() holds.
            if (i()) {
                if (N != null)
                    d();
                dc.a(socket);
            } else {
                dc.a(socket);
            }
            // This runs after the data socket is closed so the server's closing reply can be
            // consumed.
            l();
        }
    }

    private void e() {
        if (m == null || m.isClosed())
            throw new IllegalStateException(kb[31]);
        else
            return;
    }

    private void f() {
        if (isConnected())
            throw new IllegalStateException(kb[39]);
        else
            return;
    }

    private void g() {
        String s = ".";
        try {
            // Falls back to "." if the canonical path cannot be resolved.
            s = (new File(".")).getCanonicalPath().replace('\\', '/');
        } catch (IOException ioexception) {
        }
        k = new File(s);
    }

    private void a(Vector vector, File file, String s)
            throws FtpException {
        try {
            Enumeration enumeration = vector.elements();
            // A trailing separator is added so setDir returns to the base after e() has walked
            // down.
            if (!s.endsWith("/") && !s.endsWith("\\"))
                s = s + "/";
            while (enumeration.hasMoreElements()) {
                String s1 = (String) enumeration.nextElement();
                e(wb.a(file, new File(s1), false));
                setDir(s);
            }

        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage());
        }
    }

    private void b(Vector vector, File file)
            throws FtpException {
        Enumeration enumeration = vector.elements();
        do {
            if (!enumeration.hasMoreElements())
                break;
            String s = (String) enumeration.nextElement();
            File file1 = new File(s);
            String s1 = "";
            try {
                s1 = wb.a(file, file1, false);
            } catch (IOException ioexception) {
                throw new FtpException(ioexception.getMessage());
            }
            // An empty result is skipped, so no directory is made for the base itself.
            if (s1 != null && !s1.equals(""))
                makeLocalDir(s1);
        } while (true);
    }

    /**
     * Creates parents first, then each level, changing into it. For example, "a/b" ends with the
     * working directory at b. makeDir failures are ignored so that existing directories are
     * reused.
     */
    private void e(String s) throws FtpException {
        File file = new File(s);
        String s1 = file.getParent();
        if (s1 != null)
            e(file.getParent());
        s1 = file.getName();
        try {
            if (s1 != null && !s1.equals(""))
                makeDir(s1);
        } catch (FtpException ftpexception) {
            // ignore on purpose
        }
        setDir(s1);
    }

    private static void a(RandomAccessFile file) {
        try {
            file.close();
        } catch (Exception e) {
        }
    }

    // picks the transfer mode from the file's MIME type
    private synchronized void f(String s) throws FtpException {
        // The type is guessed from the file name alone. Any failure to parse it becomes an
        // FtpException.
        String s1 = (new MimetypesFileTypeMap()).getContentType(s);
        try {
            boolean flag = (new MimeType(s1)).getPrimaryType().equals(kb[47]);
            // a(...) is only called when G differs from the value wanted for this file type.
            if (flag && G == 2) {
                a(1);
                return;
            }
            if (flag) {
                return;
            }
            if (G == 2) {
                return;
            }
            a(2);
        } catch (Exception exception) {
            throw new FtpException(kb[46], exception);
        }
    }

    private void h() {
        try {
            m.quit();
        } catch (Exception e) {
        }
    }

    private synchronized void b(int i) {
        if (i < getDataPortStart())
            throw new IllegalArgumentException(kb[4]);
        // The new end must not fall below the current start. The range is replaced, not mutated.
        E = new ServerSocketUtil.PortRange(E.start, i);
    }

    private synchronized void c(int i) {
        if (i > getDataPortEnd()) {
            throw new IllegalArgumentException(kb[45]);
        } else {
            // The new start must not exceed the current end.
            E = new ServerSocketUtil.PortRange(i, E.end);
            return;
        }
    }

    private boolean i() {
        return K && L;
    }

    /**
     * This is true when Q is set or w contains '@'.
     */
    private boolean j() {
        String s = Q;
        if (s != null) {
            return true;
        }
        s = w;
        if (s == null) {
            return false;
        }
        return s.indexOf("@") != -1;
    }

    private InputStreamReader b(InputStream inputstream) throws FtpException {
        try {
            // Without a configured encoding the platform default charset is used.
            if (h == null || h.length() <= 0)
                return new InputStreamReader(inputstream);
            else
                return new InputStreamReader(inputstream, h);
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    private void k() throws FtpException {
        if (A)
            m.passive(j());
        else
            m.dataPort(E);
    }

    private Vector b(Socket socket) throws FtpException {
        BufferedReader bufferedreader = null;
        try {
            InputStream inputstream = a(socket);

            bufferedreader = new BufferedReader(b(inputstream));
            Vector vector = new Vector();
            for (String s = bufferedreader.readLine(); s != null; s = bufferedreader
                    .readLine())
                vector.addElement(s);

            return vector;
        } catch (IOException ioexception) {
            // A handshake failure on the data channel yields an empty listing instead of an error.
            if (ioexception instanceof SSLHandshakeException)
                return new Vector();
            else
                throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            if (i()) {
                if (N != null)
                    d();
                dc.a(bufferedreader);
                dc.a(socket);
            } else {
                dc.a(bufferedreader);
                dc.a(socket);
            }
            l();
        }
    }

    // reads the final reply when the last one was only preliminary
    private void l() {
        Response response = m.getLastResponse();

        // Only a 1xx reply is preliminary, so the final reply is read just in that case. Errors
        // are swallowed so the finally blocks that call this never throw over the real outcome.
        if (response.getCode() < 200)
            try {
                m.readResponse();
            } catch (FtpException ftpexception) {
                // ignore on purpose
            }

    }

    private synchronized String g(String s) {
        int i = s.length() - 1;
        // Walks back to the character after the last '/'. For example, "a/b/c.txt" stops at index
        // 4 and returns "c.txt". A name with no slash comes back whole.
        for (; i > 0 && s.charAt(i - 1) != '/'; i--)
            ;
        return s.substring(i, s.length());
    }

    /**
     * Takes the first whitespace token of the reply text that contains the base name of s1, else
     * the last token, and drops one trailing '.'. For example, "150 FILE: x.dat." with s1
     * "up/x.dat" gives "x.dat". If s1 is null the last token is used; if s is null the result is
     * "".
     */
    private synchronized String c(String s, String s1) {
        String s2 = "";
        if (s1 != null && s != null) {
            s1 = g(s1);
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            while (stringtokenizer.hasMoreElements()) {
                String s3 = (String) stringtokenizer.nextElement();
                if (s3.indexOf(s1) != -1) {
                    s2 = s3;
                    break;
                }
            }
            if (s2.equals("")) {
                StringTokenizer stringtokenizer1 = new StringTokenizer(s);
                while (stringtokenizer1.hasMoreElements())
                    s2 = (String) stringtokenizer1.nextElement();
            }
        } else if (s1 == null && s != null) {
            StringTokenizer stringtokenizer2 = new StringTokenizer(s);
            while (stringtokenizer2.hasMoreElements())
                s2 = (String) stringtokenizer2.nextElement();
        }
        if (s2.endsWith("."))
            s2 = s2.substring(0, s2.length() - 1);
        return s2;
    }

    private void m() throws FtpException {
        if (!isFeatureSupported(kb[5])) {
            return;
        } else {
            m.sendCommand(kb[5]);
            readResponse();
            // L is set only after the reply was read without error. i() needs both K and L.
            L = true;
            return;
        }
    }

    /**
     * A parser is chosen only once. Any unmatched type or failure results in UnixParser.
     */
    private void n() {
        if (l != null) {
            return;
        }
        try {
            String systemType = getSystemType();
            StringTokenizer stringtokenizer = new StringTokenizer(systemType);
            // An empty system type throws here and falls through to the UnixParser default.
            String codes = stringtokenizer.nextToken();
            if (codes.equalsIgnoreCase(kb[44])) {
                setFtpFileParser(new NTParser());
                return;
            }
            if (codes.equalsIgnoreCase(kb[42])) {
                setFtpFileParser(new VMSParser());
                return;
            }
            if (codes.equalsIgnoreCase(kb[43])) {
                setFtpFileParser(new AS400Parser());
                return;
            } else {
                setFtpFileParser(new UnixParser());
                return;
            }
        } catch (Exception exception) {
        }
        setFtpFileParser(new UnixParser());
    }

    /**
     * Re-encodes a single byte from charset s to charset s1. The value is returned unchanged if
     * either name is null or empty, or if both name the same charset. Only the first output byte
     * is kept, and as a byte it can come back negative.
     */
    private static int a(int i, String s, String s1) throws IOException {
        if (s == null || s1 == null)
            return i;
        if (s.length() == 0 || s1.length() == 0)
            return i;
        if (s.equalsIgnoreCase(s1))
            return i;
        byte abyte0[] = new byte[1];
        abyte0[0] = (byte) i;
        String s2 = new String(abyte0, s);
        abyte0 = s2.getBytes(s1);
        return abyte0[0];
    }

    private String a(InputStream inputstream, String s, boolean flag, long l, long l1, boolean flag1) throws FtpException {
        OutputStream outputstream;
        Socket socket;
        if ((x instanceof AutoMode))
            f(s);
        socket = null;
        try {
            k();
            if (flag1)
                socket = m.storeUnique(s);
            else
                socket = flag ? m.append(s) : m.store(s);
            outputstream = socket.getOutputStream();

            String s1;

            // For a unique store the name comes from the server's reply, not from s, and that name
            // is returned.
            if (flag1) {
                a(inputstream, outputstream, c(m.getLastResponse().toString(), s), l, l1);
                s1 = c(m.getLastResponse().toString(), s);
            } else{
                a(inputstream, outputstream, s, l, l1);
                s1 = m.getLastResponse().toString();
            }

            return s1;

        } catch (FtpException ftpexception) {
            throw ftpexception;
        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            // The deflater is finished before the socket closes, or its trailing data would be
            // lost.
            if (i()) {
                if (M != null)
                    c();
                dc.a(socket);
            } else {
                dc.a(socket);
            }
            l();
        }
    }
}
