/*
 * Joins two naming enumerations end to end: each call reads from the first until it reports no
 * more elements, then from the second.
 */
package com.sun.jndi.fscontext;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Combines two NamingEnumerations to form one longer one.
 *
*/

class AggregateNamingEnumeration implements NamingEnumeration {
    private NamingEnumeration e1;
    private NamingEnumeration e2;

    public AggregateNamingEnumeration(NamingEnumeration ne1,
                                      NamingEnumeration ne2) {
        // Both are required because every method below dereferences them without a null check.
        if (ne1 == null || ne2 == null) {
            throw new IllegalArgumentException();
        }
        e1 = ne1;
        e2 = ne2;
    }

    public boolean hasMoreElements() {
        return (e1.hasMoreElements() || e2.hasMoreElements());
    }

    public Object nextElement() {
        return e1.hasMoreElements() ? e1.nextElement(): e2.nextElement();
    }

    public boolean hasMore() throws NamingException {
        return (e1.hasMore() || e2.hasMore());
    }

    public Object next() throws NamingException {
        // The first enumeration is rechecked on each call, so elements of the second appear only
        // after the first is exhausted.
        return e1.hasMore() ? e1.next() : e2.next();
    }

    public void close() {
        // After this, every other method would dereference null fields, so none may be called.
        e1 = e2 = null; // break references to other objects
    }
}
