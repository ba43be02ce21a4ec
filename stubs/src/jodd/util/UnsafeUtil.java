// Replaces jodd-core 3.6.6's jodd.util.UnsafeUtil on this host: not the library's code. The
// library's copy reads a String's characters through sun.misc.Unsafe as a char[], but from Java 9
// on a String holds a byte[], so every Jerry parse (PageContent.buildContent) fails with a
// ClassCastException. Classes here come before the jar on the class path; LagartoParser and
// CSSelly, the only callers, get the same characters by a plain copy.
package jodd.util;

public class UnsafeUtil {

    public static char[] getChars(String string) {
        return string == null ? null : string.toCharArray();
    }
}
