package com.pelvonia.asteria.flowengine2.exvar;

import com.pelvonia.asteria.value.VariableList;

/**
 * 외부변수와 XFP 프로젝트의 외부변수정의 사이의 관계를 결정하는 유틸리티 클래스
 *
 */
public class ExternalVariablesUtil {

	/**
	 * 프로젝트의 외부변수정의에 대해 외부변수를 적용할 수 있는지 여부를 반환한다.
	 *
	 * @param origin - 외부변수정의 파일로부터 생성된 외부변수 객체
	 * @param copy - 프로젝트의 외부변수정의로부터 생성된 외부변수 객체
	 * @return 적용할 수 있으면 <code>true</code>
	 */
	public static boolean isExecutable(ExternalVariables origin, ExternalVariables copy) {
		// Unlike ExternalVariables.compare, order and types are ignored. Only the names in copy
		// must exist in origin.
		if (!copy._getVariablesName().equals(origin._getVariablesName()))
			return false;
		if (!compareVariables(origin._getConstants(), copy._getConstants()))
			return false;
		if (!compareVariables(origin._getRequestVariables(), copy._getRequestVariables()))
			return false;
		if (!compareVariables(origin._getSessionVariables(), copy._getSessionVariables()))
			return false;
		if (!compareVariables(origin._getApplicationVariables(), copy._getApplicationVariables()))
			return false;
		return true;
	}
	
	// copy의 모든 변수 이름이 origin에 있으면 true
	private static boolean compareVariables(VariableList origin, VariableList copy) {
		// An absent or empty list in the project always passes. Extra names in origin are allowed.
		if ((copy == null) || (copy.size() == 0)) return true;
		if (origin == null) return false;
		for (int i=0; i<copy.size(); i++) {
			String name = copy.getName(i);
			if (origin.getValue(name) == null)
				return false;
		}
		return true;
	}
	
}
