package com.elrorio.inet.listing;

/**
 * The client event fired when a remote file has been renamed.
 *
 * @see EventVisitor#visit
 */
public class RenameEvent extends ClientEvent
{
    private String source;
    private String target;

    private static final String[] parts =
        {
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")) }; //$NON-NLS-1$



    /**
     * Creates a new instance with the specified source file path and destination file path.
     *
     * @param source source file path
     * @param target destination file path
     * @param owner source of the event
     */
    public RenameEvent(Object owner, String source, String target)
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
     * Returns the path of the remote file that was renamed.
     *
     * @return the path of the remote file that was renamed
     */
    public String getSource()
    {
        return source;
    }



    /**
     * Returns the path of the destination file.
     *
     * @return the path of the destination file
     */
    public String getTarget()
    {
        return target;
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
        buffer.append(parts[0]).append(this.source).append(parts[1]).append(this.target);

        return buffer.toString();
    }



    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x006c ^ array[0]);
        }
        return array;
    }


    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0004); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0047); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x0062); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x0003); break;
                default: v[i] = (char)(v[i] ^ (char)0x006c); break;
            }
        }
        return (new String(v)).intern();
    }


}
