package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders one icon for leaf nodes of the tree and
 * another icon for all other nodes.
 */
class TreeIconRenderer extends DefaultTreeCellRenderer {

    /** The dialog which uses this renderer. */
    final FileSelectDialog owner;
    
    
    private static final String[] strings = { 
            xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), 
    };
    

    /**
     * Creates a new TreeIconRenderer object.
     */
    TreeIconRenderer( FileSelectDialog owner ) {
        super();
        
        this.owner = owner;
    }
    

    /**
     * Sets the icon matching the kind of node being rendered.
     */
    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, 
                                                    boolean expanded, boolean leaf, int row, boolean hasFocus ) {
        super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        
        if ( isLeaf( value ) ) {
            setIcon( new ImageIcon( FileSelectDialog.class.getResource( strings[0] ) ) );
            return this;
        } else {
            setIcon( new ImageIcon( FileSelectDialog.class.getResource( strings[1] ) ) );
        }
        
        return this;
    }
    
    
    /**
     * Checks whether the given tree node is a leaf.
     * @param node The tree node.
     * @return <code>True</code> if the node is a leaf.
     */
    private boolean isLeaf( Object node ) {
        return ((FileTreeNode)node).isLeafNode();
    }
    
    
    /**
     * Converts an encoded string to its characters.
     * @param string The encoded string.
     * @return The characters of the string.
     */
    private static char[] toXorChars( String string ) {
        char[] chars = string.toCharArray();
        return chars; 
    }
    
    
    /**
     * Decodes the characters with a repeating XOR key.
     * @param chars The encoded characters.
     * @return The decoded string.
     */
    private static String xorDecode( char[] chars ) {

        int m = chars.length;
        for ( int j = 0; m > j; j++ ) {
            chars[j] ^= j % 5 == 0 ? 110 : j % 5 == 1 ? 30 : j % 5 == 2 ? 99 : j % 5 == 3 ? 35 : 22; 
        }
        
        return new String( chars ).intern();
    }
}
