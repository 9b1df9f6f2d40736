package com.elrorio.inet.listing;

/**
 * The client event fired when a file has been deleted.
 *
 * @see EventVisitor#visit
 */
public class DeleteEvent extends ClientEvent
{
    private String path; // path name of deleted file

    private static final String text =
        decodeString(toXorChars("")); //$NON-NLS-1$



    /**
     * Creates a new instance with the specified path of deleted file.
     *
     * @param path path of deleted file
     * @param owner source of the event
     */
    public DeleteEvent(Object owner, String path)
    {
        super(owner);
        this.path = path;
    }



    /**
     * Returns the path of the deleted file.
     *
     * @return the path of the deleted file
     */
    public String getPath()
    {
        return this.path;
    }



    @Override
    public void accept(EventVisitor visitor)
    {
        if (visitor != null) visitor.visit(this);
    }



    /**
     * Returns a string representation of this event.
     *
     * @return a string representation of this event
     */
    @Override
    public String toString()
    {
        return new StringBuffer(text).append(this.path).toString();
    }



    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0057 ^ array[0]);
        }
        return array;
    }



    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0077); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0039); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x007b); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x004a); break;
                default: v[i] = (char)(v[i] ^ (char)0x0057); break;
            }
        }
        return (new String(v)).intern();
    }
}
