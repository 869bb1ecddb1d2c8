package com.sun.jndi.fscontext;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

/**
 * This class implements a JNDI SPI Context that represents a
 * naming graph located on the file system. Directories are
 * represented as subcontexts; files are resolved through the
 * NamingManager.
 *
*/

public class FSContext implements Context, Referenceable {

    /**
     * Creates an FSContext rooted under the path
     * contained in pathName.
     *
     * @param pathname
     *      the path of the file system you are connecting to
     * @param environment
     *      properties for your context
     *
     * @exception NamingException
     *      if the given pathname is not an existing directory
     */

    public FSContext (String pathname, Hashtable environment)
        throws NamingException {
            // The File constructor checks that the path is an existing directory, so a bad
            // pathname fails here with a NamingException.
            this(new File(pathname), environment);
        myName = new CompositeName();
        // An empty pathname leaves myName with no components rather than one empty component.
        if (!pathname.equals("")) {
            myName.add(pathname);
        }
    }

    /**
     * Creates an FSContext rooted under the File represented
     * by dir.
     *
     * @param dir
     *      The directory which this context is associated to
     * @param environment
     *      properties for this context
     *
     * @exception NamingException
     *      if the given directory does not exist or is not a directory
     */

    public FSContext(File dir, Hashtable environment)
        throws NamingException {
        // The environment is copied so later changes by the caller do not reach this context, and
        // the reverse.
        this.environment = (environment != null)
            ? (Hashtable) environment.clone()
            : new Hashtable(11, 0.75f);

        // The backing directory's remaining name is the full path, so errors about the root report
        // that path.
        backingDirectory = new FSFile(dir.toString());
        checkIsDirectory(backingDirectory);
        myName = new CompositeName();
        if (!dir.toString().equals("")) {
           myName.add(dir.toString());
        }
    }

    /**
     * Looks up and resolves the given name. The object returned
     * is stored using default NamingManager behaviour.
     *
     * @param name
     *      the name of the file that the object is stored in
     *
     * @return the resolved Object
     *
     * @see NamingManager#getObjectInstance
     *
     * @exception NamingException
     */

    public Object lookup(String name) throws NamingException {
        return lookup(parser.parse(name));
    }

    /**
     * Looks up and resolves the given name.
     *
     * @param name
     *      the name of the file that the object is stored in
     *
     * @return the resolved Object
     *
     * @see NamingManager#getObjectInstance
     *
     * @exception NamingException
     */

    public Object lookup(Name name) throws NamingException {
        // Names are resolved against the backing directory unless getFile treats them as a Windows
        // drive path.
        FSFile file	 = getFile(name);

        checkExists(file);

        // Directories become child contexts that share this environment. Files are handed to the
        // object factories.
        if (file.isDirectory())
            return createContext(file);
        else {
            try {
                return NamingManager.getObjectInstance(file, name, this,
                                                       environment);
            } catch (Exception e) {
                // Any factory failure, checked or not, is wrapped so callers only see
                // NamingException.
                throw(generateNamingException(e, name.toString()));
            }
        }
    }

    /**
     * Does not work with an FSContext. Always throws an
     * OperationNotSupportedException.
     *
     * @throws OperationNotSupportedException
     *      always
     */

    public void bind(String name, Object obj) throws NamingException {
        bind(parser.parse(name), obj);
    }

    /**
     * Does not work with an FSContext. Always throws an
     * OperationNotSupportedException.
     *
     * @throws OperationNotSupportedException
     *      always
     */

    public void bind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("can't bind " +
            "arbitrary objects in an FSContext");
    }


    /**
     * Does not work with an FSContext. Always throws an
     * OperationNotSupportedException.
     *
     * @throws OperationNotSupportedException
     *      always
     */

    public void rebind(String name, Object obj) throws NamingException {
        rebind(parser.parse(name), obj);
    }

    /**
     * Does not work with an FSContext. Always throws an
     * OperationNotSupportedException.
     *
     * @throws OperationNotSupportedException
     *      always
     */

    public void rebind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("can't bind " +
            "arbitrary objects in an FSContext");
    }

    /**
     * Removes the named binding. The name and any data associated
     * with it is immediately removed.
     *
     * @param name
     *      the name of the binding you are removing
     *
     * @exception NamingException
     */

    public void unbind(String name) throws NamingException {
        unbind(parser.parse(name));
    }


    /**
     * Removes the named binding. The name and any data associated with it is
     * immediately removed.
     *
     * @param name
     *      the name of the binding you are removing
     *
     * @exception NamingException
     */

    public void unbind(Name name) throws NamingException {
        // An empty name would resolve to the backing directory itself, which must never be removed
        // here.
        checkNameNotEmpty(name);

        FSFile target = getFile(name);

        // Allow unbind of nonexistent name
        try {
            // Directories are rejected here, so unbind only removes plain files. Use
            // destroySubcontext for directories.
            checkIsNotDirectory(target);
        } catch(NameNotFoundException e) {
            // target doesn't exist. check if its parent exists
            // use File parent (not FSFile that includes remaining name)
            File parent = new File(target.getParent());
            // Unbinding a missing name succeeds silently, but only when its parent directory
            // exists. This matches the Context contract that unbind is idempotent.
            if (parent.exists()) {
                return;  // parent exists OK, do not throw exception
            }
            throw e;  // parent doesn't exist, throw original exception
        }
        checkCanWrite(target);

        // delete
        boolean success;
        try {
            // File.delete reports most failures by returning false, not by throwing, so both cases
            // are handled.
            success = target.delete();
        } catch (Exception e) {
            throw(generateNamingException(e, name.toString()));
        }

        if (!success) {
            NamingException ne =
                new NamingException("couldn't unbind for an unknown reason");
            ne.setRemainingName(name);
            ne.setResolvedObj(this);
            ne.setResolvedName(myName);
            throw ne;
        }
    }

    /**
     * Renames the file or directory bound to oldName to newName.
     * Neither name may be empty.
     *
     * @exception NamingException
     */

    public void rename(String oldName, String newName)
        throws NamingException
    {
        rename(parser.parse(oldName), parser.parse(newName));
    }


    /**
     * Renames the file or directory bound to oldName to newName.
     * Neither name may be empty.
     *
     * @exception NamingException
     */

    public void rename(Name oldName, Name newName)
        throws NamingException
    {
        checkNameNotEmpty(oldName);
        checkNameNotEmpty(newName);

        // Names are checked before any file is touched, so an empty name never reaches renameTo.
        FSFile oldFile = getFile(oldName);

        checkExists(oldFile);

        boolean success;
        try {
            // Whether the target may already exist, or may be in another directory, depends on the
            // platform's File.renameTo.
            success = oldFile.renameTo(getFile(newName));
        } catch (Exception e) {
            throw generateNamingException(e);
        }

        if (!success) {
            NamingException ne = new NamingException(
            "couldn't rename the subcontext for an unkown reason");
            ne.setRemainingName(oldName);
            ne.setResolvedObj(this);
            ne.setResolvedName(myName);
            throw ne;
        }
    }

    /**
     * Lists the contents of the given subcontext as a NameClassEnumeration.
     * Every element within the NameClassEnumeration is the name and class
     * of a file or subdirectory.
     *
     * If the name does not refer to a context, a NotContextException
     * is thrown.
     *
     * @param name
     *      the string name of the directory to list
     * @return a NameClassPair enumeration of the names/classes the named
     *      subcontext contains
     *
     * @exception NamingException
     */

    public NamingEnumeration list(String name) throws NamingException {
        return list(parser.parse(name));
    }

    /**
     * Lists the contents of the given subcontext as a NameClassEnumeration.
     * Every element within the NameClassEnumeration is the name and class
     * of a file or subdirectory.
     *
     * If the name does not refer to a context, a NotContextException
     * is thrown.
     *
     * @param name
     *      the name of the directory to list
     *
     * @return a NameClassPair enumeration of the names/classes the named
     *      subcontext contains
     *
     * @exception NamingException
     */

    public NamingEnumeration list(Name name) throws NamingException {
        // An empty name lists this context's own directory. Any other name is resolved first and
        // the listing is delegated to that context.
        if (name.isEmpty()) {
            FSFile target = getFile(name);

            checkIsDirectory(target);
            checkCanRead(target);

            return new FileNameClassEnumeration(this, target);
        } else {
            Object target = lookup(name);
            if (target instanceof Context) {
                // EMPTY_NAME makes the resolved context list itself, taking the branch above.
                return ((Context)target).list(FSNameParser.EMPTY_NAME);
            } else {
                // A name that resolves to a plain file cannot be listed.
                throw new NotContextException(name.toString());
            }
        }
    }

    /**
     * Lists the contents of the given subcontext as a NamingEnumeration.
     * Every element within the NamingEnumeration is a Binding
     * (see Binding) for every file or subdirectory.
     *
     * If the name does not refer to a context, a NotContextException
     * is thrown.
     *
     * @param name
     *      the string name of the directory to list
     *
     * @return a Binding enumeration of the names/classes/objects the named
     *      subcontext contains
     *
     * @exception NamingException
     */

    public NamingEnumeration listBindings(String name)
        throws NamingException
    {
        return listBindings(parser.parse(name));
    }

    /**
     * Lists the contents of the given subcontext as a NamingEnumeration.
     * Every element within the NamingEnumeration is a Binding
     * (see Binding) for every file or subdirectory.
     *
     * If the name does not refer to a context, a NotContextException
     * is thrown.
     *
     * @param name
     *      the name of the directory to list
     *
     * @return a Binding enumeration of the names/classes/objects the named
     *      subcontext contains
     *
     * @exception NamingException
     */

    public NamingEnumeration listBindings(Name name)
        throws NamingException
    {
        if (name.isEmpty()) {
            FSFile target = getFile(name);

            checkIsDirectory(target);
            checkCanRead(target);

            return new FileBindingEnumeration(this, target);
        } else {
            Object target = lookup(name);
            if (target instanceof Context) {
                return ((Context)target).listBindings(FSNameParser.EMPTY_NAME);
            } else {
                throw new NotContextException(name.toString());
            }
        }
    }


    /**
     * Destroys the named subcontext as well as the directory backing it.
     * The subcontext must be empty.
     *
     * @exception ContextNotEmptyException
     *      if the context to destroy is not empty
     * @exception NamingException
     */

    public void destroySubcontext(String name)
        throws NamingException
    {
        destroySubcontext(parser.parse(name));
    }

    /**
     * Destroys the named subcontext as well as the directory backing it.
     * The subcontext must be empty.
     *
     * @exception ContextNotEmptyException
     *      if the context you are trying to destroy is not empty
     * @exception NamingException
     */

    public void destroySubcontext(Name name)
        throws NamingException
    {
        checkNameNotEmpty(name);

        FSFile target = getFile(name);

        // Allow destroySubcontext of nonexistent target
        try {
            // Only directories can be destroyed. A missing target with an existing parent is
            // treated as already destroyed.
            checkIsDirectory(target);
        } catch(NameNotFoundException e) {
            // target doesn't exist. check if its parent exists
            // use File parent (not FSFile that includes remaining name)
            File parent = new File(target.getParent());
            if (parent.exists()) {
                return;  // parent exists OK, do not throw exception
            }
            throw e;  // parent doesn't exist, throw original exception
        }
        // Emptiness is checked before permissions, so a full directory reports
        // ContextNotEmptyException even when it is also read-only.
        checkContextEmpty(target);
        checkCanWrite(target);

        boolean success;
        try {
            success = target.delete();
        } catch (Exception e) {
            throw(generateNamingException(e, name.toString()));
        }

        if (!success) {
            NamingException ne = new
            NamingException("couldn't destroy the subcontext for an unknown reason");
            ne.setRemainingName(name);
            ne.setResolvedObj(this);
            ne.setResolvedName(myName);
            throw ne;
        }

    }

    /**
     * Creates a subcontext in the directory with the
     * specified name. The name cannot be empty.
     *
     * @param name
     *      the name of the subcontext to create
     *
     * @exception NamingException
     */

    public Context createSubcontext(String name) throws NamingException {
        return createSubcontext(parser.parse(name));
    }


    /**
     * Creates a subcontext in the directory with the
     * specified name. The name cannot be empty.
     *
     * @param name
     *      the name of the subcontext to create
     *
     * @exception NamingException
     */

    public Context createSubcontext(Name name) throws NamingException {
        // Unlike unbind and rename, an empty name is not rejected here. It resolves to the backing
        // directory, which already exists, so checkDoesntExist fails.
        File target = getFile(name);

        checkDoesntExist(target);
        // The new directory is created in its parent, so it is the parent that must be writable.
        checkCanWrite(new FSFile(target.getParent()));

        // create
        boolean success;
        try {
            // mkdir creates only the last component. A missing intermediate directory makes it
            // return false.
            success = target.mkdir();
        } catch (Exception e) {
            throw(generateNamingException(e, name.toString()));
        }
        if (!success) {
            NamingException ne = new NamingException(
            "couldn't create the subcontext for an unknown reason");
            ne.setRemainingName(name);
            ne.setResolvedObj(this);
            ne.setResolvedName(myName);
            throw ne;
        }

        return createContext(target);
    }

    /**
     * Looks up the resolved object that the given name binds to.
     *
     * @param name
     *      the name of the FSContext you are looking up
     *
     * @return the resolved object
     *
     * @exception NamingException
     */

    public Object lookupLink(String name) throws NamingException {
        return lookupLink(parser.parse(name));
    }

    /**
     * Looks up the resolved object that the given name binds to.
     *
     * @param name
     *      the name of the FSContext you are looking up
     *
     * @return the resolved object
     *
     * @exception NamingException
     */

    public Object lookupLink(Name name) throws NamingException {
        // The file system has no links, so this is the same as lookup.
        return lookup(name);
    }


    /**
     * This always returns the instance of FSNameParser in case
     * anyone needs it.
     *
     * @param name
     *      the name of the object being parsed
     */

    public NameParser getNameParser(String name) throws NamingException {
        // The same shared parser is returned whatever the name, because every name in this
        // namespace uses one syntax.
        return parser;
    }

    /**
     * This always returns the instance of FSNameParser in case
     * anyone needs it.
     *
     * @param name
     *      the name of the object being parsed
     */

    public NameParser getNameParser(Name name) throws NamingException {
        return parser;
    }

    /**
     * Composes the name of this context with a name relative to
     * this context.
     *
     * @param name
     *      a name in this context relative to this context
     * @param prefix
     *      the name of this context relative to the root
     *      of the namespace
     *
     * @exception NamingException
     */

    public String composeName(String name, String prefix)
        throws NamingException
    {
        return composeName(new CompositeName(name),
                           new CompositeName(prefix)).toString();
    }

    /**
     * Composes the name of this context with a name relative to
     * this context.
     *
     * @param name
     *      a name in this context
     * @param prefix
     *      the name of this context relative to the root of the namespace
     *
     * @exception NamingException
     */

    public Name composeName(Name name, Name prefix)
        throws NamingException
    {
        // The prefix is cloned so the caller's Name is not modified by addAll.
        Name result = (Name) prefix.clone();
        result.addAll(name);
        return result;
    }

    /**
     * Adds an Object to this context's environment for a specific property.
     * If this Context already has an entry for that property, the new Object
     * replaces that and the old entry is returned.
     *
     * @param propName
     *      the property of the environment that you are trying to add to
     * @param propVal
     *      the value you are adding to the property of the environment
     *
     * @see Context#removeFromEnvironment
     * @see Context#getEnvironment
     *
     * @return the previous value of the property in this Context's
     *      environment.
     *
     * @exception NamingException
     */

    public Object addToEnvironment(String propName, Object propVal)
        throws NamingException
    {
        // Copy-on-write: a fresh table is swapped in before each change, so tables handed out
        // earlier stay unchanged. After close, a new empty table is started.
        environment = (environment == null)?
            new Hashtable(11, 0.75f) : (Hashtable)environment.clone();

        return environment.put(propName, propVal);
    }

    /**
     * Removes an Object from this context's environment. If
     * the property is not in the environment, there is no
     * effect.
     *
     * @param propName
     *      the property of the environment that you are trying to remove.
     *
     * @see Context#addToEnvironment
     * @see Context#getEnvironment
     *
     * @return the value you removed from the Context's environment, null
     *      if there is nothing
     */

    public Object removeFromEnvironment(String propName)
        throws NamingException
    {
        if (environment == null) {
            return null;
        } else {
            // The table is cloned before removal for the same copy-on-write reason as in
            // addToEnvironment.
            environment = (Hashtable)environment.clone();
            return environment.remove(propName);
        }
    }

    /**
     * Gets this Context's environment.
     *
     * @see Context#addToEnvironment
     * @see Context#removeFromEnvironment
     *
     * @return the environment of this Context
     */

    public Hashtable getEnvironment() throws NamingException {
        // Callers always get a copy, never the live table.
        return (environment == null)?
            new Hashtable(5, 0.75f) : (Hashtable)environment.clone();
    }

    /**
     * Closes this context. This method releases this context's
     * resources immediately, instead of waiting for them to be
     * released automatically by the garbage collector.
     *
     * @exception NamingException
     */

    public void close() throws NamingException {
        // After close, methods that use backingDirectory fail with NullPointerException.
        backingDirectory = null;
        environment = null;
    }

    /**
     * Gets the actual system name of this Context.
     *
     * @return the system-specific name of this Context
     */

    public String getNameInNamespace() throws NamingException {
        // This returns an absolute file-system path, not a JNDI composite name.
        return backingDirectory.getAbsolutePath();
    }

    private static final boolean debug = false;

    // ----------------- Begin Referenceable implementation --------------

    /** URL refAddr type. **/
    public static final String URL_ADDR_TYPE = "URL";

    /**
     * Gets a Reference for this Context. Used if the Context is bound
     * into a JNDI service and needs an indirect reference.
     *
     * @return a Reference for this Context
     */

    public Reference getReference () {
        // The reference stores only a file URL. FSContextFactory.getObjectInstance rebuilds the
        // context from it.
        StringRefAddr urlAddr = new StringRefAddr(URL_ADDR_TYPE, getURLString());
        return new Reference(getClassName(), urlAddr, getFactoryName(), null);
    }

    // ----------------- Begin helpers to getReference ------------------

    private static Class contextClass;
    /**
     * A missing class is turned into an Error because no useful NamingException can be returned
     * from here.
     */
    static Class classForName(String cl) {
        try {
            return Class.forName(cl);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    String getClassName() {
        // The Class is cached in a static field after the first lookup. Concurrent first calls at
        // worst resolve it twice.
        if (contextClass != null)
            return contextClass.getName();
        contextClass = classForName("javax.naming.Context");
        return contextClass.getName();
    }

    private static Class factoryClass;
    /**
     * The factory name must match FSContextFactory.isFileRef, or the reference will not be
     * recognised.
     */
    String getFactoryName() {
        if (factoryClass != null)
            return factoryClass.getName();
        factoryClass = classForName("com.sun.jndi.fscontext.FSContextFactory");
        return factoryClass.getName();
    }

    protected String getURLString () {
        // Examples: "/tmp/x" becomes "file:/tmp/x", and "C:\a\b" becomes "file:/C:/a/b".
        String f = backingDirectory.getAbsolutePath();
        // a path that already starts with the separator only needs ":"
        String prefix = !f.startsWith(File.separator) ? ":/" : ":";
        // turn any Win32 backslashes into forward slashes
        String suffix = File.separatorChar != '/' ? f.replace(
            File.separatorChar, '/') : f;
        // final result
        return new StringBuffer("file").append(prefix).append(
            suffix).toString();
    }

    // ------------------ End helpers to getReference ---------------


    // --------------------- Begin extra ---------------------------------

    FSFile backingDirectory;
    protected Hashtable environment;
    CompositeName myName;

    /**
     * A File that also keeps the name as the caller gave it, for use in exception remaining names.
     */
    static class FSFile extends File{
        FSFile(File dir, String name) {
            super(dir, name);
            remaining = name;
         }

        FSFile(String name) {
            super(name);
            remaining = name;
        }

        // the name as given, relative to the context
        private String remaining;

        String getRemaining() {
            return remaining;
        }
    }

    /**
     * The parser holds no state, so one instance is shared by every context.
     */
    public static final NameParser parser = new FSNameParser();

    // --------------------- Begin actual workers ------------------------

    protected void checkNameNotEmpty(Name name)
        throws NamingException
    {
        // A null name is rejected here as well, with a null remaining name.
        if (name == null  || name.isEmpty()) {
            InvalidNameException e =
                new InvalidNameException("Name must be non-empty");
            e.setRemainingName(name);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }
    }

    protected void checkExists(FSFile target) throws NamingException {
        if (!target.exists()) {
            // The remaining name is the caller's relative name, not the absolute path.
            NamingException e = new NameNotFoundException();
            CompositeName rest = new CompositeName();
            rest.add(target.getRemaining());
            e.setRemainingName(rest);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }
    }

    protected void checkDoesntExist(File target) throws NamingException {
        if (target.exists()) {
            NamingException e = new NameAlreadyBoundException();
            CompositeName rest = new CompositeName();
            // Plain Files have no relative name, so their path is reported instead.
            if ( target instanceof FSFile )  {
               rest.add(((FSFile) target).getRemaining());
            } else {
                rest.add(target.getPath());
            }
            e.setRemainingName(rest);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }
    }

    protected void checkIsDirectory(FSFile target) throws NamingException {
        checkExists(target);

        if (!target.isDirectory()) {
            NamingException e = new NotContextException();
            CompositeName rest = new CompositeName();
            rest.add(target.getRemaining());
            e.setRemainingName(rest);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }
    }

    protected void checkIsNotDirectory(FSFile target) throws NamingException {
        checkExists(target);

        if (target.isDirectory()) {
            NamingException e = new NamingException("cannot operate on directory");
            CompositeName rest = new CompositeName();
            rest.add(target.getRemaining());
            e.setRemainingName(rest);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }

    }

    protected void checkCanWrite(File target) throws NamingException {
        try {
            // A target that does not exist yet cannot be checked itself, so the check is made on
            // its parent. For example, for "dir/new.txt" the check is on "dir".
            if ((!target.isDirectory()) && (!target.exists())) {
                // to create a file we must be able to write to the
                // parent directory
                File parent = new File(target.getParent());
                if (!parent.canWrite()) {
                    NamingException e = new NoPermissionException();
                    CompositeName rest = new CompositeName();
                    rest.add(parent.getPath());
                    e.setRemainingName(rest);
                    e.setResolvedObj(this);
                    e.setResolvedName(myName);
                    throw e;
                }
            }
            else {
                if (!target.canWrite()) {
                    NamingException e = new NoPermissionException();
                    CompositeName rest = new CompositeName();
                    if ( target instanceof FSFile )  {
                        rest.add(((FSFile) target).getRemaining());
                    } else {
                        rest.add(target.getPath());
                    }
                    e.setRemainingName(rest);
                    e.setResolvedObj(this);
                    e.setResolvedName(myName);
                    throw e;
                }
            }
            // no exception thrown
        }
        catch (SecurityException e) {

            NamingException e2 = new NoPermissionException();
            CompositeName rest = new CompositeName();
            if (target instanceof FSFile) {
                rest.add(((FSFile) target).getRemaining());
            } else {
                rest.add(target.getPath());
            }
            e2.setRemainingName(rest);
            e2.setResolvedObj(this);
            e2.setResolvedName(myName);
            throw e2;

        }
    }

    protected void checkCanRead(FSFile target) throws NamingException {
        try {
            if (!target.canRead()) {
                NamingException e = new NoPermissionException();
                CompositeName rest = new CompositeName();
                rest.add(target.getRemaining());
                e.setRemainingName(rest);
                e.setResolvedObj(this);
                e.setResolvedName(myName);
                throw e;
            }

            // no exception thrown
        }
        catch (SecurityException e) {

            NamingException e2 = new NoPermissionException();
            CompositeName rest = new CompositeName();
            rest.add(target.getRemaining());
            e2.setRemainingName(rest);
            e2.setResolvedObj(this);
            e2.setResolvedName(myName);
            throw e2;

        }
    }

    protected void checkContextEmpty(FSFile target) throws NamingException {
        // A null listing, meaning an I/O error or not a directory, throws from Array.getLength
        // instead of counting as empty.
        if (Array.getLength(target.list()) != 0) {
            NamingException e = new ContextNotEmptyException();
            CompositeName rest = new CompositeName();
            rest.add(target.getRemaining());
            e.setRemainingName(rest);
            e.setResolvedObj(this);
            e.setResolvedName(myName);
            throw e;
        }
    }

    protected FSFile getFile(Name name) {
        String nameStr = name.toString();
        // On Windows, a name such as "C:\tmp\x" has a drive letter and is used as is. Any other
        // name is taken relative to the backing directory.
        FSFile result =
            ((File.separatorChar == '\\')
             && (nameStr.length() >= 2)
             && (nameStr.charAt(1) == ':'))
            ? new FSFile(nameStr)   // leave as full pathname
            : new FSFile(backingDirectory, nameStr);
        return result;
    }

    Context createContext(File target)
        throws NamingException
    {
        // The child shares this context's environment and is checked to be a directory by the
        // constructor.
        FSContext result = new FSContext(target, environment);
        return result;
    }

    protected NamingException generateNamingException(Exception e) {
        return generateNamingException(e, null);
    }

    protected NamingException generateNamingException(Exception e,
                                                      String remaining) {

        NamingException result;
        // Existing NamingExceptions pass through untouched, keeping their own resolved and
        // remaining names.
        if (e instanceof NamingException) {
            result = (NamingException) e;
        }
        else {

            if (e instanceof SecurityException)
                result = new NoPermissionException();
            else if (e instanceof FileNotFoundException)
                result = new NameNotFoundException();
            else
                result = new NamingException("unexpected exception");

            // A null or empty remaining name leaves the remaining name unset.
            if (remaining != null && !remaining.equals("")) {
                CompositeName rest = new CompositeName();
                try {
                    rest.add(remaining);
                    result.setRemainingName(rest);
                }catch(NamingException e2) {
                    // no exception should be thrown
                }
            }

            result.setRootCause(e);

            result.setResolvedObj(this);
            result.setResolvedName(myName);
        }

        return result;
    }

    class FileBindingEnumeration extends FileNameClassEnumeration{
        /**
         * This is the outer instance that created the enumeration. It is used for the environment
         * and for wrapping exceptions.
         */
        private final FSContext fsContext = FSContext.this;
        FileBindingEnumeration (FSContext parentCtx, File dir) {
            super(parentCtx, dir);
        }
        protected Object fileToEnumerationObj(File child) throws NamingException{
            Object target;
            // Anything that is not a plain file, such as a directory, becomes a child context.
            if (child.isFile()) {
                target = child;
            } else {
                target = parentCtx.createContext(child);
            }

            try {
                Name nb = (new CompositeName()).add(child.getName());
                // A child FSContext is bound directly. Files pass through the object factories
                // like lookup does.
                Object o = (target instanceof FSContext) ?
                    target : NamingManager.getObjectInstance(target, nb,
                                                            parentCtx, fsContext.environment);
                return new Binding(nb.toString(), o);
            }catch (Exception e ) {
                throw(fsContext.generateNamingException(e, child.getName()));
            }
        }
    }
}
