/*
 * Package-private class with no members, so it carries no state or behaviour.
 */
package com.elrorio.inet.synchronizer.domain;

class SynchronizationEventSupport {
}
