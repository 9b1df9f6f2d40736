package com.elrorio;

public class TaggedEntry
        extends AbstractNamedPriority
{

    private String tag;
    private static final String message = decodeText(decodeChars(""));

    public TaggedEntry(String name, boolean isStatic, int id)
    {
        this(name, "", isStatic, id);
    }

    public TaggedEntry(String name, String tag, boolean isStatic, int id)
    {
        super(name, isStatic, id);
        Preconditions.requireNonNull((Object)tag);
        this.tag = tag;
    }

    public String getTag(){return tag;}

    @Override
    protected String describe(){return new StringBuilder().append(name).append(" ").append("").append(tag).append("").toString();}

    @Override
    protected String consume(LabeledFlag option, ArgumentIterator it)
    {
        super.consume(option, it);
        LabeledFlag param = (LabeledFlag)it.next();
        Preconditions.checkArgumentFalse(param.enabled, message);
        param.enabled = true;
        return param.label;
    }

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 0x75));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 21;break;
                case 1:local_x = 71;break;
                case 2:local_x = 76;break;
                case 3:local_x = 62;break;
                default:local_x = 117;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
