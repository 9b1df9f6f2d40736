package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.text.MessageFormat;
import java.util.Map;

@SuppressObfuscation
public class FormatFunction extends Function {

    private static final String[] strings = {unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars(""))};

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[0],strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        Object[] parameters = arguments.length > 1 ? ArrayTools.copy(arguments, 1, new Object[arguments.length - 1]) : new Object[0];
        return MessageFormat.format(arguments[0].toString(), parameters);
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] unmaskChars(String value){char[] result = value.toCharArray();if(result.length < 2){result[0] ^= 64;}return result;}

    private static String unmaskString(char[] encoded){char[] result = encoded;for(int length = encoded.length,i = 0;i < length;i++){switch(i % 5){case 0:result[i] ^= 43;break;case 1:result[i] ^= 106;break;case 2:result[i] ^= 41;break;case 3:result[i] ^= 109;break;default:result[i] ^= 64;break;}}return new String(result).intern();}
}
