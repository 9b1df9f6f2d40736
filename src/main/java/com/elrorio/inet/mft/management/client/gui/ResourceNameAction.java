package com.elrorio.inet.mft.management.client.gui;

class ResourceNameAction extends ClassNameRenderer {

    private static final String title = xorString(xorChars(""));

    public ResourceNameAction() {
        super(title);
    }
    private static char[] xorChars(String str) {
		char[] result = str.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x75;
		return result;
	}

	private static String xorString(char[] arr) {
		for (int i = 0, max = arr.length; i < max; i++) {
			switch (i % 5) {
				case 0 : arr[i] ^= 0x44; break;
				case 1 : arr[i] ^= 0x46; break;
				case 2 : arr[i] ^= 0x02; break;
				case 3 : arr[i] ^= 0x01; break;
				default: arr[i] ^= 0x75; break;
			}
		}
		return new String(arr).intern();
	}
}
