package com.pelvonia.asteria.mc.webapi;

import com.pelvonia.asteria.mc.webapi.user.McAccessRole;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * REST API 권한 체크를 위한 어노테이션(클래스 사용)
 * roles은 Enum로 구성한다.(McAccessRole를 참조 해야함) 
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiRoleClass {
	/**
	 * Defaults to an empty array, which addRoles accepts without adding any role.
	 */
	public abstract McAccessRole[] roles() default {};
}
