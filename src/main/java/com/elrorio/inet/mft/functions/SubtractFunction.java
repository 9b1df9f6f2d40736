package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class SubtractFunction extends Function {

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
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1], strings[2]));
    }

    @Override
    public Object evaluate(Object[] arguments) {
        return Long.parseLong(arguments[0].toString()) - Long.parseLong(arguments[1].toString());
    }

    @Override
    public String toString() {
        return getName();
    }

    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String string){
        char [] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 'O';
        }
        return chars;
    }

    private static String decodeString(char[] chars){
        int length = chars.length;
        for(int i = 0; i < length; i++){
            switch(i % 5){
                case 0:
                    chars[i] ^=  21;
                    break;
                case 1:
                    chars[i] ^=  35;
                    break;
                case 2:
                    chars[i] ^=  52;
                    break;
                case 3:
                    chars[i] ^=  26;
                    break;
                default:
                    chars[i] ^=  79;
            }
        }
        return new String(chars).intern();
    }

}
