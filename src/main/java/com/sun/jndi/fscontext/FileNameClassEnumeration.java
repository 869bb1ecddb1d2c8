package com.sun.jndi.fscontext;

import java.io.File;
import java.lang.reflect.Array;
import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * An implementation of NamingEnumeration that converts the
 * files of a directory to NameClassPairs. Subclasses may
 * override fileToEnumerationObj to return other elements
 * for each file.
 *
*/


class FileNameClassEnumeration implements NamingEnumeration{
    /**
     * cur is a one-element lookahead: null means no element has been prepared yet.
     */
    private Object cur; // holds next element to be returned
    private String names[]; // holds all the file names left to enumerate
    private int size; // size of names
    private int pos; // current position in names enumeration
    private File parent;
    protected FSContext parentCtx;
    static Class fileClass ;
    static Class classForName(String cl) {
        try {
            return Class.forName(cl);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public FileNameClassEnumeration(FSContext parentCtx, File dir) {
        this.parentCtx = parentCtx;
        // dir.list returns null on an I/O error or for a non-directory, which is treated as empty.
        names = dir.list(); // use only first level
        this.parent = dir;
        size = (names == null) ? 0 : Array.getLength(names);
        pos = 0;
    }

    /**
     * Retrieves the next element in the enumeration.
     *
     * @return the next element in the enumeration, or null
     *      if a NamingException occurred
     */

    public Object nextElement() {
        // NamingEnumeration errors cannot be thrown through Enumeration, so they become a null
        // element.
        Object cls = null;
        try {
            cls = next();
        }catch (NamingException e ) {
            // ignore
        }
        return cls;
    }

    /**
     * Determines whether there are more elements in the enumeration.
     *
     * @return true if there are more elements, false otherwise
     */

    public boolean hasMoreElements() {
        boolean more = false;
        try {
            more = hasMore();
        }catch (NamingException e ) {
            // ignore
        }
        return more;
    }

    /**
     * Retrieves the next element in the enumeration.
     *
     * @return the next element
     *
     * @exception NoSuchElementException
     *      if there are no more elements
     * @exception NamingException
     */

    public Object next() throws NamingException {
        // Calling past the end throws NoSuchElementException, as Enumeration requires.
        if (!hasMore())
            throw (new NoSuchElementException());
        Object no = cur;
        cur = null;
        return no;
    }

    /**
     * Determines whether any unseen elements remain in this enumeration.
     *
     * @return true if the enumeration contains more elements
     *
     * @exception NamingException
     */

    public boolean hasMore() throws NamingException {
        // hasMore can be called repeatedly without advancing: once cur is filled, it returns true
        // until next consumes it.
        while (cur == null) {
            if (pos >= size)
                return false;
            File child = new File(parent, names[pos++]);
            // Entries deleted since the directory was listed are skipped rather than returned.
            if (child.exists())
                cur = fileToEnumerationObj(child);
        }
        return true;
    }

    /**
     * Closes the enumeration and releases the pending element.
     *
     * @exception NamingException
     */

    public void close() throws NamingException {
        pos = -1;
        cur = null;
    }


    protected Object fileToEnumerationObj(File f) throws NamingException{
        String className;
        // Plain files are reported as java.io.File. Everything else is reported with the Context
        // class name.
        if (f.isFile()) {
            if (fileClass != null)
                className = fileClass.getName();
            else {
                fileClass = classForName("java.io.File");
                className = fileClass.getName();
            }
        }
        else
            className = parentCtx.getClassName();

        return new NameClassPair(f.getName(), className);
    }
}
