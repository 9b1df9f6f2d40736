package com.elrorio.inet.mft.subsystems.web.ui.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Priority;
import javax.inject.Singleton;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.glassfish.hk2.utilities.binding.AbstractBinder;

@Provider
@Priority(4_000)
public class VersionCodecInterceptor implements ReaderInterceptor, WriterInterceptor {

	@Override
	public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
		Object entity = context.proceed();
		String etag = (String) context.getHeaders().getFirst(STRINGS[1]);
		if (etag != null && entity != null && support(context.getType(), context.getAnnotations())) {
			Matcher matcher = ETAG_PATTERN.matcher(etag);
			if (matcher.matches()) {
				int version = Integer.parseInt(matcher.group(1));
				setVersion(entity, version);
			}
		}
		return entity;
	}

	@Override
	public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
		if (support(context.getType(), context.getAnnotations())) {
			Integer version = versionOf(context.getEntity());
			if (version != null) {
				context.getHeaders().add(STRINGS[3], String.format(STRINGS[2], version));
			}
		}
		context.proceed();
	}

	private boolean support(Class<?> type, Annotation[] annotations) {
		String[] flags = Resources.controlFlags();
		Class<?> inspected = type;
		for (Annotation annotation : annotations) {
			if (flags == null) {
				inspected = VersionParam.class;
				break;
			}
			if (VersionParam.class.equals(annotation.annotationType())) {
				return true;
			}
		}
		for (Field field : inspected.getFields()) {
			boolean present = field.isAnnotationPresent(VersionParam.class);
			if (flags == null) {
				return present;
			}
			if (present) {
				return true;
			}
		}
		return false;
	}

	private void setVersion(Object entity, int version) throws IOException {
		String[] flags = Resources.controlFlags();
		try {
			for (Field field : entity.getClass().getDeclaredFields()) {
				if (flags == null) {
					return;
				}
				if (field.isAnnotationPresent(VersionParam.class)) {
					field.setInt(entity, version);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}

	private Integer versionOf(Object entity) throws IOException {
		String[] flags = Resources.controlFlags();
		try {
			for (Field field : entity.getClass().getDeclaredFields()) {
				if (flags == null) {
					return null;
				}
				if (field.isAnnotationPresent(VersionParam.class)) {
					return field.getInt(entity);
				}
			}
			return null;
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}

	public static class Binder extends AbstractBinder {

		@Override
		protected void configure() {
			bind(VersionCodecInterceptor.class).to(ReaderInterceptor.class).to(WriterInterceptor.class).in(Singleton.class);
		}
	}

	private static final Pattern ETAG_PATTERN;
	private static final String ETAG_FORMAT;
	private static final String[] STRINGS;

	// Decodes the string constants: each blob is a sequence of length-prefixed chunks,
	// every char XORed with the blob key and a position-dependent value.
	static {
		String[] strings = new String[5];
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 6, 4 };
		int[] keys = { 15, 94 };
		for (int blob = 0; blob < blobs.length; blob++) {
			String data = blobs[blob];
			int length = firstLengths[blob];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0: mask = 22; break;
						case 1: mask = 102; break;
						case 2: mask = 12; break;
						case 3: mask = 86; break;
						case 4: mask = 72; break;
						case 5: mask = 120; break;
						default: mask = 98; break;
					}
					chars[j] = (char) (chars[j] ^ (keys[blob] ^ mask));
				}
				strings[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
				pos++;
			}
		}
		STRINGS = strings;
		ETAG_FORMAT = STRINGS[0];
		ETAG_PATTERN = Pattern.compile(STRINGS[4]);
	}
}
