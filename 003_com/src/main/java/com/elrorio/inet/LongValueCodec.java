package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongValueCodec implements CommandCodec {

	public String getTag() {
		return strings[2];
	}

	public Class getMessageClass() {
		return IndexedEvent.class;
	}

	public String getDescription() {
		return strings[1];
	}

	public boolean isTextual() {
		return false;
	}

	public void write(Message e2, OutputStream outputStream) throws IOException {
		IndexedEvent cmd = (IndexedEvent)e2;
		Lexeme.writeValue(getTag(), strings[0], false, false, outputStream);
		Lexeme.writeValue(Long.toString(cmd.getIndex()), strings[0], false, true, outputStream);
	}

	public Event2 read(Connection2 connection, InputStream inStream) throws IOException {
		String event = Lexeme.readValue(inStream, false, strings[0]);
		if (!event.equalsIgnoreCase(getTag())) return null;

		String value = Lexeme.readValue(inStream, true, strings[0]);
		long index = Long.parseLong(value);
		return new IndexedEvent(connection, index);
	}

  private static final String[] strings = new String[] {
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor(""))
  };

  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 81;
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char) ((int[]) new int[]{49, 29, 78, 82, 81})[(char) (index % 5)]));
    return new String(encryptedChars).intern();
  }
}
