package com.elrorio.inet;

public class StreamRequest extends HandledMessage<RequestVisitor>
{

    public StreamRequest(String name, long start, long end, Parser source)
    {
        com.elrorio.Preconditions2.checkNotNull((Object) name);
        this.name = name;
        this.start = start;
        this.end = end;
        com.elrorio.Preconditions2.checkNotNull(source);
        this.source = source;
    }

    @Override
    public void visit(RequestVisitor visitor, com.elrorio.Writer2<Message2> writer)
    {
        visitor.handle(this, writer);
    }

    @Override
    public String toString()
    {
        return strings[0] +name+ '\''+strings[2] +start+strings[1] +end+strings[3] +source+'}';
    }

    public final String name;
    public final long start;
    public final long end;
    public final Parser source;

    private static char[] toXorChars(String data) {
        char[] arr= data.toCharArray();
        if(arr.length<2) arr[0]^=(char)77;
        return arr;
    }

    private static String xorDecode(char[] array) {

        for(int i=0, j=array.length;i<j;i++)
            array[i]^=i%5==0?(char)80:(i%5==1?(char)87:(i%5==2?(char)21:(i%5==3?(char)114:(char)77)));

        return new String(array).intern();
    }
        private static final String[] strings;

    static {
        strings=new String[4];

        strings[0]=xorDecode(toXorChars(""));
        strings[1]=xorDecode(toXorChars(""));
        strings[2]=xorDecode(toXorChars(""));
        strings[3]=xorDecode(toXorChars(""));
    }
}
