package com.elrorio.inet.listing;

/**
 * Attribute events are fired when the attribute of a file has been changed.
 *
 * @see EventVisitor#visit
 */
public class AttributeEvent extends ClientEvent
{
    private String path;
    private String name;
    private String value;
    private static final String[] labels =
        {
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars(""))}; //$NON-NLS-1$



    /**
     * Creates a new instance with the specified path, attribute name, and attribute value.
     *
     * @param path  path name of the file
     * @param name  attribute name
     * @param value attribute value
     * @param owner source of the event
     */
    public AttributeEvent(Object owner, String path, String name, String value)
    {
        super(owner);

        this.path = path;
        this.name = name;
        this.value = value;
    }



    @Override
    public void accept(EventVisitor listener)
    {
        if (listener != null) listener.visit(this);
    }



    /**
     * Returns the value of the attribute.
     *
     * @return the value of the attribute
     */
    public String getValue()
    {
        return this.value;
    }



    /**
     * Returns the path of the file whose attribute has been changed.
     *
     * @return the path of the file whose attribute has been changed
     */
    public String getPath()
    {
        return this.path;
    }



    /**
     * Returns the attribute name.
     *
     * @return the attribute name
     */
    public String getName()
    {
        return this.name;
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
        buffer.append(labels[1]).append(this.path).append(labels[0]).append(this.name)
            .append(labels[2]).append(this.value);

        return buffer.toString();
    }



    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0073 ^ array[0]);
        }
        return array;
    }


    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0034); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0069); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x0034); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x000d); break;
                default: v[i] = (char)(v[i] ^ (char)0x0073); break;
            }
        }
        return (new String(v)).intern();
    }


}
