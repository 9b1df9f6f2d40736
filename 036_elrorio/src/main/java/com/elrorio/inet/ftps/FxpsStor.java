package com.elrorio.inet.ftps;

public class FxpsStor extends Thread {

	private Fxps fxps;
	private Ftps sourceFtps;
	private Ftps targetFtps;
	private String fileName;

	private static final String commandPrefix;
	static {
		// XOR each character with a repeating five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		commandPrefix = new String(chars).intern();
	}

	public FxpsStor(Fxps fxps, Ftps sourceFtps, Ftps targetFtps, String fileName) {
		this.fxps = fxps;
		this.sourceFtps = sourceFtps;
		this.targetFtps = targetFtps;
		this.fileName = fileName;
	}

	@Override
	public void run() {

		try {
			targetFtps.issueCommand(commandPrefix + fileName);
			targetFtps.readResponse();
		} catch (Exception e) {
			fxps.fireFxpFailed(sourceFtps, targetFtps, fileName, e);
		}
	}
}
