/*
 * Immutable pair that carries one mail message and the identifier string chosen for it by the
 * iterator that built it.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MimeMessage;

class CheckEmailAction$EmailEntry {
        public final String id;
        public final MimeMessage message;

        public CheckEmailAction$EmailEntry(String id, MimeMessage message) {
            this.id = id;
            this.message = message;
        }
    }
