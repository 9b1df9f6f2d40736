/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elrorio.inet.mft.subsystems;

class PlaceholderSubsystem {
    
}
