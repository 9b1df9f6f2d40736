/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elrorio.inet.loadbalancer;

class Marker {
}
