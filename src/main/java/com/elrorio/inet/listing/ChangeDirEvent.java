package com.elrorio.inet.listing;

/**
 * The client event fired when the current directory has been changed successfully.
 *
 * @see EventVisitor#visit
 */
public class ChangeDirEvent extends ClientEvent
{
    private String source;
    private String target;

    private static final String[] parts =
        {
                decodeString(toXorChars("")), //$NON-NLS-1$
                decodeString(toXorChars("")) }; //$NON-NLS-1$



    /**
     * Creates a new instance with the specified current directory path and previous directory path.
     *
     * @param source current directory path
     * @param target previous directory path
     * @param owner source of the event
     */
    public ChangeDirEvent(Object owner, String source, String target)
    {
        super(owner);

        this.source = source;
        this.target = target;
    }



    @Override
    public void accept(EventVisitor visitor)
    {
        if (visitor != null) visitor.visit(this);
    }



    /**
     * Returns the path of the previous directory.
     *
     * @return the path of the previous directory
     */
    public String getSource()
    {
        return target;
    }



    /**
     * Returns the path of the current directory.
     *
     * @return the path of the current directory
     */
    public String getTarget()
    {
        return source;
    }



    /**
     * Returns a string representation of this event.
     *
     * @return a string representation of this event
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(parts[1]).append(this.source).append(parts[0]).append(this.target);

        return buffer.toString();
    }



    private static char[] toXorChars(String v){
    char[] array = v.toCharArray();
    if(array.length < 2){
        array[0] = (char)(0x0060 ^ array[0]);
    }
    return array;
}


    private static String decodeString(char[] v){
    int l = v.length;
    for(int i = 0; i < l; i++){
        switch(i%5){
            case 0: v[i] = (char)(v[i] ^ (char)0x0023); break;
            case 1: v[i] = (char)(v[i] ^ (char)0x0037); break;
            case 2: v[i] = (char)(v[i] ^ (char)0x0013); break;
            case 3: v[i] = (char)(v[i] ^ (char)0x001b); break;
            default: v[i] = (char)(v[i] ^ (char)0x0060); break;
        }
    }
    return (new String(v)).intern();
}


}
