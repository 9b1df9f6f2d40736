package com.elrorio.util.io;

import com.elrorio.util.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class MapCodec implements DataCodec <Map <String, String> >
{
    private final String charsetName;
    private final String keyValueSeparator;
    final NormalState plainState;
    final EscapedCharState escapeState;
    final EndState endState;
	
	/**
	 * Construct a MapCodec.
	 * 
	 * @param charsetName The charset the map is written and read in.
	 * @param keyValueSeparator The white-space sensitive separator to use between key and value.
	 */
	public MapCodec (String charsetName, String keyValueSeparator)
	{
	  this.charsetName = charsetName;
	  this.keyValueSeparator = keyValueSeparator;
	  plainState = new NormalState(this);
	  escapeState = new EscapedCharState(this);
	  endState = new EndState();
	}

	public void write(Map <String, String> map, OutputStream out) throws IOException
	{
		Writer writer = new OutputStreamWriter(out, charsetName);
		for (Iterator < Map.Entry <String, String> > itr = map.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry <String, String> mapEntry = itr.next();
		  writer.write(mapEntry.getKey());
		  writer.write(keyValueSeparator);
      writer.write(mapEntry.getValue() != null ? mapEntry.getValue() : "");
      writer.write('\n');
		}
		writer.flush();
	}

	public Map <String, String> read(InputStream in) throws IOException
	{
		Reader reader = new InputStreamReader(in, charsetName);
	  Map <String, String> map = CollectionUtils.newMap();
	  StringBuffer buffer = new StringBuffer();
	  String token;
	  while ((token = readToken(reader, buffer)) != null)
	  {
	  	if (token.length() == 0)
	  	{
	  		continue;
	  	}
	  	int keySeparatorIndex = token.indexOf(keyValueSeparator);
	  	if (keySeparatorIndex == - 1 || keySeparatorIndex == token.length() - 1)
	  	{
	  		map.put(token, "");
	  	}
	  	else if (keySeparatorIndex == 0)
	  	{
	  		map.put("", token.trim());
	  	}
	  	else
	  	{
	  		map.put(token.substring(0, keySeparatorIndex), token.substring(keySeparatorIndex + 1).trim());
	  	}
	  }
	  return map;
	}
	
	private String readToken (Reader reader, StringBuffer token) throws IOException
	{
	  ParserState currentState = new NormalState(this);
		int chr = -1;
		while ((chr = reader.read()) != -1)
		{
		  currentState = currentState.consume((char) chr, token);
		  if (!currentState.continuing())
		  {
		  	break;
		  }
		}
	  if (chr == -1 && token.length() == 0) return null;
	  else
	  {
		  String nextToken = token.toString();
		  token.setLength(0);
		  return nextToken;
	  }
	}
}
