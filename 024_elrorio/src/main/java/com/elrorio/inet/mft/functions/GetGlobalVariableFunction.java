package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.filetransfer.NamedStringRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

@SuppressObfuscation
public class GetGlobalVariableFunction extends Function {

    private final EventContext context;

    public GetGlobalVariableFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    private GetGlobalVariableFunction(){
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    @Override
    public Object evaluate(Object[] params) {
        try{
            NamedStringRequest request = new NamedStringRequest(params[0].toString());
            return context.post(request).getValue();
        }catch(Exception e){
            return "";
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private static final String[] strings = {unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars(""))};

    private static char[] unmaskChars(String value){char[] result = value.toCharArray();if(result.length < 2){result[0] ^= 125;}return result;}

    private static String unmaskString(char[] encoded){char[] result = encoded;for(int length = encoded.length,i = 0;i < length;i++){switch(i % 5){case 0:result[i] ^= 72;break;case 1:result[i] ^= 126;break;case 2:result[i] ^= 19;break;case 3:result[i] ^= 58;break;default:result[i] ^= 125;break;}}return new String(result).intern();}
}
