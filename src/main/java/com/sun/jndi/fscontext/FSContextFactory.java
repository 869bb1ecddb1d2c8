package com.sun.jndi.fscontext;

import com.sun.jndi.toolkit.url.UrlUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.ObjectFactory;

/**
 * A factory for FSContext. Each method will create an FSContext
 * starting anywhere on the local filesystem.
 *
 * The environment property java.naming.provider.url specifies
 * the URL where the FSContext will be rooted.
 *
*/

public class FSContextFactory implements InitialContextFactory, ObjectFactory {

    public static final String FILE_PROTOCOL = "file";

    /**
     * With no provider URL, this default roots the context at the file system root "/".
     */
    private static final String DEFAULT_URL = FILE_PROTOCOL + ":///";

    /**
     * Constructs a Context based on "java.naming.provider.url."
     *
     * @param env
     *      the environment properties for the context
     *
     * @return the created Context
     *
     * @exception NamingException
     */

    public Context getInitialContext(Hashtable env)
        throws NamingException {

        String url = null;

        // A null environment is allowed and gives the default URL.
        if (env != null)
            url = (String)env.get(Context.PROVIDER_URL);

        if (url == null)
            url = DEFAULT_URL;

        return createContextAux(url, env);
    }


    static Class factoryClass;
    static Class classForName(String cl) {
        try {
            return Class.forName(cl);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    protected boolean isFileRef (Object ref) {
        if (!(ref instanceof Reference))
            return false;

        // A reference belongs to this factory only if it names this factory class, whatever its
        // address type.
        if (factoryClass != null)
            return factoryClass.getName().equals(((Reference)ref).getFactoryClassName());
        factoryClass = classForName("com.sun.jndi.fscontext.FSContextFactory");
        return factoryClass.getName().equals(((Reference)ref).getFactoryClassName());
    }

    /**
     * Returns the object to which object refers. You should use
     * this if passed a Reference. If the Reference is not
     * one of ours, this returns null.
     *
     * @param object
     *      presumably a Reference created by an FSContext
     *
     * @see javax.naming.spi.DirectoryManager#getObjectInstance
     *
     * @return an Object that is represented by the
     *      Reference, or null if the given object was not a reference
     *      to an FSContext
     *
     * @exception NamingException
     */

    public Object getObjectInstance(Object object, Name name, Context ctx,
                                    Hashtable env) throws Exception {

        Context context = null;

        if (isFileRef(object)) {
            Reference ref = (Reference)object;
            // A reference named for this factory but without a URL address is a configuration
            // error, not a null result.
            StringRefAddr refAddr = (StringRefAddr)ref.get(FSContext.URL_ADDR_TYPE);

            if (refAddr == null)
                throw new ConfigurationException("no refAddr of type " +
                                                 FSContext.URL_ADDR_TYPE);

            context = createContextAux((String)refAddr.getContent(), env);
        }

        // Returning null for other objects lets NamingManager try other factories.
        return context;
    }

    /**
     * This is a hook for subclasses to change how a URL becomes a context.
     */
    protected Context createContextAux(String url, Hashtable env)
        throws NamingException
    {
        return createContext(url, env);
    }

    /**
     * Creates an FSContext with an initial binding to the root of the
     * local filesystem for what should be a file protocol URL.
     *
     * @param url
     *      the URL to be used in constructing the FSContext's
     *      root location
     * @param environment
     *      the environment used to configure the FSContext
     *
     * @exception NamingException
     */

    public static Context createContext(String url, Hashtable environment)
        throws NamingException
    {

        String path = getFileNameFromURLString(url);
        return new FSContext(path, environment);
    }

    /**
     * Converts a URL into an absolute filename.
     *
     * @param url
     *      A String URL
     *
     * @exception NamingException
     *      if the URL is not a file protocol or if it is a malformed URL
     */

    public static String getFileNameFromURLString(String url)
        throws NamingException
    {
        URL fileURL;

        try {
            fileURL = new URL(url);
        }catch (MalformedURLException e) {
            InvalidNameException ine = new InvalidNameException(url);
            ine.setRootCause(e);
            throw ine;
        }

        // Only file URLs are accepted. Other protocols fail even if the rest of the URL is well
        // formed.
        if (!fileURL.getProtocol().equals(FILE_PROTOCOL)) {
            throw new InvalidNameException("unknown protocol: " +
                                           fileURL.getProtocol());
        }

        String file = fileURL.getFile();
        // The URL path always uses '/', so it is converted to the platform separator before being
        // used as a file name.
        if (File.separatorChar != '/')
            file = file.replace('/', File.separatorChar);

        // URL-decode the path for use as a file name.
        try {
            if (file.indexOf('%') >= 0)
                file = UrlUtil.decode(file);
        } catch (MalformedURLException e) {
            InvalidNameException ine = new InvalidNameException(url);
            ine.setRootCause(e);
            throw ine;
        }

        // Make a relative path absolute.
        if (file.length() > 0) {
            File f = new File(file);
            if (!f.isAbsolute())
                file = f.getAbsolutePath();
        }
        return file;
    }
}
