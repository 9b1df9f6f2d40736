/*
 * Empty package-private class that declares no fields or methods.
 */
package com.elrorio.inet.script;

class SynchronizationMarker {}
