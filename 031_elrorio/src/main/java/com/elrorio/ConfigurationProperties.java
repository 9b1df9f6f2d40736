package com.elrorio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

import static com.elrorio.Checks.checkNotNull;

@Generated
public class ConfigurationProperties {

	public static ConfigurationProperties readValue(InputStream in) throws IOException {
		Properties p = StreamUtils.loadProperties(in, null);
		return new ConfigurationProperties(p);
	}

	public static void writeValue(ConfigurationProperties cp, OutputStream out) throws IOException {
		Properties p = cp.base;
		StreamUtils.storeProperties(p, "", out);
	}

	public static ConfigurationProperties forFile(Path path) throws IOException {
		Properties p = StreamUtils.loadPropertiesFile(path.toFile(), null);
		return new ConfigurationProperties(p);
	}

	public static ConfigurationProperties forFile(File file) throws IOException {
		return forFile(file.toPath());
	}

	public static void toFile(ConfigurationProperties cp, Path path) throws IOException {
		File f = path.toFile();
		Properties p = cp.base;
		StreamUtils.storePropertiesToFile(p, "", f);
	}

	public static void toFile(ConfigurationProperties cp, File file) throws IOException {
		toFile(cp, file.toPath());
	}
	private static final String[] strings = new String[] {
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars(""))
	};
	@Generated
	public static class UnsupportedValueException extends IOException {

		public UnsupportedValueException(String message) {
			super(message);
		}
	}

	@Generated
	public static class EnumFormat<E extends Enum> implements Format<E> {

		private final Class<E> enumClass;

		public EnumFormat(Class<E> enumClass) {
			checkNotNull(enumClass);
			this.enumClass = enumClass;
		}

		@Override
		public String format(E value) {
			return value.name();
		}

		@Override
		public E parse(String string) throws Exception {
			return (E) Enum.valueOf(enumClass, string);
		}
	}

	@Generated
	public interface Format<T> {

		String format(T value);

		T parse(String string) throws Exception;
	}

	private final Properties base;

	public ConfigurationProperties(Properties base) {
		checkNotNull(base);
		this.base = base;
	}

	public ConfigurationProperties() {
		this(new Properties());
	}

	public Properties asProperties() {
		return base;
	}

	public ConfigurationProperties put(String key, Object value) {
		base.setProperty(key, value.toString());
		return this;
	}

	public <T> ConfigurationProperties put(String key, T value, Format<T> format) {
		String s = format.format(value);
		base.setProperty(key, s);
		return this;
	}

	public String stringValueOf(String key, String defaultValue) {
		String s = base.getProperty(key);
		return s != null ? s : defaultValue;
	}

	public String stringValueOf(String key) throws UnsupportedValueException {
		String s = base.getProperty(key);

		if (s == null) {
			throw new UnsupportedValueException(String.format(strings[8], key));
		}

		return s;
	}

	public Boolean booleanValueOf(String key, Boolean defaultValue) {
		String s = base.getProperty(key);
		return s != null ? Boolean.valueOf(s) : defaultValue;
	}

	public Boolean booleanValueOf(String key)
		throws UnsupportedValueException {

		String s = base.getProperty(key);

		if (s == null) {
			throw new UnsupportedValueException(String.format(strings[3], key));
		}

		return Boolean.valueOf(s);
	}

	public Integer intValueOf(String key, Integer defaultValue) {
		String s = base.getProperty(key);
		try {
			return Integer.valueOf(s);
		} catch(Exception e) {
			return defaultValue;
		}
	}

	public Integer intValueOf(String key) throws UnsupportedValueException {
		String s = base.getProperty(key);
		if (s == null) {
			throw new UnsupportedValueException(String.format(strings[1], key));
		} else {
			try {
				return Integer.valueOf(s);
			} catch (NumberFormatException e) {
				throw new UnsupportedValueException(String.format(strings[2], key));
			}
		}
	}

	public Long longValueOf(String key, Long defaultValue) {
		String s = base.getProperty(key);
		try {
			return Long.valueOf(s);
		} catch(Exception e) {
			return defaultValue;
		}
	}

	public Long longValueOf(String key) throws UnsupportedValueException {
		String s = base.getProperty(key);

		if (s == null) {
			throw new UnsupportedValueException(String.format(strings[5], key));
		}

		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			throw new UnsupportedValueException(String.format(strings[4], key));
		}
	}

	public <T> T valueOf(String key, Format<T> format, T defaultValue) {
		String s = base.getProperty(key);
		try {
			return format.parse(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public <T> T valueOf(String key, Format<T> format)
		throws UnsupportedValueException {

		String s = base.getProperty(key);

		if (s == null) {
			throw new UnsupportedValueException(
				String.format(strings[7], key)
			);
		}

		try {
			return format.parse(s);
		} catch (Exception e) {
			throw new UnsupportedValueException(
				String.format(strings[6], key, e.getMessage() != null ? e.getMessage() : "")
			);
		}
	}

	@Override
	public String toString()
	{
		return strings[0]+
					base+
				'}';
	}
	private static char[] toXorChars(String x) {char[] c = x.toCharArray();if(c.length < 2) {c[0] = (char) (c[0] ^ 0x2a);}return(c);} 
	private static String unmaskString(char[] enc) { int l = enc.length; char r[] = enc;for (int i = 0; i < (l=l); i++) { char v = r[i];int p = i % 5; switch (p) { case 0: p = 12; break;case 1: p = 92; break;case 2: p = 22; break;case 3: p = 89; break;default: p = 42; break;} v = (char) (v ^ p); r[i] = v;}return new String(r).intern();}

}
