package com.elrorio.fileops;

class FileExistenceWatcher extends Thread {

	final FileMonitor monitor;

	private static final String[] messages;

	// Decodes the XOR-encoded message strings
	static {
		String[] encoded = { "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 10;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			messages[i] = new String(chars).intern();
		}
	}

	FileExistenceWatcher(FileMonitor fileMonitor) {
		monitor = fileMonitor;
	}

	@Override
	public void run() {

		FileMonitor.setRunning(monitor, true);

		long l = FileMonitor.getFile(monitor).lastModified();

		while (FileMonitor.isRunning(monitor)) {
			System.out.println(messages[0]);
			try {
				if (FileMonitor.getFile(monitor).exists()) {
					long l1 = FileMonitor.getFile(monitor).lastModified();
					if (l1 != l) {
						l = l1;
						System.out.println(messages[1]);
					}
				} else {
					System.out.println(messages[2]);
					FileMonitor.setRunning(monitor, false);
					return;
				}
				Thread.sleep(FileMonitor.getPollInterval(monitor));
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}
	}
}
