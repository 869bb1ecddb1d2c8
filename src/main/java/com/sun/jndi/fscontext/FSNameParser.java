package com.sun.jndi.fscontext;

import java.io.File;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * This parses names by using a syntax direction
 * left_to_right and the platform file separator
 *
*/

class FSNameParser implements NameParser {

    /**
     * The syntax is shared by all parsers. Names split on the platform separator and are
     * case-sensitive.
     */
    static private Properties mySyntax = new Properties();

    static Name EMPTY_NAME;
    static {
        try {
            // EMPTY_NAME has no components and is used to make a context list itself.
            EMPTY_NAME = new CompoundName("", mySyntax);
        }catch (Exception e) {
            // Cannot happen.
        }
        // Blanks are kept because file names may legitimately start or end with spaces.
        mySyntax.put("jndi.syntax.direction", "left_to_right");
        mySyntax.put("jndi.syntax.separator", File.separator);
        mySyntax.put("jndi.syntax.ignorecase", "false");
        mySyntax.put("jndi.syntax.trimblanks", "false");
    }

    public FSNameParser() {
    }

    /**
     * Parses a name based on the mySyntax properties of this
     * class.
     *
     * @param name
     *      the string name to be parsed
     *
     * @return the name as a CompoundName
     */

    public Name parse(String name) throws NamingException {
        return new CompoundName(name, mySyntax);
    }

}
