package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.ApiMarker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

@ApiMarker
public class CsrfProtectorServletContextListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		ServletContext ctx = servletContextEvent.getServletContext();
		String configFileName = initParameterRequiredValue(strings[2], ctx);
		Properties configuration = loadConfiguration(configFileName, ctx);
		OwaspCsrfProtector protector = new OwaspCsrfProtector(configuration);
		CsrfProtector.ContextParameter.PROTECTOR.set(ctx, protector);
	}

	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		ServletContext ctx = servletContextEvent.getServletContext();
		CsrfProtector.ContextParameter.PROTECTOR.set(ctx, null);
	}

	private Properties loadConfiguration(String configFileName, ServletContext ctx) {
		try (InputStream stream = ctx.getResourceAsStream(configFileName)) {
			Properties properties = new Properties();
			properties.load(stream);
			return properties;
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[1] + configFileName, e);
		}
	}

	private String initParameterRequiredValue(String paramName, ServletContext ctx) {
		String paramValue = ctx.getInitParameter(paramName);

		if (paramValue == null || paramValue.trim().isEmpty()) {
			throw new IllegalArgumentException(strings[0] + paramName);
		}

		return paramValue;
	}

	private static final String[] strings;

	// decodes the class's string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\'';
		int offset = -1;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), 70);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		strings = decoded;
	}

	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 5;
					break;
				case 4:
					key = 66;
					break;
				case 5:
					key = 56;
					break;
				default:
					key = 32;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
