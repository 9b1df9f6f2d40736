package com.elrorio;

import com.elrorio.util.LineReader;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class LineEndingConverter {

	private static final String crlf = xorDecode(toXorChars(""));
	private static final String lf = "\n";
	private static final String cr = "\r";
	private String path;
	private Vector listeners;

	public LineEndingConverter() {
		listeners = new Vector();
	}

	public LineEndingConverter(String initialPath) {
		listeners = new Vector();
		path = initialPath;
	}

	public synchronized void addListener(ConversionListener listener) {
		listeners.addElement(listener);
	}

	public synchronized void removeListener(ConversionListener listener) {
		listeners.removeElement(listener);
	}

	public void normalizeToLf(File source, File target) throws IOException {
		convertLines(source, crlf, target, "\n");
	}

	public void normalizeToLfInPlace(File file) throws IOException {
		convertLines(file, crlf, file, "\n");
	}

	public void normalizeToCr(File source, File target) throws IOException {
		convertLines(source, crlf, target, "\r");
	}

	public void normalizeToCrInPlace(File file) throws IOException {
		convertLines(file, crlf, file, "\r");
	}

	public void convertLfToCrlf(File source, File target) throws IOException {
		convertLines(source, "\n", target, crlf);
	}

	public void convertLfToCrlfInPlace(File file) throws IOException {
		convertLines(file, "\n", file, crlf);
	}

	public void convertLfToCr(File source, File target) throws IOException {
		convertLines(source, "\n", target, "\r");
	}

	public void convertLfToCrInPlace(File file) throws IOException {
		convertLines(file, "\n", file, "\r");
	}

	public void convertCrToCrlf(File source, File target) throws IOException {
		convertLines(source, "\r", target, crlf);
	}

	public void convertCrToCrlfInPlace(File file) throws IOException {
		convertLines(file, "\r", file, crlf);
	}

	public void convertCrToLf(File source, File target) throws IOException {
		convertLines(source, "\r", target, "\n");
	}

	public void convertCrToLfInPlace(File file) throws IOException {
		convertLines(file, "\r", file, "\n");
	}

	public void convertLines(File source, String fromDelimiter, File target, String toDelimiter) throws IOException {
		File output;
		boolean tmp = DeletionTracker.stopped;
		boolean inPlace = false;
		if (source.equals(target)) {
			// converting in place goes through a temporary file first
			inPlace = true;
			output = File.createTempFile(Long.toString(System.currentTimeMillis()), strings[1]);
		} else {
			output = target;
		}
		FileInputStream inputStream = new FileInputStream(source);
		FileOutputStream outputStream = new FileOutputStream(output);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
		LineReader reader = new LineReader(inputStream, fromDelimiter.toCharArray());
		String line;
		while ((line = reader.readLine()) != null) {
			writer.write(line);
			if (!reader.hasDelimiter()) {
				continue;
			}
			writer.write(toDelimiter);
			if (tmp) {
				int counter = AbstractEvent.counter;
				counter++;
				AbstractEvent.counter = counter;
				break;
			}
		}
		writer.flush();
		writer.close();
		inputStream.close();
		outputStream.close();
		if (inPlace)
			new DeletionTracker().copyFile(output, target);
		notifyListeners(source, output);
	}

	protected void notifyListeners(File source, File converted) {
                boolean flag = DeletionTracker.stopped;

		new Vector();
		Vector snapshot = null;
		FileConversionEvent event = new FileConversionEvent(this, source, converted);
		synchronized (this) {
			snapshot = (Vector) listeners.clone();
		}
		int i=0;	
                while (i < snapshot.size()) {
			ConversionListener listener = (ConversionListener) snapshot.elementAt(i);
			listener.onFileConverted(event);
                        if (flag) break;
                        i++;
		}

	}

	public String getPath() {
		return path;
	}

	public void setPath(String newPath) {
		path = newPath;
	}

	public static void runDemo(String args[]) {
		try {
			File file = new File(strings[0]);
			File target = new File(strings[0]);
			(new LineEndingConverter()).normalizeToLf(file, target);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
      private static final String[] strings = {   xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {   
            chars[0] = (char)(chars[0]  ^ 0x63);
        }
        return chars;
    }

    // XOR-decodes an embedded string constant in place
    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        char[] source = chars;
        int sourceLength = source.length;
        int length = sourceLength;

	for (int i = 0; i < length; i++)
         chars[i] = (char) (chars[i] ^ 
          	(        
		 i % 5 == 0 ? 36: i %5 == 1 ? 35 : i %5 == 2 ? 58: i %5 == 3 ? 112:
		 99));

        return (new String(chars)).intern();
    }
}
