/*
 * Defines a class with no members, visible only within its own package.
 */
package com.elrorio;

class Placeholder {
}
