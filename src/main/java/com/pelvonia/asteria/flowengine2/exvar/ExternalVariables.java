/*
 * Holds four groups of flow variables (constants, request, session and application) and looks
 * names up in that order, so a name in an earlier group hides the same name in later ones. A
 * cached template is turned into a per-run copy by newInstance. That copy clones the constants and
 * request lists, takes session variables from the flow session under a key built from the
 * definition file's path, and shares the application list and timestamp holder by reference.
 * Application values can be persisted as a Properties data file. Load and save lock on the
 * application list and record the file's modification time, so isDataFileModified can detect later
 * outside writes.
 */
package com.pelvonia.asteria.flowengine2.exvar;

import com.pelvonia.asteria.flowengine2.session.FlowSession;
import com.pelvonia.asteria.util.mime.Encoder;
import com.pelvonia.asteria.value.SynchronizedValue;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.ValueConvertException;
import com.pelvonia.asteria.value.VariableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 외부변수
 *
 */
public class ExternalVariables implements Serializable {
	/**
	 * The full session key is this prefix plus the definition file's absolute path plus ")##", so
	 * each definition file gets its own session slot.
	 */
	public static final String SESSION_PREFIX = "##SESSION_VARIABLES(";
	
	private static final String TYPE_CONSTANTS = "constants";
	private static final String TYPE_REQUEST = "request";
	private static final String TYPE_SESSION = "session";
	private static final String TYPE_APPLICATION = "application";
	
	private String _name;
	private File _file = null;
	/**
	 * Being transient, this is null after deserialization, which makes isDataFileModified,
	 * loadDataFile and saveDataFile return without doing anything.
	 */
	private transient File _dataFile = null;
	/**
	 * Kept in a mutable holder so every copy made by newInstance shares one object; a load or save
	 * through any copy updates the time seen by all of them.
	 */
	private LongHolder _dataTimestamp = new LongHolder();
	private boolean _bAppVarsModified = false;
	private VariableList _constants = null;
	private VariableList _reqVars = null;
	private VariableList _sesVars = null;			// Session key: getSessionKey()
	private VariableList _appVars = null;
	
	ExternalVariables(String name) {
		_name = name;
	}
	
	public String _getVariablesName() {
		return _name;
	}
	
	File getFile() {
		return _file;
	}
	
	void setFile(File f) {
		_file = f;
	}
	
	public VariableList _getConstants() {
		return _constants;
	}
	
	public VariableList _getRequestVariables() {
		return _reqVars;
	}
	
	public VariableList _getSessionVariables() {
		return _sesVars;
	}
	
	public VariableList _getApplicationVariables() {
		return _appVars;
	}
	
	/**
	 * 실행전 작업을 수행한다.
	 * 애플리케이션변수를 동기화된 값으로 감싼다.
	 */
	void init() {
		// Replaces the application list with SynchronizedValue wrappers in the same name order. It
		// must run before copies are made, because newInstance shares whatever list reference is
		// current at that moment.
		if (_appVars != null)
			_appVars = createSyncVariableList(_appVars);
	}
	
	File getDataFile() {
		return _dataFile;
	}
	
	void setDataFile(File f) {
		_dataFile = f;
	}
	
	/**
	 * Creates the list for a type on first request and keeps it. The match is exact and
	 * case-sensitive; any other type string returns null.
	 */
	VariableList _getVariablesByType(String type) {
		if (TYPE_CONSTANTS.equals(type)) {
			if (_constants == null) _constants = new VariableList();
			return _constants;
		}
		if (TYPE_REQUEST.equals(type)) {
			if (_reqVars == null) _reqVars = new VariableList();
			return _reqVars;
		}
		if (TYPE_SESSION.equals(type)) {
			if (_sesVars == null) _sesVars = new VariableList();
			return _sesVars;
		}
		if (TYPE_APPLICATION.equals(type)) {
			if (_appVars == null) _appVars = new VariableList();
			return _appVars;
		}
		return null;
	}
	
	/**
	 * Uses the same precedence as get and returns the group holding the name, or null when no
	 * group has it.
	 */
	public VariableList _getVariablesByName(String name) {
		if ((_constants != null) && (_constants.getValue(name) != null)) return _constants;
		if ((_reqVars != null) && (_reqVars.getValue(name) != null)) return _reqVars;
		if ((_sesVars != null) && (_sesVars.getValue(name) != null)) return _sesVars;
		if ((_appVars != null) && (_appVars.getValue(name) != null)) return _appVars;
		return null;
	}
	
	/**
	 * 2개의 <code>ExternalVariables</code>를 비교한다.
	 * 모든 외부변수종류(상수,요청변수,세션변수,애플리케이션변수)의 이름, 타입이 일치하는지
	 * 비교하여 결과를 반환한다. 파일이름의 차이는 고려하지 않는다.
	 * @param ev - 비교대상 외부변수
	 * @return 일치하면 <code>true</code>
	 */
	public boolean compare(ExternalVariables ev) {
		if (!(_name.equals(ev._name))) return false;
		if (!compareVariables(_constants, ev._constants)) return false;
		if (!compareVariables(_reqVars, ev._reqVars)) return false;
		if (!compareVariables(_sesVars, ev._sesVars)) return false;
		if (!compareVariables(_appVars, ev._appVars)) return false;
		return true;
	}
	
	/**
	 * Two null lists are equal, but a null list and an empty list are not. Names are compared by
	 * position and only value types are checked, not the values themselves; for example [a:int,
	 * b:str] against [b:str, a:int] fails at index 0.
	 */
	private boolean compareVariables(VariableList vl1, VariableList vl2) {
		if (vl1 == null) return vl2 == null;
		if (vl2 == null) return false;
		if (vl1.size() != vl2.size()) return false;
		for (int i=0; i<vl1.size(); i++) {
			String name1 = vl1.getName(i);
			String name2 = vl2.getName(i);
			if (!name1.equals(name2)) return false;
			Value v1 = vl1.getValue(name1);
			Value v2 = vl2.getValue(name2);
			if (!(v1.getType().equals(v2.getType()))) return false;
		}
		return true;
	}
	
	/**
	 * Requires _file to be set, since getAbsolutePath on a null _file throws NullPointerException.
	 */
	private String getSessionKey() {
		StringBuilder buf = new StringBuilder();
		buf.append(SESSION_PREFIX).append(_file.getAbsolutePath()).append(")##");
		return buf.toString();
	}
	
	/**
	 * 세션에 세션변수를 저장한다.
	 * @param session - 세션객체
	 */
	public void saveSessionVariables(FlowSession session) {
		// Stores the current session list under the key that newInstance later reads back for this
		// session.
		if (_sesVars != null)
			session.put(getSessionKey(), _sesVars);
	}
	
	public boolean isDataFileModified() {
		// The timestamp starts at 0, so an existing data file counts as modified on the first
		// check. A missing file reports lastModified 0 and so never counts as modified.
		if ((_appVars == null) || (_dataFile == null)) return false;
		synchronized (_appVars) {
			return (_dataFile.lastModified() > _dataTimestamp.value);
		}
	}
	
	/**
	 * 이 외부변수의 애플리케이션변수의 값이 변경됐는지 확인한다.
	 * @return 애플리케이션변수의 값이 변경됐으면 <code>true</code>
	 */
	public boolean isApplicationVariablesModified() {
		return _bAppVarsModified;
	}
	
	/**
	 * 애플리케이션변수의 값이 변경됐음을 나타내는 변수를 변경한다.
	 * @param b - 애플리케이션변수의 값이 변경됐으면 <code>true</code>
	 */
	public void changeApplicationVariablesModified(boolean b) {
		_bAppVarsModified = b;
	}
	
	/**
	 * 데이터 파일로부터 애플리케이션변수값을 로딩한다.
	 * @throws IOException
	 */
	public void loadDataFile() throws IOException {
		// Takes local copies so the null check, the lock and the reads all use the same objects
		// even if the fields are replaced meanwhile.
		VariableList vl = _appVars;
		File f = _dataFile;
		if ((vl == null) || (f == null)) return;		// 저장된 애플리케이션변수가 없음
		synchronized (vl) {
			InputStream is = new FileInputStream(f);
			try {
				Properties props = new Properties();
				props.load(is);
				for (int i=0; i<vl.size(); i++) {
					String name = vl.getName(i);
					Value v = vl.getValue(name);
					String str = props.getProperty(name);
					// Variables absent from the file keep their current values, and properties
					// that match no variable are ignored.
					if (str != null) {
						if (v.getType() == Value.TYPE_BINARY) {
							byte[] data = Encoder.decode(str.getBytes(), "base64");
							v.setValue(data);
						}
						else {
							try {
								v.setValue(v.getType(), str);
							}
							catch (ValueConvertException e) {
								// On a conversion failure this logs code 2014 with file/name and
								// the raw text, leaves the value unchanged and goes on to the next
								// variable.
								ExternalVariablesManager.log.error(2014,f.toString()+'/'+name, str);
							}
						}
					}
				}
			}
			finally {
				is.close();
				// The time is recorded even when loading failed partway, so isDataFileModified
				// stays false until the file changes again.
				_dataTimestamp.value = f.lastModified();
			}
		}
	}
	
	/**
	 * 애플리케이션변수값을 데이터 파일에 저장한다.
	 * @throws IOException
	 */
	public void saveDataFile() throws IOException {
		VariableList vl = _appVars;
		File f = _dataFile;
		if ((vl == null) || (f == null)) return;		// 저장된 애플리케이션변수가 없음
		synchronized (vl) {
			Properties props = new Properties();
			for (int i=0; i<vl.size(); i++) {
				String name = vl.getName(i);
				Value v = vl.getValue(name);
				String str = null;
				// Null values are left out of the file, so a later load keeps whatever value those
				// variables hold in memory instead of clearing them.
				if (!v.isNull()) {
					if (v.getType() == Value.TYPE_BINARY) {
						byte[] data = v.byteValue();
						str = new String(Encoder.encode(data, "base64"));
					}
					else {
						str = v.strValue();
					}
				}
				if (str != null)
					props.setProperty(name, str);
			}
			OutputStream os = new FileOutputStream(f);
			try {
				props.store(os, null);
			}
			finally {
				os.close();
				// Recording the time right after writing keeps this save from being seen as an
				// outside change.
				_dataTimestamp.value = f.lastModified();
			}
		}
	}
	
	/**
	 * 자신을 복제한 객체를 생성한다.
	 * 애플리케이션변수는 복제하지 않는다.
	 * 세션변수는 세션에 저장된 값이 있으면 그 값을 사용한다.
	 * @param session - 세션
	 * @return 복제객체
	 */
	public ExternalVariables newInstance(FlowSession session) {
		// Because file paths and the timestamp holder are copied, the copy reads and writes the
		// same data file and shares its modification record.
		ExternalVariables ret = new ExternalVariables(_name);
		ret._file = _file;
		ret._dataFile = _dataFile;
		ret._dataTimestamp = _dataTimestamp;
		if (_constants != null)
			ret._constants = (VariableList)_constants.clone();
		if (_reqVars != null)
			ret._reqVars = (VariableList)_reqVars.clone();
		if (_sesVars != null) {
			String key = getSessionKey();
			// Locking on the session makes two concurrent first runs in one session share a single
			// list instead of each storing its own.
			synchronized (session) {
				VariableList vl = (VariableList)session.get(key);
				if (vl == null) {
					vl = createSyncVariableList(_sesVars);
					session.put(key, vl);
				}
				ret._sesVars = vl;
			}
		}
		// Shared by reference, so value changes in any run are seen by all runs and are what
		// saveDataFile writes.
		ret._appVars = _appVars;
		return ret;
	}
	
	/**
	 * The request list cloned inside newInstance(session) is discarded and replaced by the
	 * caller's list.
	 */
	public ExternalVariables newInstance(FlowSession session, VariableList requestVariables) {
		ExternalVariables ev = newInstance(session);
		ev._reqVars = requestVariables;
		return ev;
	}
	
	/**
	 * Keeps the source's name order, which compareVariables relies on when it compares by
	 * position.
	 */
	private static VariableList createSyncVariableList(VariableList vl) {
		VariableList ret = new VariableList();
		for (int i=0; i<vl.size(); i++) {
			String name = vl.getName(i);
			Value v = vl.getValue(name);
			ret.putValue(name, new SynchronizedValue(v));
		}
		return ret;
	}
	
	private static class LongHolder implements Serializable {
		public long value = 0;
	}
	
	/**
	 * 외부변수를 읽어들인다.
	 * @param name - 변수이름
	 * @return 값 객체(<code>Value</code>)
	 */
	public Value get(String name) {
		// Precedence is constants, then request, then session, then application; the first
		// non-null hit wins.
		if (_constants != null) {
			Value v = _constants.getValue(name);
			if (v != null) return v;
		}
		if (_reqVars != null) {
			Value v = _reqVars.getValue(name);
			if (v != null) return v;
		}
		if (_sesVars != null) {
			Value v = _sesVars.getValue(name);
			if (v != null) return v;
		}
		if (_appVars != null) {
			Value v = _appVars.getValue(name);
			if (v != null) return v;
		}
		return null;
	}
	
	/**
	 * 외부변수의 갯수를 반환한다.
	 * @return 외부변수의 갯수
	 */
	public int size() {
		// A name present in two groups is counted twice.
		int size = 0;
		if (_constants != null) size += _constants.size();
		if (_reqVars != null) size += _reqVars.size();
		if (_sesVars != null) size += _sesVars.size();
		if (_appVars != null) size += _appVars.size();
		return size;
	}
	
	/**
	 * 외부변수의 모든 이름을 가져온다.
	 * @return 외부변수의 이름 <code>List</code>
	 */
	public List _getNameList() {
		// Names are added group by group in lookup order, and duplicates across groups are kept.
		ArrayList list = new ArrayList();
		if (_constants != null) list.addAll(_constants.keySet());
		if (_reqVars != null) list.addAll(_reqVars.keySet());
		if (_sesVars != null) list.addAll(_sesVars.keySet());
		if (_appVars != null) list.addAll(_appVars.keySet());
		return list;
	}
	
	/**
	 * StringTokenizer skips empty segments, so "a..b.c" gives [a, b, c]; an empty string gives an
	 * empty array and null gives null.
	 */
	public static String[] splitExprTokens(String expr) {
	    if ( null == expr ) return null;
	    
	    StringTokenizer stk = new StringTokenizer(expr, ".");
	    int count = stk.countTokens();
	    String[] tokens = new String[count];
	    
	    int i=0;
	    while (stk.hasMoreTokens()) {
	        tokens[i++] = stk.nextToken();
	    }

	    return tokens;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		Iterator it = _getNameList().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			// For a duplicated name, get returns the earlier group's value for every occurrence.
			buf.append(key).append(": ").append(get(key)).append('\n');
		}
		return buf.toString();
	}

}
