package com.elrorio.ftpapplet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class PropertyBundleControl extends ResourceBundle.Control {

	final MessageBundle outer;
	private static final String[] strings = {
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	};

	PropertyBundleControl(MessageBundle bundle) {
		this.outer = bundle;
	}

	public List<String> getFormats(String baseName) {
		if (baseName == null) {
			throw new NullPointerException();
		}
		return Arrays.asList(strings[0]);
	}

	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
		throws IllegalAccessException, InstantiationException, IOException {
		if (baseName == null || locale == null || format == null || loader == null) {
			throw new NullPointerException();
		}
		ResourceBundle bundle = null;
		if (format.equals(strings[0])) {
			String resourceName = toResourceName(toBundleName(baseName, locale), format);

			InputStream inputStream = null;
			BufferedReader reader = null;
			String codeBase = "";

			if (outer.applet != null) {
				codeBase = outer.applet.getCodeBase().toString();
				URL url = new URL(codeBase + resourceName);

				try {
					URLConnection uc = url.openConnection();

					if (uc != null) {
						uc.setUseCaches(false);
						inputStream = uc.getInputStream();
					}

				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

			} else {
				codeBase = System.getProperty(strings[1]) + File.separator;

				try {
					inputStream = new FileInputStream(codeBase + resourceName);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			if (inputStream == null) {
				inputStream = loader.getResourceAsStream(resourceName);
			}

			if (inputStream != null) {
				reader = new BufferedReader(new InputStreamReader(inputStream, strings[2]));
				bundle = new PropertyResourceBundle(reader);
				reader.close();
			}

		}

		return bundle;

	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x15;
		}
		return chars;
	}

	private static String xorToString(final char[] chars) {
		int n = chars.length;
		char[] next = chars;
		for (int i = 0; i < n; i++) {
			next[i] ^= new int[] {
				108, 90, 120, 74, 21
			}[i % new int[] {
				108, 90, 120, 74, 21
			}.length];
		}

		return new String(next).intern();
	}

}
