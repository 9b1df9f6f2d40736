package com.pelvonia.asteria.mc.webapi;

import com.pelvonia.asteria.mc.webapi.user.McAccessRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Rest API 로 함수가 접근되었을때 해당 접근이 가능한 권한을 가지고있는지
 * 체크하기위해 URL, 함수명, HTTP 메소드, 롤 정보를 유지한다.
 *
 */
public class ApiInfo {
	private String _url = "";
	private String _methodName = "";
	private HttpMethod _httpMethod = HttpMethod.GET;
	private List<McAccessRole> _roles = new ArrayList<>();

	public ApiInfo(String url, String methodName, HttpMethod httpMethod) {
		_url = url;
		_methodName = methodName;
		_httpMethod = httpMethod;
	}

	/**
	 * Keeps duplicates and adds across calls; a null array throws NullPointerException.
	 */
	public void addRoles(McAccessRole[] roles) {
		for (McAccessRole role : roles) {
			_roles.add(role);
		}
	}

	/**
	 * Returns the live list, so caller changes alter these roles.
	 */
	public List<McAccessRole> getRoles() {
		return _roles;
	}

	public String getUrl() {
		return _url;
	}

	public String getMethodName() {
		return _methodName;
	}

	public HttpMethod getHttpMethod() {
		return _httpMethod;
	}
}
