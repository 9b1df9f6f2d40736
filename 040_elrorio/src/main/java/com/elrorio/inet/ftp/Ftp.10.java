package com.elrorio.inet.ftp;

import com.elrorio.util.PathUtil;
import com.elrorio.util.StringUtil;
import com.elrorio.util.handler.Handler;
import com.elrorio.util.handler.HandlerFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final HandlerFactory logger;

    private File localDir;                 //local file directory
    private FtpFileParser fileParser;      //our parser
    private FtpImplementation implementation;

    private Vector entries;

    private static final String[] messages;

    /**
     * <p>Retrieves the remote directory listing and converts each subdir
     * into a list of references to files.
     */
    public synchronized Vector<FtpFile> getRemoteFileObjectList(String remoteDir) throws FtpException {
        // The server's working directory changes during the walk, so the lock is held throughout.
        // The recursive calls re-enter the same lock.
        synchronized (this) {
            //first get ftp dir listing
            Enumeration filelist = getDirListing();
            Vector<FtpFile> v = new Vector();
            String[] test = FtpEvent.getFlags();
            String current = getDir();
            boolean more = current.endsWith("/");
            if (test == null) {
                if (!more && !current.endsWith("\\")) {
                    current += "/";
                }
                more = filelist.hasMoreElements();
            }
            while (more) {
                FtpFile theFile = (FtpFile) filelist.nextElement();
                if (test != null) {
                    return v;
                }
                if (!theFile.isDirectory()) {
                    v.add(theFile);
                } else if (!isDotEntry(theFile)) {
                    String curr = getDir();
                    // The recursive call lists whatever the server's current directory is, so the
                    // change must come first and the old directory must be restored after it for
                    // the outer listing to continue.
                    setDir(theFile.getFilename());
                    v.addAll(getRemoteFileObjectList(current));
                    setDir(curr);
                }
                more = filelist.hasMoreElements();
            }
            return v;
        }
    }

    private void makeDirectories(Vector filenames,
                                 File roots) throws FtpException {
        String[] test = FtpEvent.getFlags();
        try {
            Enumeration elist = filenames.elements();
            String defdir = getDir();
            boolean more = defdir.endsWith("/");
            if (test == null) {
                if (!more && !defdir.endsWith("\\")) {
                    defdir += "/";
                }
                more = elist.hasMoreElements();
            }
            while (more) {
                String t1 = (String) elist.nextElement();
                t1 = PathUtil.getRelativePath(roots, new File(t1), false);
                makeDirTree(t1);
                // makeDirTree leaves the session inside the deepest directory it made, so each
                // relative path must start again from the base directory.
                setDir(defdir);
                if (test != null) {
                    return;
                }
                more = elist.hasMoreElements();
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage());
        }
    }

    private void makeLocalDirectories(Vector filenames,
                                      File roots) throws FtpException {
        String[] test = FtpEvent.getFlags();
        Enumeration elist = filenames.elements();
        while (elist.hasMoreElements()) {
            String t1 = (String) elist.nextElement();
            File f = new File(t1);
            String dir = "";
            try {
                dir = PathUtil.getRelativePath(roots, f, false);
            } catch (IOException ioexc) {
                throw new FtpException(ioexc.getMessage());
            }
            // An empty relative path means the file sits at the root, so there is no directory to
            // make.
            if (dir != null
                    && !dir.equals("")) {
                makeLocalDir(dir);
            }
            if (test != null) {
                break;
            }
        }
    }

    /**
     * <p>Creates each directory of the given path on the server,
     * changing into it as it goes. Failures to create a directory are ignored.
     */
    private void makeDirTree(String dir) throws FtpException {
        String[] test = FtpEvent.getFlags();
        File dirTree = new File(dir);
        String pname = dirTree.getParent();
        // Parents are made first, and each level ends in setDir, so "a/b/c" makes a, enters a,
        // makes b, enters b, makes c, then enters c.
        if (test == null) {
            if (pname != null) {
                makeDirTree(dirTree.getParent());
            }
            pname = dirTree.getName();
        }

        try {
            if (pname != null
                    && !pname.equals(""))//an empty name means there is no dir to make
            {
                makeDir(pname);
            }
        } catch (FtpException ex) {
        }
        setDir(pname);
    }

    private String computeCrc(InputStream in) throws FtpException {
        try {
            CRCComputer cc = new CRCComputer();
            return Long.toHexString(cc.compute(in, in.available()));
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    /**
     * <p>Computes the CRC checksum of a local file.
     */
    public String getLocalChecksum(File file) throws FtpException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return computeCrc(in);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    /**
     * <p>Returns the CRC checksum of a remote file as reported by the server.  Throws
     * FtpException if the server does not support it or the command fails.
     */
    public String getRemoteFileChecksum(String source) throws FtpException {
        String[] test = FtpEvent.getFlags();
        String[] m = messages;
        if (isFeatureSupported(m[15])) {
            String cmd = m[20] + source;
            String str = "";
            try {
                str = issueCommandCheck(cmd);
            } catch (FtpException e) {
                // The file name is taken as everything after the first space of the command.
                int i = cmd.indexOf(" ");
                source = cmd.substring(i + 1, cmd.length());
                if (test != null
                        || source.indexOf(" ") == -1) {
                    throw e;
                }
                //if space in file name, must put quotes around it
                cmd = cmd.substring(0, i + 1) + "\"" + cmd.substring(i + 1, cmd.length())
                        + "\"";
                str = issueCommandCheck(cmd);
            }
            // The second whitespace-separated token of the reply is returned. A reply with fewer
            // than two tokens throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(str);
            st.nextToken();
            return st.nextToken();
        } else {
            throw new FtpException(messages[21]);
        }
    }

    private boolean checksumMatches(InputStream in,
                                    String source) throws FtpException {
        try {
            String localCrc = computeCrc(in);

            String remoteCrc = getRemoteFileChecksum(source);
            // The local value is lower-case hex from Long.toHexString, so case is ignored when
            // comparing.
            return localCrc.equalsIgnoreCase(remoteCrc) ? true : false;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    /**
     * <p>Creates all the parent directories that don't exist, just like mkdir -p
     */
    private void createParentDirs(File file) {
        String parent = file.getParent();
        String[] test = FtpEvent.getFlags();
        File parentDir = new File(parent);
        if (test == null) {
            if (parentDir.exists()) {
                return;
            }
            // Outer directories are made before inner ones.
            createParentDirs(parentDir);
            parentDir.mkdir();
        }
    }

    private void initLocalDir() {
        synchronized (this) {
            String dir = ".";

            try {
                File temp = new File(dir);
                // If the canonical path cannot be read, the plain "." is kept.
                dir = temp.getCanonicalPath()
                        .replace('\\', '/');
            } catch (IOException ioexc) {
            }

            localDir = new File(dir);
        }
    }

    private Handler resolveHandler(String transferMethod) throws FtpException {
        try {
            // An empty method name selects Handler.DEFAULT. Any failure to create a handler
            // becomes an FtpException that keeps its cause.
            return StringUtil.isNotEmpty(transferMethod)
                    ? logger.create(transferMethod)
                    : Handler.DEFAULT;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

}
