package com.sun.jndi.fscontext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * A context factory for RefFSContext.
 *
 */

public class RefFSContextFactory extends FSContextFactory {
    // cached RefFSContextFactory class
    static Class refFSContextFactoryClass;

    // Class.forName(String)
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * override FSContextFactory.isFileRef() and determines whether the object
     * to be looked up is a file reference or other searchable reference.
     * @param obj the object to lookup.
     * @return true if obj is a file reference; false otherwise.
     */
    protected boolean isFileRef(Object obj) {
        if (!(obj instanceof Reference)) {
            return (false);        // other searchable reference
        }
        // The class is looked up once and cached; the reference is a file reference only when its
        // factory name matches this class exactly.
        Class fscFactoryClass = (refFSContextFactoryClass != null) ?
                refFSContextFactoryClass :
                (refFSContextFactoryClass =
                        classForName("com.sun.jndi.fscontext.RefFSContextFactory"));
        return (fscFactoryClass.getName().equals(
                ((Reference)obj).getFactoryClassName()));
    }

    /**
     * Creates a RefFSContext rooted at the file named by the given URL string.
     * @param path the root of this context.
     * @param env the environment properties of this context.
     * @return the new context.
     * @throws NamingException when there is any error creating the context.
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(Hashtable)
     */
    public static Context createContext(String path, Hashtable env)
            throws NamingException {
        return new RefFSContext(getFileNameFromURLString(path), env);
    }

    /**
     * override FSContextFactory.createContextAux(String, Hashtable)
     * @param path the root of this context.
     * @param env the environment properties of this context.
     * @return the new context.
     * @throws NamingException when there is any error creating the context.
     */
    protected Context createContextAux(String path, Hashtable env)
            throws NamingException {
        return createContext(path, env);    // call the old one
    }
}
