package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class WrappingTableCellRenderer extends DefaultTableCellRenderer {

	private final static int MAX_LINE_LENGTH = 30;
    private final static String labels[];

    // Decodes the encoded label strings when the class is loaded.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            int step = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 3;
                                break;
                            case 1:
                                key = 29;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 104;
                                break;
                            default:
                                key = 112;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            labels = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
    
    @Override
    public String getToolTipText() {
    	StringBuffer toolTip = new StringBuffer(labels[1]);
    	List lines = wrapLines(getText());
    	for (int i = 0, size = lines.size(); i < size; i++) {
    		if (i > 0) {
    			toolTip.append(labels[2]);
    		} 
    		toolTip.append(lines.get(i));
    	}
    	toolTip.append(labels[0]);
    	return toolTip.toString();
    }
    
    private List wrapLines(String text) {    	
    	final String[] lines = text.split("\n");
    	final List wrapped = new ArrayList();
    	for (int i = 0; i < lines.length; i++) {
    		if (lines[i].length() <= MAX_LINE_LENGTH) {
    			wrapped.add(lines[i]);
    		} else {
    			wrapped.addAll(splitIntoChunks(lines[i]));
    		}
    	}
    	return wrapped;
    }

	private List splitIntoChunks(String text) {
		final List chunks = new ArrayList();
		int currentChunkStart = 0;
		for (int i = 1, size = text.length(); i < size; i++) {
			if (i % MAX_LINE_LENGTH == 0) {
				chunks.add(text.substring(currentChunkStart, i));
				currentChunkStart = i;
			}
		}
		chunks.add(text.substring(currentChunkStart));
		return chunks;
	}
}
