package com.pelvonia.asteria.flowengine2.search;

import com.pelvonia.asteria.repository.search.SearchOption;

import java.util.HashMap;
import java.util.Map;

/**
 * IDE 검색용 옵션 정보
 *
 */
public class SearchOptionEx extends SearchOption {
	/** XFP V1 */
	public static final int XFP_V1 = 1;
	/** XFP V2 */
	public static final int XFP_V2 = 2;
	
	/** 컴포넌트 검색 */
	public static final int TARGET_COMPONENT = 1;
	/** 함수 검색(구현부 포함) */
	public static final int TARGET_FUNCTION = 2;
	/** 변수 검색 */
	public static final int TARGET_VARIABLES = 4;
	
	
	/** 확장자 XFP */
	public static final int EXT_XFP = 1;
	/** 확장자 XMP */
	public static final int EXT_XMP = 2;
	/** 확장자 XFP + XMP */
	public static final int EXT_BOTH = 3;
	
	
	/** 전체 대상 검색 */
	public static final int TARGET_ALL = TARGET_COMPONENT | TARGET_FUNCTION | TARGET_VARIABLES;
	

	private int _xfpVersion;
	/**
	 * The setter does not validate. EXT_BOTH (3) equals EXT_XFP | EXT_XMP (1 | 2), so it can be
	 * tested bitwise.
	 */
	private int _targetExt = EXT_XFP;
	private boolean _bDescription = false;
	private boolean _bPowerSearch = false;
	
	/**
	 * This is a bit mask of TARGET_* values. The default TARGET_ALL is 1 | 2 | 4 = 7, and 0
	 * disables every target.
	 */
	private int _searchTarget = TARGET_ALL;
	/**
	 * null means no type filter, so every type matches. The map is created on the first
	 * addTargetType call.
	 */
	private Map _targetMap = null;
	
	/**
	 * This is fixed so that serialized instances stay readable across builds of this class.
	 */
	static final long serialVersionUID = -8565586179849714315L;
	
	
	/**
	 * 생성자 
	 * @param xfpVersion	xfp 버전
	 */
	public SearchOptionEx(int xfpVersion) {
		_xfpVersion = xfpVersion;
	}
	

	/**
	 * xfp 버전을 반환한다.
	 * @return xfp 버전
	 */
	public int getXFPVersion() {
		return _xfpVersion;
	}
	
	
	/**
	 * 대상 확장자
	 * @return 대상 확장자
	 */
	public int getTargetExt() {
		return _targetExt;
	}
	
	
	/**
	 * 대상 확장자 설정
	 * @param n 대상 확장자
	 */
	public void setTargetExt(int n) {
		_targetExt = n;
	}
	
	
	/**
	 * 설명 검색 포함 여부
	 * @return 포함 여부
	 */
	public boolean isSearchDescription() {
		return _bDescription;
	}
	
	
	/**
	 * 설명 검색 여부 설정
	 * @param b 검색 여부
	 */
	public void setSearchDescription(boolean b) {
		_bDescription = b;
	}
	
	
	/**
	 * 다중어 통합 검색 여부
	 * @return 다중어 통합 검색 여부
	 */
	public boolean isPowerSearch() {
		return _bPowerSearch;
	}
	
	
	/**
	 * 다중어 통합 검색 여부를 설정한다.
	 * @param b 다중어 통합 검색 여부
	 */
	public void setPowerSearch(boolean b) {
		_bPowerSearch = b;
	}
	
	
	/**
	 * 검색 대상을 확인한다.
	 * @return 검색 대상
	 */
	public int getSearchTarget() {
		return _searchTarget;
	}
	
	
	/**
	 * 검색 대상을 설정한다.
	 * @param n 검색 대상
	 * @see #TARGET_COMPONENT
	 * @see #TARGET_FUNCTION
	 * @see #TARGET_VARIABLES
	 */
	public void setSearchTarget(int n) {
		_searchTarget = n;
	}
	
	
	/**
	 * 컴포넌트 대상 검색 여부
	 * @return 컴포넌트 대상 검색 여부
	 */
	public boolean isSearchComponent() {
		// Each check tests a single bit. For example, a target of 5 (component | variables) gives
		// true here and for variables, but false for functions.
		return (_searchTarget & TARGET_COMPONENT) == TARGET_COMPONENT;
	}
	
	
	/**
	 * 함수 대상(구현부 포함) 검색 여부
	 * @return 함수 대상(구현부 포함) 검색 여부
	 */
	public boolean isSearchFunction() {
		return (_searchTarget & TARGET_FUNCTION) == TARGET_FUNCTION;
	}


	/**
	 * 변수 대상 검색 여부
	 * @return 변수 대상 검색 여부
	 */
	public boolean isSearchVariables() {
		return (_searchTarget & TARGET_VARIABLES) == TARGET_VARIABLES;
	}

	
	/**
	 * 대상 function 타입을 추가한다.
	 * @param type 대상 타입
	 */
	public void addTargetType(String type) {
		if (_targetMap == null) {
			// Once created, the map is never reset to null, so type filtering cannot be switched
			// back off on this instance.
			_targetMap = new HashMap();
		}
		// Only the key's presence matters, so adding a duplicate has no effect. Adding null stores
		// a null value, and isTargetType(null) then returns false.
		_targetMap.put(type, type);
	}
	
	
	/**
	 * 주어진 타입이 대상 타입인지 여부를 확인한다.
	 * @param type 타입
	 * @return 대상 타입 여부
	 */
	public boolean isTargetType(String type) {
		// If no type was ever added, every type is accepted.
		if (_targetMap == null) return true;
		return _targetMap.get(type) != null;
	}
	
	
	/**
	 * 사용자 정의 펑션 타입 대상 여부
	 * @return 사용자 정의 펑션 타입 대상 여부
	 */
	public boolean hasTargetType() {
		return _targetMap != null && _targetMap.size() > 0;
	}

}
