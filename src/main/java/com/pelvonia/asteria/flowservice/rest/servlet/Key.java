package com.pelvonia.asteria.flowservice.rest.servlet;

import java.util.Arrays;

/**
 * 한 사용자를 유일하게 구분할 수 있는 하나 이상의 키를 가진다.<br />
 * 또한 이러한 키들의 의미는 사용자가 부여할 수 있다. */
public class Key {
	private String _username;
	private String[] _values;		// 키 정보
	
	/**
	 * A negative timeout means the key never expires. Otherwise it is the allowed idle time in
	 * milliseconds since the last successful isValid.
	 */
	private long _timeout = -1;	// millisec
	private long _lastAccess = -1;
	
	/** 생성자 */
	public Key(String... values) {
		// The caller's array is copied, so later changes to it do not alter the key.
		_values = Arrays.copyOf(values, values.length);
		_lastAccess = System.currentTimeMillis();
	}
	
	/** 사용자 이름을 설정한다. 아이디와 구분되는 이름이다. */
	protected void setUserName(String nm) {
		_username = nm;
	}
	
	/** 사용자 이름을 리턴한다. */
	public String getUserName() {
		return _username;
	}
	
	/** 키의 제한시간을 설정한다. */
	protected void setTimeout(long time) {
		_timeout = time;
	}
	
	/** 키의 제한시간을 리턴한다. */
	public long getTimeout() {
		return _timeout;
	}
	
	public String get(int idx) {
		// An index past the end returns null. A negative index throws.
		if(_values.length <= idx) return null;
		return _values[idx];
	}
	
	/** 유효한 사용자인가? (타임아웃에 따라 자동으로 결정됨) */
	public boolean isValid() {
		// Once expired, _lastAccess stays -1 and the key is permanently invalid. For example, with
		// timeout 1000 and last access at t, a check at t+1001 expires it, while a check at t+999
		// restarts the window.
		if(_lastAccess < 0) return false;
		if(_timeout < 0) {
			_lastAccess = System.currentTimeMillis();
			return true;
		}
		if(System.currentTimeMillis() > (_lastAccess + _timeout)) {
			_lastAccess = -1;
			return false;
		}
		_lastAccess = System.currentTimeMillis();
		return true;
	}
	
	/** 마지막 접속 시간 */
	public long lastAccess() {
		return _lastAccess;
	}
	
	/** 첫번째 키 */
	public String first() {
		return get(0);
	}
	
	/** 두번째 키 */
	public String second() {
		return get(1);
	}
	
	/** 키의 개수 */
	public int size() {
		return _values.length;
	}
	
	/** 키 정보 */
	public String[] keys() {
		return _values;
	}
	
	/** 주어진 키를 포함하고 있는지 확인 */
	public boolean contains(String key) {
		for(String s : _values) {
			// A null key throws NullPointerException. Null elements in _values are only skipped.
			if(key.equals(s)) return true;
		}
		return false;
	}
	
	/** 주어진 키를 포함하고 있는지 확인 */
	public boolean contains(Key key) {
		for(String s : _values) {
			// True if the two keys share at least one value, in any position.
			if(key.contains(s)) return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object object) {
		if(this == object) return true;
		if(object instanceof Key) {
			Key another = (Key) object;
			if(_values.length != another._values.length) {
				return false;
			}
			int len = another._values.length;
			for(int i = 0; i < len ;++i ) {
				// Values are compared position by position, so the same values in a different
				// order are not equal.
				if(!_values[i].equals(another._values[i])) return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(_values);
	}
	
	@Override
	public String toString() {
		return toString('\t');
	}
	
	public String toString(char separator) {
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < _values.length; ++i) {
			if(i > 0) {
				b.append(separator);
			}
			b.append(_values[i]);
		}
		return b.toString();
	}
}
