package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;

public class ResourceKey {

    public final String namespace;

    public final String resourceName;

    public ResourceKey(String namespace, String resourceName) {
        this.namespace = namespace;
        this.resourceName = resourceName;
    }

    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;
        ResourceKey resourceKey = (ResourceKey)o;
        return (namespace != null ? namespace.equals(resourceKey.namespace) : resourceKey.namespace == null) && (resourceName != null ? resourceName.equals(resourceKey.resourceName) : resourceKey.resourceName == null);
    }

    public int hashCode() {
        UriFactory.getPartnerName();
        int result = namespace != null ? namespace.hashCode() : 0;
        result = 31 * result + (resourceName != null ? resourceName.hashCode() : 0);
        if(Parameters.getFlags() != null)
            UriFactory.setPartnerName("");
        return result;
    }

    public String toString() {
        String partnerName = UriFactory.getPartnerName();
        String result = (new StringBuilder()).append(labels[0]).append(namespace).append('\'').append(labels[1]).append(resourceName).append('\'').append('}').toString();
        if(partnerName == null)
            Parameters.setFlags(new int[3]);
        return result;
    }

    private static final String[] labels;

    // Decodes the packed labels: each chunk is prefixed by its length, the first length is fixed.
    static  {
        String raw[] = new String[2];
        int index = 0;
        String labelChunk = "";
        int chunksLength = labelChunk.length();
        char chunkLength = '\025';
        int i = -1;
        while(true)
        {
            i++;
            char buffer[] = labelChunk.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do
            {
                char c1 = buffer[k];
                char c;
                switch(k % 7)
                {
                case 0: // '\0'
                    c = 'R';
                    break;

                case 1: // '\001'
                    c = '\026';
                    break;

                case 2: // '\002'
                    c = '\025';
                    break;

                case 3: // '\003'
                    c = '\032';
                    break;

                case 4: // '\004'
                    c = '\026';
                    break;

                case 5: // '\005'
                    c = 'V';
                    break;

                default:
                    c = ':';
                    break;
                }
                buffer[k] = (char)(c1 ^ (108 ^ c));
                k++;
            } while(k < buffer.length);

            raw[index++] = (new String(buffer)).intern();
            if((i += chunkLength) >= chunksLength)
                break;
            chunkLength = labelChunk.charAt(i);
        }
        labels = raw;
    }

}
