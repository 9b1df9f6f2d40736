/*
 * Empty marker type whose only use here is as the parameter of DirtyTracker's package-private
 * constructor.
 */
package com.elrorio.ftpapplet.config;

class AccessTag {
    AccessTag() {
    }
}
