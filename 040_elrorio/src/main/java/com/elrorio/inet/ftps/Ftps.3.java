package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.dc;
import com.elrorio.util.k.b;
import com.elrorio.util.m.h;
import com.elrorio.util.v;
import com.elrorio.util.wb;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import javax.net.ssl.SSLContext;

public class Ftps {

	private FtpsClient m = null;

	public static final String UP_DIR;

	private static final h c;

	private String w = null;

	/* proxy host, port and type */
	private String Q = null;
	private int R = 1080;
	private String S = Ftps.e;

	/* socket buffer sizes, -1 keeps the default */
	private int T = -1;
	private int U = -1;


	/**
	 * Connects to the server and optionally logs in.
	 */
	public synchronized void connect(boolean login) throws FtpException {
		ConnectionParameters cp;
		// An open connection is closed first so that connecting again replaces it.
		if (isConnected()) {
			disconnect();
		}
		if (Q == null) {
			cp = new ConnectionParameters(s, H, I);
		} else {
			cp = new ConnectionParameters(s, H, I, Q, R, O, P, S);
		}

		p.fine(kb[38] + s + kb[37]
				+ H);

		SSLContext ctx;
		// An explicitly set SSLContext takes precedence over the factory.
		if (q != null) {
			ctx = q;
		} else {
			ctx = f.getContext();
		}
		m = j.createClient(this, cp, ctx, y, p);
		m.setSendBufferSize(T);
		m.setReceiveBufferSize(U);

		if (i != null) {
			m.setPortAddress(i);
		}

		fireEvent(new FtpConnectedEvent(this, s));

		if (login) {
			login();
		}

		// A failed feature query only clears W. It does not fail the connect.
		a();

		// On failure v_2 keeps its previous value.
		try {
			v_2 = getDir();
		} catch (Exception e1) {
			// the current directory stays unknown
		}

		if (K) {
			m();
			return;
		}
		L = false;
	}

	private void a() {
		try {
			V = new Vector<>();
			Enumeration features = getFeatures();
			while (features.hasMoreElements()) {
				V.add(features.nextElement().toString());
			}
			W = true;
		} catch (FtpException e1) {
			W = false;
		}
	}

	public boolean getServerFeaturesCommandSuccessful() {
		return W;
	}

	public synchronized void deleteDir(String path, boolean recursive) throws FtpException {
		v.a((Object) path);
		e();
		if (recursive) {
			d(path);
			return;
		}
		m.removeDirectory(path);
		fireEvent(new FtpDeleteDirEvent(this, path, v_2));
	}

	public synchronized void deleteDir(String path) throws FtpException {
		deleteDir(path, false);
	}

	public synchronized void deleteFile(String path) throws FtpException {
		v.a((Object) path);
		e();
		m.delete(path);
		fireEvent(new FtpDeleteFileEvent(this, path, v_2));
	}

	public synchronized void disconnect() {

		// Does nothing when never connected or already closed, so a repeated call has no effect.
		if (m == null || m.isClosed()) {
			return;
		}

		h();

		m.close();
		fireEvent(new FtpDisconnectedEvent(this, s));
	}

	public
	synchronized void download(OutputStream out, String path)
			throws FtpException {
		a(out, path, 0L);
	}

	public synchronized File download
			(String localFile, String remoteFile)
			throws FtpException {

		File f = resolveLocalFile(localFile);
		OutputStream out = c(f);

		boolean result;

		try {
			db = f;
			download(out, remoteFile);
		} catch (FtpException te) {
			// A partly written file is kept so a later resume can continue it. Only an empty file
			// is removed.
			long length = f.length();
            if (length == 0) {
				f.delete();
			}
			throw te;
		} finally {
			// The stream is closed before the timestamp is set, so a later write cannot change the
			// modification time.
			dc.a(out);
			if (getPreserveDownloadTimestamp()) {
				result = f.setLastModified(getFileTimestamp(remoteFile).getTime());
				if (result) {
					p.fine(kb[21]
                        + f.getAbsolutePath()
							+ kb[8]
                        + new Date(f.lastModified()) + "]");
				} else {
					p.fine(kb[21]
                        + f.getAbsolutePath() + kb[22]);
				}
			}
		}
		return f;
	}

	/**
	 * Both paths are made absolute and normalized before comparing, so a name such as "../x" that
	 * resolves outside the local directory is rejected. With no local directory set, the root is
	 * the working directory.
	 */
	private File resolveLocalFile(String name) throws FtpException {
		File base = getLocalDir();
		File f = new File(base, name);
		Path root = (base == null ? new File("") : base).getAbsoluteFile().toPath().normalize();
		Path target = f.getAbsoluteFile().toPath().normalize();
		if (!target.startsWith(root)) {
			throw new FtpException("Local path is outside the local directory: " + name);
		}
		return f;
	}

	public synchronized File download(String path)
			throws FtpException {
		return download(path, path);
	}

	public synchronized void downloadDir (String path)
		throws FtpException {

		v.a((Object) path);
		e();

		Enumeration dirList;
		// The remote and local directories are restored in the finally block even when the
		// download fails.
		String cdir = v_2;
		FtpFile file;
		String newLocalDir;
		File localDir;

		setDir(path);
		localDir = getLocalDir();

		try {
			newLocalDir = b(path);

            if (!newLocalDir.equals(UP_DIR)) {
				setLocalDir(makeLocalDir(newLocalDir));
			}

			dirList = getDirListing();

			while (dirList.hasMoreElements() && !(interrupted())) {
				file = (FtpFile) dirList.nextElement();

				if (file.isDirectory()) {
					if (!a(file)) {
						// Checked before recursing so that a remote subdirectory name cannot place
						// files outside the local directory.
						resolveLocalFile(file.getFilename());
						downloadDir(file.getFilename());
					}
				} else {
					download(file.getFilename());
				}
			}

		} finally {
			setDir(cdir);
			setLocalDir(localDir);
		}
	}

	public synchronized void downloadDir(String path, int numRetries,
		boolean resume)
		throws FtpException {
		downloadDir(path, numRetries, 0, resume);
	}

	public synchronized void downloadDir(String path, int numRetries,
                                         int seconds, boolean resume)
        throws FtpException {

		v.a((Object) path);

		e();

		int count, sec;
		sec = seconds;

		String newLocalDir;
		String cdir;
		File localDir;

		String rdir;
		File ldir;
		Vector files;
		boolean done = false;

		cdir = this.v_2;
		setDir(path);
		localDir = getLocalDir();

		newLocalDir = b(path);

        if (!newLocalDir.equals(UP_DIR)) {
			File nld = makeLocalDir(newLocalDir);
			setLocalDir(nld);
		}
		files = getRemoteFileList(path);

		b(c(path), new File(path));

		rdir = v_2;
		ldir = getLocalDir();
		count = 0;
		// Runs numRetries + 1 attempts, for example numRetries 2 gives up to 3. After a failure it
		// waits the given seconds and reconnects before the next attempt.
		while (count <= numRetries) {

			if (interrupted()) {
				return;
			}

			try {
				a(rdir, ldir, resume, files);
				done = true;
			} catch (Exception ex) {
				if (count >= numRetries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					Thread.sleep(sec * 1000);
				} catch (InterruptedException ie) {}

				disconnect();
				connect();
			}

			if (done) {
				setDir(cdir);
				setLocalDir(localDir);
				return;
			}

			count++;
		}
	}

	private void a(String cdir, File ldir, boolean resume,
		Vector files)
		throws IOException, FtpException {

		File rdir = new File(cdir);
		File f;
		File lf;

		String s, file;

		while (files.size() > 0) {
			if (interrupted()) {
				return;
			}

			setDir(cdir);
			setLocalDir(ldir);

			file = (String) files.elementAt(0);
			f = new File(file);
			s = wb.d(rdir, f);

			if (s != null && !s.equals("")) {
				// Same containment check as for single files, applied to the relative subdirectory
				// before it is created locally.
				resolveLocalFile(s);
				setDir(s);
				setLocalDir(makeLocalDir(s));
			}

			download(f.getName());

			lf = new File(getLocalDir() + "/" + f.getName());

			// Verification needs resume enabled, a non-empty local file and support for the
			// feature named by kb[1].
			if (lf.length() > 0) {
				if (resume) {
					if (isFeatureSupported(kb[1])) {
						String rfl = this.v_2;
						// Adds a separator so the directory joins cleanly with the file name.
						if (!rfl.endsWith("/") && !rfl.endsWith("\\")) {
							rfl += "/";
						}

						if (!checksum(lf, rfl + f.getName())) {
							throw new FtpException(kb[0]);
						}
					}
				}
			}

			// An entry leaves the list only after its download and any checksum check succeed, so
			// a retry that passes the same vector starts again at the file that failed.
			files.remove(0);
		}
	}

	public void downloadDir(String path, int numDirs, boolean resume,
		int numThreads)
		throws FtpException {

		downloadDir(path, numDirs, 0, resume, numThreads);
	}

	public synchronized void downloadDir(String rdir, int numRetries,
                                         int seconds, boolean resume,
		int numThreads)
		throws FtpException {

		// Zero or one thread uses the sequential download. Negative counts are rejected.
		if (numThreads == 0 || numThreads == 1) {
			downloadDir(rdir, numRetries, seconds, resume);
			return;
		}

		if (numThreads < 0) {
			throw new FtpException(kb[20]
					+ numThreads + kb[16]);
		}

		int count, sec;
		sec = seconds;

		String cdir = getDir();

		setDir(rdir);

		File localDir = getLocalDir();
		String nld = b(rdir);

        if (!nld.equals(UP_DIR)) {
			setLocalDir(makeLocalDir(nld));
			// Failing to read the remote timestamp is only logged.
			String ldir = nld + File.separator + rdir;
			try {
				File f = new File(ldir);
				f.setLastModified(getFileTimestamp(rdir).getTime());
				getDebugStream().println(kb[17]
						+ f.getAbsolutePath()
						+ kb[18]);
			} catch (FtpException fe) {
				getDebugStream().println(kb[17] + ldir
						+ kb[19]);
			}
		}

		Vector files;
		String rDir;
		File lDir;

		files = getRemoteFileList(rdir);

		b(c(rdir), new File(rdir));

		rDir = getDir();
		lDir = getLocalDir();

		boolean done = false;
		count = 0;
		while (count <= numRetries) {

			if (interrupted()) {
				return;
			}

			try {
				a(rDir, lDir, resume, files, numThreads);
				done = true;
			} catch (Exception ex) {
				abortDownloadThreads();
				if (count >= numRetries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					Thread.sleep(sec * 1000);
				} catch (InterruptedException ie) {}

				disconnect();
				connect();
			}

			if (done) {
				setDir(cdir);
				setLocalDir(localDir);
				return;
			}

			++count;
		}
	}

	private void a(String rdir, File ldir, boolean resume,
		Vector files, int numThreads)
		throws IOException, FtpException {

			FtpsDownloadItem dritem;
			int j, i;

			// Cleared so that aborts reach only the items of this run.
			fb.clear();
			gb.clear();

			Vector dlist = new Vector<>();
			Vector t;

			for (i = 0; i < numThreads; i++) {
				dlist.add(new Vector());
			}

			// spread the files over the groups in turn
			j = 0;

			// Round-robin split, for example 5 files over 2 threads gives group 0 files 0, 2 and 4
			// and group 1 files 1 and 3.
			for (i = 0; i < files.size(); i++) {
				if (j >= dlist.size()) {
					j = 0;
				}
                t = (Vector) dlist.get(j);
				t.add(files.get(i));
				dlist.setElementAt(t, j++);
			}

			for (j = 0; j < dlist.size(); j++) {
				t = (Vector) dlist.get(j);
				// With fewer files than threads, some groups stay empty and get no item.
				if (t.size() == 0) {
					continue;
				}

				dritem = new FtpsDownloadItem(this, t,
					resume, rdir, k);
				fb.add(dritem);
				for (i = 0; i < t.size(); i++) {
					// Maps each file to its item so abortDownloadThread(file) can reach the thread
					// handling it.
					gb.put(t.get(i).toString(), dritem);
				}
			}

			for (i = 0; i < fb.size(); i++) {
				dritem = (FtpsDownloadItem) fb.get(i);
				dritem.start();
			}

			boolean error = false;

			String msg = null;

			/*
			 * Waits until every download item is no longer connected,
			 * remembering any error. An interrupt aborts all items.
			 */
			for (i = 0; i < fb.size(); i++) {
				dritem = (FtpsDownloadItem) fb.get(i);

				if (dritem.error()) {
                    error = true;
					msg = dritem.getErrorMessage();
				}

				if (interrupted()) {
                    abortDownloadThreads();
                    break;
				} else if (dritem.getConnected()) {
					try {
						Thread.sleep(100L);
					} catch (Exception e) {}

					// Stepping back re-checks the same item every 100 ms, so the loop moves on
					// only once that item is no longer connected. If several items fail, the
					// message of the last failing one is thrown.
					--i;
				}
			}

			if (error) {
				throw new FtpException(msg);
			}
	}

	public void abortDownloadThreads() {
		FtpsDownloadItem dritem;
		int i;

		for (i = 0; i < fb.size(); i++) {
			dritem = (FtpsDownloadItem) fb.get(i);
			dritem.cancelTransfer();
		}
	}

	public void abortDownloadThread(String file) {
		FtpsDownloadItem dritem;

		dritem = gb.get(file);
		dritem.interruptTransfer();
	}

	public void interrupt() {
		this.z = true;
	}

	public boolean interrupted() {
		return this.z;
	}


	public synchronized String issueCommand(String command)
			throws FtpException {
		v.a((Object) command);
		e();
		// The event is fired before the command is sent. issueCommandCheck sends without an event.
		fireEvent(new FtpCommandEvent(this, command));
		return issueCommandCheck(command);
	}

	public synchronized String issueCommandCheck(String command)
		throws FtpException {
		v.a((Object) command);
		e();

		return m.sendRequest(command).toString();
	}

	public void login() throws FtpException {

		j.authenticate(m, w, t, u);

		n();

		// Switches to binary mode after authentication, so transfers default to binary.
		setBinary();
	}


	public synchronized void makeDir(String path) throws FtpException {
		v.a((Object) path);
		e();

		m.makeDirectory(path);
		fireEvent(new FtpCreateDirEvent(this, path, v_2));
	}

	public synchronized void makeDirRecursive(String dir)
		throws FtpException {

		String cdir = v_2;

		// Strips the current directory prefix, for example cdir "/home" with dir "/home/a/b"
		// leaves "/a/b", giving segments a and b.
		if (dir.indexOf(cdir) == 0) {
			dir = dir.substring(cdir.length());
		}

		StringTokenizer st = new StringTokenizer(dir, "/");

		String s;

		while (st.hasMoreElements()) {
			s = (String) st.nextElement();

			try {
				// A failed change of directory is taken to mean the segment is missing, so it is
				// created and entered.
				setDir(s);
			} catch (FtpException e) {
				makeDir(s);
				setDir(s);
				continue;
			}
		}

		setDir(cdir);
	}

	public synchronized File makeLocalDir(String path) {
		v.a((Object) path);
		File localDir = new File(getLocalDir(), path);
		if (!localDir.exists()) {
			localDir.mkdirs();
		}
		return localDir;
	}

	private static final int a = 8192;
	private static final int d = 1080;
	private static final String e;
	private ContextFactory f = new ContextFactory();

	private String h = null;
	private ConnectionStrategy j = Ftps.AUTH_TLS;
	private String i = null;
	private File k = null;
	private LinkedList n = new LinkedList<>();
	private FtpsCertificateVerifier o = null;
	private b p = b.a(Level.OFF);
	private SSLContext q = null;

	/* host, port and timeout */
	private String s = null;
	private String t = null;
	private String u = null;
	private int H = 21;
	private int I = 30000;

	/* current remote directory */
	private String v_2;

	private volatile boolean z = false;

	private boolean K = false;
	private boolean L = false;

	private String[] y;

	private String O = null;
	private String P = null;

	private Vector V = null;
	private boolean W;

	private File db = null;

	Vector fb = new Vector<>();
	private HashMap<String, FtpsDownloadItem> gb = new HashMap<>();

	public static int jb;
	private static final String[] kb;
}
