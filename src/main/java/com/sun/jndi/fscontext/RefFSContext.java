package com.sun.jndi.fscontext;

import com.sun.jndi.toolkit.chars.BASE64Decoder;
import com.sun.jndi.toolkit.chars.BASE64Encoder;
import com.sun.jndi.toolkit.chars.CharacterDecoder;
import com.sun.jndi.toolkit.chars.CharacterEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.BinaryRefAddr;
import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

public class RefFSContext extends FSContext {
    private static final String bindingsFileName = ".bindings";
    private static final String BINDINGS_HEADER =
            "This file is used by the JNDI FSContext.";

    // keys used in the properties file
    static final String SEPARATOR = "/";
    static final String CLASS_NAME_PROP = "ClassName";
    private static final String FACTORY_NAME_PROP = "FactoryName";
    private static final String FACTORY_LOC_PROP = "FactoryLocation";
    private static final String REF_ADDR_PROP = "RefAddr";
    private static final String ADDR_TYPE_PROP = "Type";
    private static final String ADDR_ENC_PROP = "Encoding";
    private static final String ADDR_CONTENT_PROP = "Content";
    private static final String BASE64_ENC="Base64";
    private static final String STRING_ENC="String";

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

    // Debugging
    private static final boolean debug = false;

    public RefFSContext(String root, Hashtable env) throws NamingException {
        super(root, env);
    }

    public RefFSContext(File file, Hashtable env) throws NamingException {
        super(file, env);
    }

    /**
     * Overrides FSContext.lookup().
     * Also looks up and decodes objects saved in '.bindings' files.
     */
    public Object lookup(Name name) throws NamingException {
        Object obj;

        try {
            // Files and directories win; the '.bindings' entries are consulted only when no such
            // file exists.
            obj = super.lookup(name);
        } catch (NameNotFoundException e) {

            try {    // get Reference form
                Object ref = lookupObject(name);

                // reconstruct target object
                obj = NamingManager.getObjectInstance(ref, name, this, environment);
            } catch (Exception ex) {
                throw generateNamingException(ex, name.toString());
            }
        }

        return obj;
    }

    /**
     * Overrides FSContext.bind().
     * Also provides binding of Reference and Referenceable objects.
     */

    public void bind(Name name, Object obj) throws NamingException {

        checkNameNotEmpty(name);
        checkDoesntExist(name);

        // The binding properties of obj are stored in '.bindings' files.
        bindObject(name, obj);
    }


    /**
     * Overrides FSContext.rebind().
     * Also provides binding of Reference and Referenceable objects.
     */

    public void rebind(Name name, Object obj) throws NamingException {

        // A missing old binding is not an error for rebind; any other failure stops before the new
        // binding is written.
        try {
            unbind(name);
        } catch (NameNotFoundException e) {
        }

        bindObject(name, obj);
    }


    /**
     * Overrides FSContext.unbind().
     * Also deletes bindings created for objects saved in '.bindings' files.
     */
    public void unbind(Name name) throws NamingException {
        // The name may be a file or a '.bindings' entry, so both are removed; a missing file is
        // ignored here.
        try {
            super.unbind(name);    // ignore result
        } catch (NameNotFoundException e) {
        }

        checkNameNotEmpty(name);

        unbindObject(name);
    }


    /**
     * Override FSContext.rename(Name, Name).
     * Also does renaming of objects saved in '.bindings' files.
     */
    public void rename(Name oldName, Name newName) throws NamingException {
        // Checks both the '.bindings' entries and the file system, so neither kind of target may
        // already exist.
        checkDoesntExist(newName);

        try {
            super.rename(oldName, newName);        // ignore result
        } catch (NameNotFoundException e) {
            // Not a file, so the name is treated as a stored Reference and moved by lookup, unbind
            // and bind.
            renameObject(oldName, newName);
        }
    }


    // Lists this context together with its '.bindings' entries, or
    // delegates to the named subcontext.
    public NamingEnumeration list(Name name) throws NamingException {
        NamingEnumeration list;
        if (name.isEmpty()) {

            // listing this context
            list = super.list(name);
            ObjectNameClassEnumeration objs =
                    new ObjectNameClassEnumeration(getBindings(name));

            // concatenate the output of the previous two enumerations
            list = new AggregateNamingEnumeration(list, objs);

        } else {
            // listing a subcontext
            Object target = lookup(name);
            if (target instanceof Context) {
                list = ((Context)target).list(FSNameParser.EMPTY_NAME);
            } else
                throw new NotContextException(name.toString());
        }

        return list;
    }


    // Lists the bindings of this context together with its '.bindings'
    // entries, or delegates to the named subcontext.
    public NamingEnumeration listBindings(Name name) throws NamingException {
        NamingEnumeration bindings;
        if (name.isEmpty()) {
            // listing this context
            bindings = super.listBindings(name);
            ObjectBindingEnumeration objs =
                    new ObjectBindingEnumeration(this,
                            getBindings(name));

            // concatenate the output of the previous two enumerations
            bindings = new AggregateNamingEnumeration(bindings, objs);

        } else {
            // listing a subcontext
            Object target = lookup(name);
            if (target instanceof Context) {
                bindings = ((Context)target).listBindings(
                        FSNameParser.EMPTY_NAME);
            } else
                throw new NotContextException(name.toString());
        }

        return bindings;
    }


    /*********************** Private methods *********************/

    /**
     * reconstructs object from its bindings.
     */

    private Object lookupObject(Name name) throws NamingException {
        return getObjectFromBindings(
                getLeafName(name),         // leaf
                getBindings(getPenultimatePrefix(name)), // parent
                environment);
    }


    /**
     * encodes and saves Reference or Referenceable objects to '.bindings' file.
     */

    private void bindObject(Name name, Object obj) throws NamingException {

        // Get the leaf's parent's bindings.
        String leaf = getLeafName(name);
        Name parent = getPenultimatePrefix(name);
        Properties bindings = getBindings(parent);

        // add encoded Reference object binding
        addObjectToBindings(leaf, name, obj, bindings);

        // Store the parent's bindings
        setBindings(parent, bindings);
    }


    /**
     * removes binding entries of a 'Reference' object from the '.bindings' file.
     */

    private void unbindObject(Name name) throws NamingException {

        String leaf = getLeafName(name);
        Name parent = getPenultimatePrefix(name);
        Properties bindings = getBindings(parent);

        // Removing while walking propertyNames() is fine because that method builds its own
        // snapshot of the keys.
        Enumeration propsKeys = bindings.propertyNames();
        boolean changed = false;
        // The trailing separator stops "ab" from also removing keys of "abc".
        String name2Remove = leaf + SEPARATOR;
        while (propsKeys.hasMoreElements()) {
            String prop = propsKeys.nextElement().toString();
            if (prop.startsWith(name2Remove)) {
                bindings.remove(prop);
                changed = true;
            }
        }

        if (changed) {
            setBindings(parent, bindings);
        }
    }


    /**
     * renames binding entries of a 'Reference' object from the
     * '.bindings' file.
     */
    private void renameObject(Name oldName, Name newName)
            throws NamingException {

        // lookupObject returns the stored Reference itself, so bind can store it again
        // whatever object its factory would build.
        Object ref = lookupObject(oldName);

        unbind(oldName);
        bind(newName, ref);
    }


    /**
     * generates a 'Reference' object from the binding properties
     * of a leaf's parent context.
     *
     */

    Object getObjectFromBindings(String leaf, Properties bindings, Hashtable env)
            throws NamingException {

        String className = bindings.getProperty(
                leaf + SEPARATOR +
                CLASS_NAME_PROP);
        if (className == null) {
            throw new NameNotFoundException(leaf);
        }

        String factoryName = bindings.getProperty(         // optional
                leaf + SEPARATOR +
                FACTORY_NAME_PROP);

        String factoryLoc = bindings.getProperty(         // optional
                leaf + SEPARATOR +
                FACTORY_LOC_PROP);

        Reference ref = new Reference(className, factoryName, factoryLoc);

        int i = 0;
        String tempKey = leaf + SEPARATOR +
                REF_ADDR_PROP + SEPARATOR +
                i + SEPARATOR;

        // get first occurence of RefAddr
        String type = bindings.getProperty(tempKey + ADDR_TYPE_PROP);

        // Addresses are read at indexes 0, 1, 2, ... and the first missing Type key ends the list,
        // so a gap drops every later address.
        while (type != null) {

            String encoding = bindings.getProperty(tempKey + ADDR_ENC_PROP);
            String cont = bindings.getProperty(tempKey + ADDR_CONTENT_PROP);
            if (encoding == null) {
                throw new NameNotFoundException(leaf); // encoding is required
            }

            // Any encoding other than "String" is decoded as Base64.
            if (encoding.equals(STRING_ENC)) {
                ref.add(new StringRefAddr(type, cont));
            } else {

                CharacterDecoder decoder = new BASE64Decoder();
                try {
                    ref.add(new BinaryRefAddr(type, decoder.decodeBuffer(cont)));
                } catch (IOException e) {
                    throw generateNamingException(e, leaf);    // wrong decoding of cont
                }
            }

            // get next occurence of RefAddr
            tempKey = leaf + SEPARATOR +
                    REF_ADDR_PROP + SEPARATOR +
                    (++i) + SEPARATOR;
            type = bindings.getProperty(tempKey + ADDR_TYPE_PROP);
        }

        return ref;
    }


    /**
     * creates a 'Reference' object for obj and adds binding entries
     * to properties.
     */

    private void addObjectToBindings(String name,
                                     Name entryName,
                                     Object obj,
                                     Properties bindings)
            throws NamingException {
        Reference ref;
        Object toBind = NamingManager.getStateToBind(obj, entryName, this,
                environment);
        if (toBind instanceof Referenceable) {
            // return object's 'Reference'
            ref = ((Referenceable)toBind).getReference();
        } else if (toBind instanceof Reference) {
            ref = (Reference)toBind;
        } else {
            // reject bindings of non-'Reference' objects
            throw new OperationNotSupportedException(
                    "Can only bind References or" +
                    " Referenceable objects");
        }

        String className = ref.getClassName();
        if (className == null) {
            throw new NamingException("Reference has no class name");
        }

        // save the class name
        bindings.put(name + SEPARATOR + CLASS_NAME_PROP, className);

        String factoryName = ref.getFactoryClassName();   // can be null
        if (factoryName != null) {
            // save the factory name
            bindings.put(name + SEPARATOR + FACTORY_NAME_PROP, factoryName);
        }

        String factoryLoc = ref.getFactoryClassLocation();   // can be null
        if (factoryLoc != null) {
            // save the factory location
            bindings.put(name + SEPARATOR + FACTORY_LOC_PROP, factoryLoc);
        }

        // Keys are written as leaf/RefAddr/i/Type, /Encoding and /Content, matching what
        // getObjectFromBindings reads back.
        int size = ref.size();
        if (size <= 0) {
            return;
        }

        String tempKey;
        RefAddr addr;
        for (int i = 0; i < size; i++) {
            tempKey = name + SEPARATOR + REF_ADDR_PROP + SEPARATOR + i + SEPARATOR;
            addr = ref.get(i);
            bindings.put(tempKey + ADDR_TYPE_PROP, addr.getType());

            Object data = addr.getContent();
            if (addr instanceof StringRefAddr) {
                bindings.put(tempKey + ADDR_ENC_PROP, STRING_ENC);
                // A null string content is written without a Content key and reads back as null.
                if (data != null) {
                    bindings.put(tempKey + ADDR_CONTENT_PROP, data);
                }
            } else {
                bindings.put(tempKey + ADDR_ENC_PROP, BASE64_ENC);

                CharacterEncoder encoder = new BASE64Encoder();
                // Non-string addresses must carry a byte array, or this cast fails with
                // ClassCastException.
                data = encoder.encodeBuffer((byte[])data);
                bindings.put(tempKey + ADDR_CONTENT_PROP, data);
            }
        }
    }


    /**
     * gets binding entries of context parent.
     */

    private Properties getBindings(Name parent)
            throws NamingException {

        File bindings;

        /* Retrieve the bindings file but do not create it if it does
           not exist yet */
        try {
            // A missing file is not created on read; it simply means no entries.
            bindings = getBindingsFile(parent, false);
        } catch (NameNotFoundException ne) {
            return new Properties();    // return empty list
        }

        try {
            if (bindings.canRead() == false) {
                return new Properties();    // return empty list
            }
        } catch (SecurityException e) {
            throw generateNamingException(e);
        }

        try {
            FileInputStream fis = new FileInputStream(bindings);
            Properties bindProps = new Properties();
            bindProps.load(fis);
            fis.close();
            return bindProps;
        } catch (IOException e) {
            throw generateNamingException(e);
        }
    }


    /**
     * saves binding entries for context parent.
     */

    private void setBindings(Name parent, Properties bindProps)
            throws NamingException {

        File bindings;
        // The file is created only when there is something to store; an empty set deletes any
        // existing file.
        bindings = getBindingsFile(parent, !bindProps.isEmpty());

        if (bindProps.isEmpty() &&
                bindings.exists()) { // if empty list, free up space
            bindings.delete();

        } else {

            checkCanWrite(bindings);
            try {
                FileOutputStream fis = new FileOutputStream(bindings);
                bindProps.save(fis, BINDINGS_HEADER);
                fis.close();
            } catch (IOException e) {
                throw generateNamingException(e);
            }
        }
    }

    /**
     * Retrieves a handle corresponding to the bindings file for
     * <code>dir</code>.
     * @param dir The non-null path whose bindings to retrieve.
     * @param create If true then create the bindings if it does not
     *        exist else throw an exception.
     * @return A non-null file corresponding to the bindings for
     *    <code>dir</code>.
     * @exception NameNotFoundException Thrown when the bindings do not
     *    exist and <code>create</code> is false.
     * @exception NameAlreadyBoundException Thrown when something other
     *    than a regular file is bound where the bindings should be stored.
     **/
    private File getBindingsFile(Name dir, boolean create)
            throws NamingException {

        File file = null;
        // Cloned so adding the file name does not change the caller's Name.
        Name path = (Name)dir.clone();
        path.add(bindingsFileName);

        try {

            // Pre-Condition: Lookup must return a file for a Context
            // DirContext. Or not found.
            file = (File)super.lookup(path);
            return file;
        } catch (NameNotFoundException ne) {
            if (create == false) {
                throw ne;
            }
            // getFile names the file without creating it; the write in setBindings creates it.
            return getFile(path);
        } catch (ClassCastException ce) {
            // The cast fails if something other than a file is bound there.
            // Convert to NameAlreadyBound exception.
            throw new NameAlreadyBoundException("an object is already bound" +
                    " where the bindings " +
                    "should be stored");
        }
    }


    protected void checkDoesntExist(Name name) throws NamingException {
        String leaf = getLeafName(name);
        Properties bindings = getBindings(getPenultimatePrefix(name));
        if (bindings.getProperty(leaf + SEPARATOR + CLASS_NAME_PROP) != null) {
            throw new NameAlreadyBoundException(name.toString());
        }

        // Needed to check for bound files.
        checkDoesntExist(getFile(name));
    }


    // Return Naming class name for RefFSContext;
    String getFactoryName() {
        return ((refFSContextFactoryClass != null) ?
                refFSContextFactoryClass :
                (refFSContextFactoryClass =
                        classForName("com.sun.jndi.fscontext.RefFSContextFactory"))).getName();
    }

    // Create Context of type RefFSContext.
    Context createContext(File dir) throws NamingException {
        return new RefFSContext(dir, environment);
    }

    protected Name getPenultimatePrefix(Name name) throws NamingException {
        Name parent;
        try {
            // For "a/b/c" this gives "a/b"; an empty name has size 0, so getPrefix(-1) throws and
            // the empty name is used instead.
            parent = name.getPrefix(name.size() - 1);           // prefix
        } catch (ArrayIndexOutOfBoundsException e) {
            // an empty name has no parent
            parent = FSNameParser.EMPTY_NAME;
        }
        return parent;
    }


    protected String getLeafName(Name name) throws NamingException {
        // Requires a non-empty name; an empty one makes get(-1) throw.
        return name.get(name.size() - 1);                    // leaf
    }


    /*********************** Binding Enumerations **********************/

    /**
     * Enumerate the '.bindings' file entries for object name and class names
     *
     * @see ObjectNameClassEnumeration
     */

    class ObjectBindingEnumeration extends ObjectNameClassEnumeration {
        private Context parentCtx;    // propagated to getObjectinstance() calls

        ObjectBindingEnumeration(RefFSContext parentCtx, Properties bindings) {
            super(bindings);
            this.parentCtx = parentCtx;
        }


        // convert name field to a Binding
        protected Object nameToEnumerationObj(String name)
                throws NamingException {

            // get Reference object form
            Object ref = getObjectFromBindings(name, bindings, environment);

            try {
                // reconstruct Reference object
                Name cname = new CompositeName().add(name);
                // An FSContext is returned as it is, not passed through the object factories.
                Object ret = (!(ref instanceof FSContext))
                        // Normal FileName with its ref
                        ? NamingManager.getObjectInstance(ref, cname, parentCtx, environment)
                        // FSObject or FSContext
                        : ref;
                return (new Binding(cname.toString(), ret));
            } catch (Exception e) {
                throw generateNamingException(e, name);
            }
        }
    }
}
