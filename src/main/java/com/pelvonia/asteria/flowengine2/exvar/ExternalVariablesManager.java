/*
 * Caches one compiled ExternalVariables per definition file and recompiles it when the file's
 * modification time differs from the recorded one. Before each return it reloads the application
 * data file if that file has changed. Definition files are resolved inside the user's canonical
 * home directory, and paths that resolve outside it are rejected. checkStatus scans every .xfp
 * file under the home directory and finds External elements that refer to the same definition
 * file. It compiles each one and classifies it against the cached definition.
 */
package com.pelvonia.asteria.flowengine2.exvar;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowengine2.log.Logger;
import com.pelvonia.asteria.flowengine2.resource.CompileInfo;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.util.xml.DOMUtil;
import com.pelvonia.asteria.util.xml.ProcessorException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.tools.ant.DirectoryScanner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 외부변수를 관리한다.
 *
 */
public class ExternalVariablesManager {
	private static final String E_EXTERNAL = "External";
	private static final String A_NAME = "name";
	private static final String A_FILEPATH = "filepath";
	/**
	 * Shared logger, also used by ExternalVariables for conversion error 2014.
	 */
	public static final Logger log = new Logger("com.pelvonia.asteria.flow.ExternalVariables",CompileInfo.getInstance());
	/**
	 * Keys are File objects, which compare by abstract path, so two path strings for one file make
	 * separate entries.
	 */
	private Map _map = new ConcurrentHashMap();
	
	public ExternalVariablesManager() {}
	
	/**
	 * 지정된 외부변수정의파일로부터 외부변수를 가져온다.
	 * @param user - 사용자
	 * @param dir - 외부변수정의 파일을 먼저 찾을 디렉토리
	 * @param filepath - 외부변수정의 파일 경로
	 * @return 외부변수
	 * @throws IOException
	 * @throws CompileException
	 */
	public ExternalVariables getVariables(User user, String dir, String filepath) throws IOException, CompileException {
		String baseDir = user.getCanonicalHomeDirectory();
		File file = getTargetFile(baseDir, dir, filepath);
		if (file == null)
			throw new FileNotFoundException(filepath);
		Info info = (Info)_map.get(file);
		if (info != null) {
			// Any difference in time, older as well as newer, forces a recompile.
			if (info.defTimestamp != file.lastModified()) {
				info = null;
			}
		}
		if (info == null) {
			// Re-checks under the lock so that only one thread compiles a changed file while the
			// others reuse its result.
			synchronized (this) {
				info = (Info)_map.get(file);
				if (info == null || info.defTimestamp != file.lastModified()) {
					// The new object replaces the map entry; instances already handed out keep the
					// old one.
					info = new Info(new ExternalVariablesCompiler().compile(file));
					info.defTimestamp = file.lastModified();
					_map.put(file, info);
				}
			}
		}
		ExternalVariables ret = info.exvar;
		if (ret.isDataFileModified())
			ret.loadDataFile();
		return ret;
	}
	
	/**
	 * 지정된 파일로부터 이미 로딩된 외부변수를 반환한다.
	 * 로딩된 외부변수가 없으면 <code>null</code>을 반환한다.
	 * @param file - 파일
	 * @return 외부변수
	 */
	public ExternalVariables getVariables(File file) {
		// Does no timestamp check and never compiles; the file must equal the key used by the
		// other getVariables.
		Info info = (Info)_map.get(file);
		return (info == null) ? null : info.exvar;
	}
	
	/**
	 * With baseDir /home/u, dir "flows" and filepath "v.xml", this tries /home/u/flows/v.xml
	 * first, then /home/u/v.xml, and returns null if neither exists inside the base.
	 */
	private File getTargetFile(String baseDir, String dir, String filepath) {
		if ((dir != null) && (dir.length() > 0)) {
			File f = new File(baseDir, dir+File.separator+filepath);
			if (isInsideBaseDir(baseDir, f) && f.exists()) return f;
		}
		File f = new File(baseDir, filepath);
		if (isInsideBaseDir(baseDir, f) && f.exists()) return f;
		return null;
	}
	
	/**
	 * Canonical paths resolve ".." and links. The appended separator keeps /home/u2 from passing
	 * as inside /home/u, and an IOException counts as outside.
	 */
	private static boolean isInsideBaseDir(String baseDir, File f) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 외부변수정의 파일과 XFP 파일을 비교하여 XFP 파일이 외부변수정의 파일과 동기화되었는지
	 * 체크한다.
	 * 
	 * @param user - 사용자
	 * @param filepath - 외부변수정의 파일 경로
	 * @return 외부변수정의 파일을 참조하는 XFP 파일의 상태 목록
	 * @throws IOException
	 * @throws CompileException
	 */
	public List<ExternalVariablesStatus> checkStatus(User user, String filepath) throws IOException, CompileException {
		// Passing dir as null resolves filepath against the home directory only; this may compile
		// or reload the definition as a side effect.
		ExternalVariables exvar = getVariables(user, null, filepath);
		File baseDir = new File(user.getCanonicalHomeDirectory());
		DirectoryScanner ds = new DirectoryScanner();
		ds.setBasedir(baseDir);
		ds.setIncludes(new String[]{"**/*.xfp"});
		ds.scan();
		DOMUtil dom = DOMUtil.newInstance();
		List<ExternalVariablesStatus> ret = new ArrayList<ExternalVariablesStatus>();
		String[] files = ds.getIncludedFiles();
		for (int i=0; i<files.length; i++) {
			try {
				// A parse failure is logged and that XFP file is skipped, but a CompileException
				// ends the whole scan.
				ExternalVariablesStatus status = processCheckStatus(user, files[i], dom.parse(new File(baseDir, files[i])), exvar);
				if (status != null)
					ret.add(status);
			}
			catch (ProcessorException e) {
				log.error(e);
			}
		}
		return ret;
	}

	/**
	 * Only direct children of the root element are examined. The first matching External element
	 * decides the result, and null means the file does not use this definition.
	 */
	private ExternalVariablesStatus processCheckStatus(User user, String filepath, Document doc, ExternalVariables exvar) throws CompileException {
		for (Node node = doc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (DOMUtil.isQName(node, "http://www.pelvonia.com/asteria/flowengine", E_EXTERNAL)) {
				Element elExternal = (Element)node;
				if (isTargetExternalElement(elExternal, user, filepath, exvar)) {
					String project = doc.getDocumentElement().getAttribute(A_NAME);
					ExternalVariables exvar2 = new ExternalVariablesCompiler().compile(elExternal);
					int status = compare(exvar, exvar2);
					return new ExternalVariablesStatus(filepath, project, status);
				}
			}
		}
		return null;
	}
	
	private static boolean isTargetExternalElement(Element elExternal, User user, String filepath, ExternalVariables exvar) {
		try {
			String filepath2 = elExternal.getAttribute(A_FILEPATH);
			String dir = getDirectory(filepath);
			if (dir != null) {
				// First resolves the element's filepath relative to the XFP file's own directory,
				// then relative to the home directory.
				File f = new File(user.getCanonicalHomeDirectory(), dir +"/"+ filepath2);
				if (f.equals(exvar.getFile()))
					return true;
			}
			File f = new File(user.getCanonicalHomeDirectory(), filepath2);
			return f.equals(exvar.getFile());
		}
		catch (IOException e) {
			e.printStackTrace();
			// A failure to read the home directory is turned into an unchecked
			// IllegalStateException.
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Backslashes become slashes, so "a\b\c.xfp" gives "a/b"; a bare "c.xfp" gives null.
	 */
	private static String getDirectory(String filepath) {
		filepath = filepath.replace('\\', '/');
		int idx = filepath.lastIndexOf('/');
		if (idx == -1) return null;
		return filepath.substring(0, idx);
	}
	
	/**
	 * An exact match of names, order and types gives SYNCHRONIZED. If not, it is EXECUTABLE when
	 * the names match and every project variable name exists in the same group of the definition.
	 * Otherwise it is SAVE_REQUIRED.
	 */
	private static int compare(ExternalVariables origin, ExternalVariables copy) {
		if (origin.compare(copy))
			return ExternalVariablesStatus.SYNCHRONIZED;
		if (ExternalVariablesUtil.isExecutable(origin, copy))
			return ExternalVariablesStatus.EXECUTABLE;
		return ExternalVariablesStatus.SAVE_REQUIRED;
	}
	
	private static class Info {
		public ExternalVariables exvar;
		public long defTimestamp;
		public Info(ExternalVariables exvar) {
			this.exvar = exvar;
		}
	}

}
