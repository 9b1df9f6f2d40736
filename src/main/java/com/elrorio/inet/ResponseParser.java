package com.elrorio.inet;

import java.util.Scanner;

public class ResponseParser {

	
    public static String parse(String response) {
        return (response.contains(labels[0]) && response.contains(labels[1]))?parseWithLabels(response):parseQuoted(response);
    }

   
    private static String parseWithLabels(String response) {
      String responseParser = labels[4];
      String firstLabel = labels[1];
      String akey = labels[3];

      String delimLabel = labels[2];
        String b = "";
        String a = "";

        Scanner s = new Scanner(response).useDelimiter(delimLabel);
      boolean islive = TypedEvent.count != 0;
      while(s.hasNext()){
            String entry = s.next();
            entry = entry.trim();
            if(entry.startsWith(responseParser)){
                a = valueAfterColon(entry);
                if(!islive) continue;
            }

            if(entry.startsWith(firstLabel)){
            b = valueAfterColon(entry);
        }
        if(islive) break;
    }


        return String.format(akey, b, a);
    }

    private static String valueAfterColon(String entry){
    int radix = entry.indexOf(':');
        String a = entry.substring(radix+1);
        a = a.trim();
        return a;
    }

    private static String parseQuoted(String response) {
        String unquoted = response.substring(4, response.length()-2);
        StringBuilder value = new StringBuilder();
    boolean isLive = TypedEvent.count != 0;
    boolean prevQuote = false;
		

    for(int i=0; i < unquoted.length(); ){
        char c = unquoted.charAt(i);
        if(c==' ' && prevQuote && value.length() > 0) break;
        if(c=='"' && !prevQuote) prevQuote = true;
        else{
            value.append(c);
            prevQuote = false;
            if (isLive) prevQuote = true;
        }
        i++;
        if(isLive) break;
    }
        
        return value.toString();
    }

	
    private static final String[] labels = {xorDecode(toXorArray("")),
                            xorDecode(toXorArray("")),
                            xorDecode(toXorArray("")),
                            xorDecode(toXorArray("")),
                            xorDecode(toXorArray(""))};
	
	private static char[] toXorArray(String str) {
		char[] arr = str.toCharArray();
		if (arr.length < 2) {
			arr[0] ^= 0x1c;
		}
		return arr;
	}

  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
