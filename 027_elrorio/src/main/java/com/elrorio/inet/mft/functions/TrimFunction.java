package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class TrimFunction extends Function {

    private static final String[] strings = new String[]{
            decodeString(
                    decodeChars(
                            "")),
            decodeString(
                    decodeChars(
                            "")),
            decodeString(
                    decodeChars(
                            ""))};

    @Override
    public String getName() {
        return strings[2]
        ;
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1]
                , strings[0]));
    }

    @Override
    public Object evaluate(Object[] arguments) {
        return arguments[0].toString().trim();
    }

    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String string){
        char [] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '^';
        }

        return chars;
    }

    private static String decodeString(char[] chars){
        int length = chars.length;
        for(int i = 0; i < length; i++){
            switch(i % 5){
                case 0:
                    chars[i] ^=  '%';
                    break;
                case 1:
                    chars[i] ^=  'N';
                    break;
                case 2:
                    chars[i] ^=  ']';
                    break;
                case 3:
                    chars[i] ^=  'd';
                    break;
                default:
                    chars[i] ^=  '^';
            }
        }
        return new String(chars).intern();
    }
}
