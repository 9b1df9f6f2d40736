/*
 * Package-private class that declares no fields, constructors or methods.
 */
package com.elrorio.inet.synchronizer.domain;

class SynchronizationDefaults {
}
