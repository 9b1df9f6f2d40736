package com.elrorio.inet.mft.workflow.actions.util;

import com.elrorio.util.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jetty.util.QuotedStringTokenizer;

public class AvUtil {

    private static List<String> commandList;
    private static String[] cachedArgs;

	static {
		cachedArgs = getCachedArgs();
		if(cachedArgs != null){
			cachedArgs = new String[1];
	        setCachedArgs(cachedArgs);
		}
	}

    public static List<String> formatArgument(String argStr, String command,
            boolean normalizeFileSeperator) {
        commandList = new ArrayList<String>();
        String[] cachedArgs = getCachedArgs();
        commandList.add(command);
        StringTokenizer st = new QuotedStringTokenizer(argStr, ",", false, true);
        String text;
        boolean isContainsFileSeperator;
        String modifiedText;
        while (st.hasMoreTokens()) {
            text = st.nextToken();
            if (text.charAt(0) == '"'
                    && text.charAt(text.length() - 1) == '"') {
                text = text.substring(1, text.length() - 1);
            }
            if (text.trim().length() > 0) {
                isContainsFileSeperator = text.contains("/")
                        || text.contains("\\");
                if (isContainsFileSeperator && normalizeFileSeperator) {
                    modifiedText = text.replace("/", "\\");
                } else {
                    modifiedText = text;
                }
                commandList.add(modifiedText);
            }
            if (cachedArgs != null){
                Parameters.setFlags(new int[3]);
                break;
			}
        }
        return commandList;
    }

    public static String processStream(InputStream is) throws IOException {
        String[] cachedArgs = getCachedArgs();
        String outStr = null;
        if (null != is) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int data = -1;
            while ((data = is.read()) != -1) {
                // the byte just read is dropped when cached arguments are set
                if (cachedArgs != null){
                    break;
                }
                output.write(data);
            }
            outStr = output.toString();
            is.close();
            output.close();
        }
        return outStr;
    }

    public static void setCachedArgs(String[] cachedArgs) {
        AvUtil.cachedArgs = cachedArgs;
    }

    public static String[] getCachedArgs() {
        return cachedArgs;
	}
}
