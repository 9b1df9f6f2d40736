/*
 * Dispatches a request to a public no-argument method of a ContentsModel class chosen from the
 * URI, then sends the result or an error through the receiver. doProcess strips the context path
 * and parses it into class and method. It loads the class from the first matching package prefix,
 * then creates and prepares the model. It checks authentication, HTTP method and format in that
 * order before invoking and responding. Any model that was created gets term(), early returns
 * included.
 */
package com.pelvonia.asteria.flowservice.rest.servlet;

import com.pelvonia.asteria.flowservice.rest.Const;
import com.pelvonia.asteria.log.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 브라우저에서 전송 받은 요청을 해당 ContentsModel의 메소드로 전달한다.<br />
 * 인증, 메소드, 포맷 타입을 확인한 후 메소드를 호출하고 처리결과를 사용자에게 전송한다.
 */
public class ApiHandler extends SimpleHandler {
	
	public ApiHandler() {
	}
	
	@Override
	public Receiver createReceiver(Logger logger) {
		return new ApiReceiver(logger);
	}
	
	/** 요청이 왔을 때 */
	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// This must run before any parameter is read for UTF-8 to apply, and a failure is ignored.
		try { request.setCharacterEncoding("utf-8"); } catch (UnsupportedEncodingException ignore) {}
		
		String contextPath = request.getContextPath();
		
		// => {controller}/{method} 추출
		String path = request.getRequestURI();
		path = path.substring(contextPath.length());
		
		RequestInfo info = this.parseURI(path);
		if (info == null) {
			_receiver.error(response, 1, Const.ErrorType.ERROR_NOT_FOUND, path);
			return;
		}
		
		String invokeMethodName = info.getInvokeMethodName();
		// 1. {class name} 클래스 Loading
		Class clz = null;
		try {
			// Prefixes are tried in order and the first class found wins; a missing class just
			// moves on to the next prefix.
			for(String pkg : _packagePrefixes) {
				try {
					clz = Class.forName(new StringBuilder(pkg).append('.').append(info.getClassPath()).toString());
				} catch (ClassNotFoundException ex) {
					clz = null;
				}
				if(clz != null) break;
			}
		} catch(Throwable t) {
			_logger.error(t.getMessage(), t);
			_receiver.error(response, 1, Const.ErrorType.ERROR_BAD_REQUEST, t.getMessage());
			return;
		}
		if(clz == null) {
			_receiver.error(response, info.format(), Const.ErrorType.ERROR_NOT_FOUND, path);
			return;
		}
		
		ContentsModel model = null;
		ContentsContext context = createContext(info, request, response);
		
		try {
			// 2. method 존재 여부 확인 && ContentsModel 생성
			Method method = clz.getMethod(invokeMethodName);
			model = (ContentsModel) clz.newInstance();
			// 3. ContentsModel의 prepare 처리.
			model.prepare(context);
			
			if(model.supportedAuthentication() && !authenticate(context, request)) {
				_receiver.error(response, info.format(), Const.ErrorType.ERROR_FORBIDDEN, Const.ErrorType.ERROR_FORBIDDEN.message());
				return;
			}
			
			if(!model.supportedMethod(request.getMethod(), info.classPath(), invokeMethodName)) {
				_receiver.error(response, info.format(), Const.ErrorType.ERROR_METHOD, Const.ErrorType.ERROR_METHOD.message());
				return;
			}
			
			if(!model.supportedFormatType(info.format())) {
				_receiver.error(response, info.format(), Const.ErrorType.ERROR_BAD_REQUEST, "Illegal Format Type. " + Const.getFormatTypeString(info.format()));
				return;
			}
			
			// A null argument array invokes the no-argument method, which leaves its result in the
			// shared context for the receiver to send.
			method.invoke(model, (Object[])null);
			
			_receiver.response(context);
			
		} catch(InvocationTargetException ex) {
			// The invoked method's own exception is unwrapped, so a RestException's error type and
			// message reach the client; other causes become SERVER_ERROR.
			Throwable cause = ex;
			if(ex.getCause() != null) {
				cause = ex.getCause();
			}
			_logger.error(cause.getMessage(), cause);
			// error 처리 
			if(cause instanceof RestException) {
				_receiver.error(response, info.format(), ((RestException)cause).getErrorType(), cause.getMessage());
			} else {
				_receiver.error(response, info.format(), Const.ErrorType.SERVER_ERROR, cause.getMessage());
			}
		} catch (NoSuchMethodException ex) {
			_logger.error(ex.getMessage());
			_receiver.error(response, info.format(), Const.ErrorType.ERROR_NOT_FOUND, path);
		} catch(Throwable t) {
			_logger.error(t.getMessage(), t);
			_receiver.error(response, info.format(), Const.ErrorType.SERVER_ERROR, t.getMessage());
		} finally {
			if(model != null) model.term();
		}
	}

	@Override
	protected RequestInfo createRequestInfo(String className, String method, String formatType) {
		return new ApiRequestInfo(className, method, formatType);
	}
	
	
}
