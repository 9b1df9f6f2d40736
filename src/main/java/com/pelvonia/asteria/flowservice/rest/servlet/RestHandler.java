package com.pelvonia.asteria.flowservice.rest.servlet;

import com.pelvonia.asteria.log.Logger;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contract for a REST handler: init is called once, process runs per request and destroy at
 * shutdown. createReceiver supplies the receiver that getReceiver later returns.
 */
public interface RestHandler {
	/** 초기화한다. */
	public void init(ServletContext context, ServletConfig config) throws ServletException;
	
	/** 소멸자 */
	public void destroy();
	
	/** 입력 request에 따라 적당한 프로세서를 찾고 실행한다. */
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
	
	/** 사용자가 유효한지 확인한다. */
	public boolean authenticate(ContentsContext context, HttpServletRequest request);
	
	/** 키 인증자를 가져온다. 여러개를 구분하기 위해 index를 입력받는다. */
	public KeyAuthenticator getKeyAuthenticator(int index);
	
	/** 리시버 생성 (sub class가 오버라이드 할 수 있다). */
	public Receiver createReceiver(Logger logger);
	
	/** 현재의 리시버를 받아온다. */
	public Receiver getReceiver();
	
	/** 리소스 번들 */
	public ResourceBundle getResourceBundle(Locale locale);
}
