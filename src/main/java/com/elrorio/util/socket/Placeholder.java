/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.elrorio.util.socket;

class Placeholder {
}
