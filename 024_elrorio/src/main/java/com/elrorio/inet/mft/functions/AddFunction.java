package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class AddFunction extends Function {

    private static final String[] strings = {unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars(""))};
    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2],strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] params) {
        return Long.parseLong(params[0].toString()) + Long.parseLong(params[1].toString());
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] unmaskChars(String value){char[] result = value.toCharArray();if(result.length < 2){result[0] ^= 77;}return result;}

    private static String unmaskString(char[] encoded){char[] result = encoded;for(int length = encoded.length,i = 0;i < length;i++){switch(i % 5){case 0:result[i] ^= 38;break;case 1:result[i] ^= 120;break;case 2:result[i] ^= 44;break;case 3:result[i] ^= 81;break;default:result[i] ^= 77;break;}}return new String(result).intern();}
}
