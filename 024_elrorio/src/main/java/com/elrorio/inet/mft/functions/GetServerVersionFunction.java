package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Defines a function that returns the server version.
 */
@SuppressObfuscation
public class GetServerVersionFunction extends Function {

    public static String VERSION = "";
    public static int parseDepth;

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1], strings[2]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] params) {
        return VERSION;
    }
    private static final String[] strings = {unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars(""))};

    private static char[] unmaskChars(String value){char[] result = value.toCharArray();if(result.length < 2){result[0] ^= 46;}return result;}

    private static String unmaskString(char[] encoded){char[] result = encoded;for(int length = encoded.length,i = 0;i < length;i++){switch(i % 5){case 0:result[i] ^= 113;break;case 1:result[i] ^= 51;break;case 2:result[i] ^= 95;break;case 3:result[i] ^= 36;break;default:result[i] ^= 46;break;}}return new String(result).intern();}


}
