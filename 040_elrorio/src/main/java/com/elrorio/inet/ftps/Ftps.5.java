package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.CRCComputer;
import com.elrorio.inet.ftp.FtpEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.util.dc;
import com.elrorio.util.m.h;
import com.elrorio.util.v;
import com.elrorio.util.wb;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

public class Ftps {

    public static final String UP_DIR;
    private static final int a = 8192;
    private static final h c;
    private static final int d = 1080;
    private static final String e;
    private ContextFactory f = new ContextFactory();
    private String g = null;
    private String i = null;
    private FtpsClient m = null;
    private LinkedList n = new LinkedList();
    private FtpsCertificateVerifier o = null;
    private String v_2;
    private int G;
    private InflaterInputStream N = null;
    private Vector hb = new Vector();
    private HashMap<String, FtpsUploadItem> ib = new HashMap<>();
    public static int jb;
    private static final String[] kb;

    // Spreads the items round-robin over the given number of upload threads and waits for them to finish.
    private void a(String remoteDir, boolean binary, String mask, Vector uploadItems, File localDir, int threads) throws FtpException, IOException {
        hb.clear();
        ib.clear();
        int size = uploadItems.size();
        Vector groups = new Vector();
        for (int nIndex = 0; nIndex < threads; nIndex++)
            groups.add(new Vector());

        int groupIndex = 0;
        // Round-robin: item n goes to group n mod threads. For example, 5 items over 2 threads
        // gives groups {0,2,4} and {1,3}.
        for (int nIndex = 0; nIndex < size; nIndex++) {
            if (groupIndex >= groups.size())
                groupIndex = 0;
            Vector group = (Vector) groups.get(groupIndex);
            group.add(uploadItems.get(nIndex));
            groups.setElementAt(group, groupIndex++);
        }

        for (int nIndex = 0; nIndex < groups.size(); nIndex++) {
            Vector group = (Vector) groups.get(nIndex);
            // Empty groups start no thread, so asking for more threads than items starts one
            // thread per item.
            if (group.size() != 0) {
                FtpsUploadItem item = new FtpsUploadItem(this, mask, group, remoteDir, localDir, binary);
                hb.add(item);
                for (int itemIndex = 0; itemIndex < group.size(); itemIndex++)
                    ib.put(group.get(itemIndex).toString(), item);
            }
        }

        for (int nIndex = 0; nIndex < hb.size(); nIndex++)
            ((FtpsUploadItem) hb.get(nIndex)).start();

        boolean failed = false;
        String errorMessage = null;
        // polls each thread until it is no longer connected
        for (int nIndex = 0; nIndex < hb.size(); nIndex++) {
            FtpsUploadItem item = (FtpsUploadItem) hb.get(nIndex);
            if (item.error()) {
                failed = true;
                errorMessage = item.getErrorMessage();
            }
            if (interrupted()) {
                abortUploadThreads();
                break;
            }
            if (item.getConnected()) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception exception) { }
                // Step back so the same thread is polled again after the 100 ms pause. The loop
                // moves on only once that thread is no longer connected, so this method returns
                // after every thread has finished. Only the last failing thread's message is kept.
                nIndex--;
            }
        }
        if (failed)
            throw new FtpException(errorMessage);
    }

    public void abortUploadThread(String uploadThreadName) {
        FtpsUploadItem item = ((FtpsUploadItem) (ib.get(uploadThreadName)));
        item.interruptTransfer();
    }

    public void abortUploadThreads() {
        FtpsUploadItem item = null;
        for (int nIndex = 0; nIndex < hb.size(); nIndex++) {
            item = (FtpsUploadItem)hb.get(nIndex);
            item.cancelTransfer();
        }	
    }

    public synchronized int getRecursiveDirectoryFileCount(String dir) {
        // Count is assigned only after the listing succeeds, so any FtpException yields 0.
        int count = 0;
        try {
            String startingDir = getDir();
            setDir(dir);
            String localDir = "";
            count = getRemoteFileList(localDir).size();
            setDir(startingDir);
            return count;
        }
        catch (FtpException exception) {
            return count;
        }
    }

    public synchronized long getRecursiveDirectorySize(String dir) {
        long size = 0;
        try {
            String startingDir = getDir();
            setDir(dir);
            Vector list = getRemoteFileList("");
            for (int nIndex = 0; nIndex < list.size(); nIndex++) {
                String currentFile = list.elementAt(nIndex).toString();
                long currentFileLength = getFilesize(currentFile);
                size += currentFileLength;
            }
            setDir(startingDir);
            return size;
        }
        catch (FtpException exception) {
            // On failure returns the sum of the sizes gathered so far.
            return size;
        }
    }

    public synchronized void uploadDir(File localDir, int retry, int retryTimeout, boolean binary, String mask) throws FtpException {
        v.a(localDir);
        v.a(localDir.isDirectory(), kb[10] + localDir);
        v.a(localDir.exists(), kb[10] + localDir);
        String remoteDir;
        String startingRemoteDir = v_2;
        try {
            // A failure here is ignored, so an existing remote directory of that name is reused.
            makeDir(localDir.getName());
        }
        catch (FtpException exception) { }
        setDir(localDir.getName());
        File startingLocalDir;
        startingLocalDir = getLocalDir();
        setLocalDir(localDir);
        Vector uploadItems = wb.g(localDir);
        a(wb.f(localDir), localDir, v_2);
        remoteDir = v_2;
        // Makes retry + 1 attempts in total. Between attempts it waits retryTimeout seconds and
        // reconnects. The starting directories are restored only on success.
        for (int retries = 0; retries <= retry; retries++) {
            boolean boolResult = interrupted();			
            if (boolResult)
                return;			
            boolResult = false;
            try {
                a(remoteDir, binary, mask, uploadItems, localDir);
                boolResult = true;
            }
            catch (Exception exception) {
                if (retries >= retry)
                    throw new FtpException(exception.getMessage());
                try {
                    Thread.sleep(retryTimeout * 1000);
                }
                catch (InterruptedException e2) { }
                disconnect();
                connect();
            }
            if (boolResult) {
                setDir(startingRemoteDir);
                setLocalDir(startingLocalDir);
                return;
            }							
        }
    }

    /**
     * Takes items from the head of the caller's vector and removes each one once it is handled. A
     * retry in uploadDir therefore resumes with whatever is left.
     */
    private void a(String remoteBaseDir, boolean binary, String mask, Vector uploadItems, File localDir) throws FtpException, IOException {
        while (uploadItems.size() > 0) {
            if (interrupted())
                return;
            String currentItem = (String)uploadItems.elementAt(0);
            File fileCurrentItem = new File(currentItem);
            String relativePath = wb.d(localDir, fileCurrentItem);
            String subDir = a(remoteBaseDir, relativePath);
            if (relativePath != null && !relativePath.equals("")) {
            	try
            	{
	                setDir(subDir);
	            }
	            catch (Exception exception) {
	                setDir(remoteBaseDir);
	                e(relativePath);
	            }                    	            	
            }

            if (fileCurrentItem.isFile()) {
				upload(mask, fileCurrentItem);				
				if (fileCurrentItem.length() > 0L) {
					if (binary && isFeatureSupported(kb[1])) {
						String currentDir = this.v_2;
						if (!currentDir.endsWith("/") && !currentDir.endsWith("\\"))
							currentDir = currentDir + "/";
						boolean boolResult = checksum(fileCurrentItem, currentDir + fileCurrentItem.getName());
						// The item stays in the list, so the next retry uploads it again.
						if (!boolResult)
							throw new FtpException(kb[0]);
						uploadItems.remove(currentItem);
					} else {
						uploadItems.remove(currentItem);
					}							
				} else {
	                uploadItems.remove(currentItem);
	            }	            	
            } else {
                uploadItems.remove(currentItem);
            }            
        }
    }

    /**
     * Joins with exactly one slash: "/pub" + "a" gives "/pub/a" and "/" + "a" gives "/a".
     */
    private String a(String prefix, String suffix) {
        if (prefix.endsWith("/"))
            return prefix + suffix;
        else
            return prefix +"/"+ suffix;
    }

    // Tells whether both paths name the same directory, one of them possibly with a trailing slash.
    private boolean b(String directoryA, String directoryB) {
        // For example, "/pub/" and "/pub" match. Two paths that both end in "/" match only when
        // they are equal.
        if (directoryA.equals(directoryB))
        	return true;
        else if (directoryA.endsWith("/") && !directoryB.endsWith("/"))
        	return directoryA.substring(0, directoryA.lastIndexOf("/")).equals(directoryB);
        else if (directoryB.endsWith("/") && !directoryA.endsWith("/"))
        	return directoryB.substring(0, directoryB.lastIndexOf("/")).equals(directoryA);
        else
            return false;
    }

    public synchronized String uploadUnique(String file) throws FtpException {
        return uploadUnique(new File(file));
    }

    public synchronized String uploadUnique(String file, boolean renameTemp) throws FtpException {
        return uploadUnique(new File(file), renameTemp);
    }

    public synchronized String uploadUnique(File file) throws FtpException {
        return uploadUnique(file, true);
    }

    public synchronized String uploadUnique(File file, boolean renameTemp) throws FtpException {
        InputStream input = b(file);
        if (renameTemp) {
            return uploadUnique(input, file.getName());
        }
        // Passing null as the name means the temporary name is not replaced.
        return uploadUnique(input, null);
    }

    public synchronized String uploadUnique(InputStream in, String file) throws FtpException {
        return a(in, file, false, 0L, 0L, true);
    }

    protected void fireEvent(FtpEvent event) {
        for (FtpListener listener : (LinkedList<FtpListener>) n) {
            event.accept(listener);
        }
    }

    private synchronized boolean b() {
        return n.size() > 0;
    }

    private static boolean a(File file) {
        return a(file.getName());
    }

    private static boolean a(FtpFile file) {
        return a(file.getFilename());
    }
    

    /**
     * "." and UP_DIR entries are skipped during recursion so that a listing never re-enters the
     * same or the parent directory.
     */
    private static boolean a(String filename) {
        if (filename.equals(".") || filename.equals(UP_DIR))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Returns the last path component of a possibly quoted path. For example, "\"/pub/files/\""
     * gives "files", "C:\\data\\" gives "data", and "/" or "\\" is returned as is.
     */
    private static String b(String dir) {
        dir = dir.trim();
        if (dir.startsWith("\""))
            dir = dir.substring(1, dir.lastIndexOf("\""));
        
        if (dir.equals("/") || dir.equals("\\")) {
            return dir;
        } else if (dir.endsWith("/"))
            dir = dir.substring(0, dir.length() - 1);
        else if (dir.endsWith("\\"))
            dir = dir.substring(0, dir.length() - 1);

        if (dir.indexOf("/") != -1)
            return dir.substring(dir.lastIndexOf("/") + 1);
        else if (dir.indexOf("\\") != -1)
            return dir.substring(dir.lastIndexOf("\\") + 1);

        return dir;
    }

    private static InputStream b(File file) throws FtpException {
        try {
            return new FileInputStream(file);
        }
        catch (FileNotFoundException exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    private static OutputStream c(File file) throws FtpException {
        try {
            return new FileOutputStream(file);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    // Tells whether the remote directory holds nothing but the "." and ".." entries.
    private boolean b(FtpFile file) throws FtpException {
        boolean dotsOnly = true;
        String startingDir = v_2;
        // Enters the directory to list it, then returns to the starting directory.
        setDir(file.getFilename());
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            FtpFile f = (FtpFile)files.nextElement();
            dotsOnly = dotsOnly && a(f);             
            if (!dotsOnly)
                break;
        }

        setDir(startingDir);
        return dotsOnly;
    }

    private String a(InputStream in) throws FtpException {
        try {
            // Checksums exactly in.available() bytes. For a fresh FileInputStream that is the file
            // length.
            long crc = new CRCComputer().compute(in, in.available());
            return Long.toHexString(crc);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    public String getLocalChecksum(File local) throws FtpException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(local);
            return a(in);
        }
        catch (IOException exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
        finally {
            // The stream is passed to dc.a on both the normal and the error path.
            dc.a(in);
        }
    }

    // Collects the paths of the empty subdirectories below the current remote directory.
    private Vector c(String currentDir) throws FtpException {
        Vector files = new Vector();
        Enumeration list = getDirListing();
        if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
            currentDir = currentDir +"/";
        }
        while (list.hasMoreElements()) {
            FtpFile file = (FtpFile)list.nextElement();
            if (file.isDirectory() && !a(file))
            {
                if (b(file)) {
                    files.add(currentDir + file.getFilename());
                } else {
                    String parent = this.v_2;
                    setDir(file.getFilename());
                    files.addAll(c(currentDir + file.getFilename()));
                    setDir(parent);
                }
            }
        }

        return files;
    }

    public String getRemoteFileChecksum(String file) throws FtpException {
        if (isFeatureSupported(kb[1])) {
            String command = kb[12] + file;
            String response;
            try {
                response = issueCommandCheck(command);
            }
            catch (FtpException exception) {
                int spaceIndex = command.indexOf(" ");
                String filename = command.substring(spaceIndex + 1, command.length());
                // Retries with the name quoted, but only when the name contains a space. Otherwise
                // the first failure is rethrown.
                if (filename.indexOf(" ") != -1) {
                    command = command.substring(0, spaceIndex + 1) +"\""+ command.substring(spaceIndex + 1, command.length()) + "\"";
                    response = issueCommandCheck(command);				
                } else
                    throw exception;
            }
            StringTokenizer tokens = new StringTokenizer(response);
            // skips the reply code
            tokens.nextToken();
            // The checksum is the second whitespace-separated token of the reply.
            return tokens.nextToken();
        }
        else
            throw new FtpException(kb[11]);
    }

    /**
     * Each file is prefixed with the current remote directory plus "/". Subdirectories are entered
     * and left again, so the current directory is unchanged on return.
     */
    public synchronized Vector getRemoteFileList(String currentDir) throws FtpException {
        Enumeration files = getDirListing();
        Vector result = new Vector();
        String directory = this.v_2;
        if (!directory.endsWith("/") && !directory.endsWith("\\")) {
            directory = directory +"/";
        }
        while (files.hasMoreElements()) {
        	FtpFile file = (FtpFile)files.nextElement();
    
            if (!file.isDirectory()) {
                result.add(directory + file.getFilename());
            } else if (!a(file)) {
                String parent = this.v_2;
                setDir(file.getFilename());
                result.addAll(getRemoteFileList(directory));
                setDir(parent);
            }            
        }

        return result;
    }

    private InputStream a(Socket socket) throws IOException {
        if (!i())
            return socket.getInputStream();
        // When i() holds, data arrives deflate-compressed. The inflating stream is kept in N.
        N = new InflaterInputStream(socket.getInputStream());
        return N;
    }

    private synchronized void a(int transferMode) throws FtpException {
        switch (transferMode) {
        case 0:
            break;

        case 1:
            if (this.G != 1)
				m.representationType("A");
            break;
			
        case 2:
            if (this.G != 2) 
            	m.representationType("I"); 
            break;
        	
        default:
            throw new FtpException(kb[24] + transferMode);
        }
        // Mode 0 sends nothing but still stores 0. The next request for 1 or 2 then always resends
        // TYPE. An unknown mode throws before the cached mode changes.
        this.G = transferMode;
    }

    private boolean a(InputStream in, String local) throws FtpException {
        try {
            String localCrc = a(in);
            String remoteCrc = getRemoteFileChecksum(local);
            // Case is ignored because a hex string from the server may differ in letter case from
            // Long.toHexString.
            return localCrc.equalsIgnoreCase(remoteCrc);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

}
