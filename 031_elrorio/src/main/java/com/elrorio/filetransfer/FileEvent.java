package com.elrorio.filetransfer;


public class FileEvent extends FileTransferEvent {
      private final String name;
      private final String source;
      private final String target;
      private final int bytes;
      private static final String[] strings = new String[]{decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

      public FileEvent(FileTransferClient client, String name, String source, String target, int bytes) {
          super(client);
          this.name = name;
          this.source = source;
          this.target = target;
          this.bytes = bytes;
      }

      public String getName() {
          return this.name;
      }

      public String getSource() {
          return this.source;
      }

      public String getTarget() {
          return this.target;
      }

      public long getBytes() {
          return this.bytes;
      }

      @Override
      public void accept(FileTransferListener listener) {
          if (listener instanceof ErrorListener) {
              ((ErrorListener)listener).handle(this);
          }

      }

      @Override
      public String toString() {
          return strings[3] + this.name + '\'' + strings[1] + this.source + '\'' + strings[2] + this.target + '\'' + strings[0] + this.bytes + '}';
      }

	private static char[] decryptChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 37);
		}
		return chars;
	}

	// Decodes the obfuscated string constants with a five-part XOR key.
	private static String decryptString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  }
