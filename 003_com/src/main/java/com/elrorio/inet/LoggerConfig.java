package com.elrorio.inet;

import com.elrorio.inet.exchange.VersionExchange;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger$Level;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LoggerConfig {
	private Logger$Level level = Logger$Level.OFF;
	private PrintStream output = System.out;
	private boolean timestamps = false;
	private boolean stackTraces = false;
	private String prefix = "";
	private String infoLabel = LoggerConfig.strings[0];
	private String warnLabel = LoggerConfig.strings[1];
	private String errorLabel = "";
	private final Map tags = Collections.synchronizedMap(new HashMap());
	private AlgorithmRegistry formatter = new AlgorithmRegistry();
	private VersionExchange handler = new DefaultVersionExchange();

	public Logger$Level getLevel() {
		return level;
	}

	public void setLevel(Logger$Level level) {
		Assert.notNull(level);
		this.level = level;
	}

	public PrintStream getOutput() {
		return output;
	}

	public void setOutput(PrintStream output) {
		Assert.notNull(output);
		this.output = output;
	}

	public SessionLogger buildLogger() {
		return new SessionLogger(level, output);
	}

	public boolean getTimestamps() {
		return timestamps;
	}

	public void setTimestamps(boolean timestamps) {
		this.timestamps = timestamps;
	}

	public boolean getStackTraces() {
		return stackTraces;
	}

	public void setStackTraces(boolean stackTraces) {
		this.stackTraces = stackTraces;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getInfoLabel() {
		return infoLabel;
	}

	public void setInfoLabel(String infoLabel) {
		this.infoLabel = infoLabel;
	}

	public String getWarnLabel() {
		return warnLabel;
	}

	public void setWarnLabel(String warnLabel) {
		this.warnLabel = warnLabel;
	}

	public String getErrorLabel() {
		return errorLabel;
	}

	public void setErrorLabel(String errorLabel) {
		this.errorLabel = errorLabel;
	}

	public ServerReply toConfig() {
		return new ServerReply(prefix, infoLabel, warnLabel, errorLabel);
	}

	public Map getTags() {
		return new HashMap(tags);
	}

	public AlgorithmRegistry getFormatter() {
		return formatter;
	}

	public void setFormatter(AlgorithmRegistry formatter) {
		Assert.notNull(formatter);
		this.formatter = formatter;
	}

	public VersionExchange getHandler() {
		return handler;
	}

	public void setHandler(VersionExchange handler) {
		Assert.notNull(handler);
		this.handler = handler;
	}

	private static final String[] strings = {
			xorDecode(xorChars("")),
			xorDecode(xorChars("")) };
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}
	private static String xorDecode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 10;
				break;
			case 1:
				b = 112;
				break;
			case 2:
				b = 122;
				break;
			case 3:
				b = 98;
				break;
			default:
				b = 82;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
