package com.elrorio.util.serial;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PropertyMapSerializer implements Codec<Map<String, String>> {

    private final Charset charset;
    private final String separator;
    private final IdleLineState lineState;
    private final KeyHandler keyHandler;
    private final ValueHandler valueHandler;

    public PropertyMapSerializer(Charset charset, String separator) {
        FtpEventListener.checkNotNull(charset);
        this.charset = charset;
        FtpEventListener.checkNotNull((Object) separator);
        this.separator = separator;
        this.lineState = new IdleLineState(this);
        this.keyHandler = new KeyHandler(this);
        this.valueHandler = new ValueHandler();
    }

    @Override
    public void write(Map<String,String> map, OutputStream out)throws IOException{ 
        
        Writer writer = new OutputStreamWriter(out, charset);
       
        for (Map.Entry<String, String> entry : map.entrySet()) { 
        writer.write(entry.getKey());
        writer.write(separator);
            writer.write(entry.getValue() == null ? "" : entry.getValue());
        writer.write('\n');
        
    }
    writer.flush();
    }

    @Override
    public Map<String,String> read(InputStream in) throws IOException{ 
        final Reader reader = new InputStreamReader(in, charset);
        Map<String,String> map = new HashMap<String,String>();
        StringBuffer stringBuffer = new StringBuffer();
        String line;
        while ((line = readLine(reader, stringBuffer)) != null) {
            if(line.length() == 0)
                continue;
            final int index = line.indexOf(separator);
            if(index == -1 || index == line.length() - 1)
                map.put(line, "");
            else if(index == 0)
                map.put("", line.trim());
            else 
                map.put(line.substring(0, index), line.substring(index + 1).trim());
        }
        return map;
    }

    // Feeds characters through the line state machine until a state ends the line.
    private String readLine(Reader reader, StringBuffer stringBuffer) throws IOException {
        LineState lineState = new IdleLineState(this);
        int ch;
        while ((ch = reader.read()) != -1) {
            lineState = lineState.next((char)ch, stringBuffer);
            if(!lineState.isReading())
                break;
        }
        if(ch == -1 && stringBuffer.length() == 0) 
            return null;
        final String inputLine = stringBuffer.toString();
        stringBuffer.setLength(0);
        return inputLine;
    }

    // Accessors used by the line state classes.
    static KeyHandler getKeyHandler(PropertyMapSerializer ps){return ps.keyHandler;}
    static ValueHandler getValueHandler(PropertyMapSerializer valhand){return valhand.valueHandler;}
    static IdleLineState getLineState(PropertyMapSerializer les){return les.lineState;}  
}
