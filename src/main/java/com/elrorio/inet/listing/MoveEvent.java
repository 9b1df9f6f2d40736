package com.elrorio.inet.listing;

/**
 * clientEvent fired when a file or directory is moved.
 *
 * @see EventVisitor#visit
 */
public class MoveEvent extends ClientEvent
{
    private String origin;
    private String destination; // destination path

    private static final String[] parts =
        {
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")) }; //$NON-NLS-1$



    /**
     * Creates a new instance with the specified origin path and destination path.
     *
     * @param destination destination path
     * @param origin origin path name
     * @param owner source of the event
     */
    public MoveEvent(Object owner, String destination, String origin)
    {
        super(owner);

        this.destination = destination;
        this.origin = origin;
    }



    /**
     * Returns the origin path.
     *
     * @return origin path
     */
    public String getOrigin()
    {
        return this.origin;
    }



    @Override
    public void accept(EventVisitor visitor)
    {
        if (visitor != null) visitor.visit(this);
    }



    /**
     * Returns the destination path.
     *
     * @return destination path
     */
    public String getDestination()
    {
        return this.destination;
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
        buffer.append(parts[0]).append(this.destination).append(parts[1]).append(this.origin);

        return buffer.toString();
    }



    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0050 ^ array[0]);
        }
        return array;
    }



    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0079); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0036); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x0032); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x0017); break;
                default: v[i] = (char)(v[i] ^ (char)0x0050); break;
            }
        }
        return (new String(v)).intern();
    }
}
