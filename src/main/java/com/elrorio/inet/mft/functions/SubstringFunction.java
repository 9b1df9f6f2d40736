package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class SubstringFunction extends Function {

    private static final String[] strings = new String[]{
            decodeString(
                    decodeChars(
                            "")),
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
        return strings[3]
        ;
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[0]
                , strings[1]
        )
                , Pair.pair(strings[2]
                        , strings[1]
                )
        );
    }

    @Override
    public Object evaluate(Object[] arguments) {
        String text = arguments[0].toString();
        int beginIndex = Integer.parseInt(arguments[1].toString());
        if (arguments.length == 2) {
            return text.substring(beginIndex);
        } else {
            return text.substring(beginIndex, Integer.parseInt(arguments[2].toString()));
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String string){
        char [] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 'k';
        }
        return chars;
    }

    private static String decodeString(char[] chars){
        int length = chars.length;
        for(int i = 0; i < length; i++){
            switch(i % 5){
                case 0:
                    chars[i] ^=  'g';
                    break;
                case 1:
                    chars[i] ^=  'f';
                    break;
                case 2:
                    chars[i] ^=  '4';
                    break;
                case 3:
                    chars[i] ^=  '/';
                    break;
                default:
                    chars[i] ^=  'k';
            }
        }
        return new String(chars).intern();
    }
}
