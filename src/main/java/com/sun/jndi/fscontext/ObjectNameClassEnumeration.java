/*
 * Lists the entries of a bindings Properties table as NameClassPair objects, one for each key
 * ending in the separator plus class-name suffix. The constructor collects these names up front.
 * hasMoreElements prefetches the next convertible entry into cur, skipping any name whose
 * conversion throws NamingException, and nextElement hands it over and clears it. Callers
 * therefore must call hasMore or hasMoreElements before each next, or they get null.
 */
package com.sun.jndi.fscontext;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * List the re-constructed objects according to their names/bindings
 * and classNames.
 *
 * @see RefFSContext.ObjectBindingEnumeration
 */

class ObjectNameClassEnumeration implements NamingEnumeration {
    private Object cur;
    protected Properties bindings = null;
    private String[] names = null;
    private int pos = 0;
    private int size = 0;

    public ObjectNameClassEnumeration(Properties bindings) {
        String name;
        Enumeration propsKeys;
        if (bindings != null) {

            // Sized to every key, though only class-name keys are stored; size counts the filled
            // slots.
            names = new String[bindings.size()];
            this.bindings = bindings;

            // collect the names of all entries that have a class name
            propsKeys = bindings.propertyNames();
            while (propsKeys.hasMoreElements()) {
                name = ((String)propsKeys.nextElement());
                if (name.endsWith(RefFSContext.SEPARATOR + RefFSContext.CLASS_NAME_PROP)) {
                    // Keeps the text before the first separator, so the key "printer/ClassName"
                    // yields "printer".
                    names[size++] = name.substring(0, name.indexOf(RefFSContext.SEPARATOR));
                }
            }
        }
    }

    // Implementation using hasMoreElements()/nextElement()
    public Object nextElement() {
        Object o = cur;
        cur = null;
        return (o);
    }


    public boolean hasMoreElements() {
        boolean more = true;

        // An element already prefetched is kept, so repeated calls do not skip entries.
        if (cur != null) {
            return (more);
        }

        while (pos < size) {
            try {
                cur = nameToEnumerationObj(names[pos++]);
                return (more);
            } catch (NamingException e) {
                // ignore and continue to next element
            }
        }

        return (false);
    }


    // Implementation using hasMore()/next()
    public Object next() throws NamingException {
        return (nextElement());
    }

    public boolean hasMore() throws NamingException {
        return (hasMoreElements());
    }

    public void close() throws NamingException {
        names = null;
        bindings = null;
        cur = null;
        // With size at -1, pos < size fails, so hasMoreElements returns false after close.
        size = -1;
    }


    // convert name field of desired object format
    protected Object nameToEnumerationObj(String name) throws NamingException {
        String className = bindings.getProperty(name + RefFSContext.SEPARATOR +
                RefFSContext.CLASS_NAME_PROP);
        if (className == null) {
            throw new NameNotFoundException(name);
        }
        return (new NameClassPair(name, className));
    }

}
