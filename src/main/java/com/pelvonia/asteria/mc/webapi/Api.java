package com.pelvonia.asteria.mc.webapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * REST API 생성을 위한 어노테이션 
 * 
 * url 과 HTTP 메소드를 정의한다.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {
	public abstract String url();
	/**
	 * Methods annotated without httpMethod default to GET, the same value ApiInfo starts its field
	 * with.
	 */
	public abstract HttpMethod httpMethod() default HttpMethod.GET;
}
