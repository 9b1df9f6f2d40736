package com.elrorio.inet.mftserver.operation.log;

// Restores the XOR-encoded texts kept in the static fields of this package
final class TextDecoder
{
    static String decode( String _text, int _seed, int[] _table )
    {
        char[] chars = _text.toCharArray();
        int index = 0;
        do
        {
            chars[index] = (char) ( chars[index] ^ ( _seed ^ _table[index % 7] ) );
            index++;
        }
        while ( index < chars.length );
        return new String( chars ).intern();
    }

    // Every chunk after the first one is preceded by a char holding its length
    static int decodeChunks( String _encoded, int _firstLength, int _seed, int[] _table, String[] _target, int _index )
    {
        int position = 0;
        int length = _firstLength;
        while ( true )
        {
            _target[_index++] = decode( _encoded.substring( position, position + length ), _seed, _table );
            position += length;
            if ( position >= _encoded.length() )
                return _index;
            length = _encoded.charAt( position );
            position++;
        }
    }

    private TextDecoder()
    {
    }
}
