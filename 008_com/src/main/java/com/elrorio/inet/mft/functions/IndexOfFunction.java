package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class IndexOfFunction extends Function {

    private final static String[] strings = {""
            ,""
            , ""
            ,""
    };

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        String string = arguments[0].toString();
        return string.indexOf(arguments[1].toString());
    }
}
