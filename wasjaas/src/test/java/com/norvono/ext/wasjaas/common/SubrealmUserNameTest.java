/*
 * Checks that SubrealmUserName encodes a sub-realm and user as header, sub-realm length, sub-realm
 * and user, and that parse reverses encode. Parse must throw NullPointerException on null and
 * IllegalArgumentException on each badly formed text.
 */
package com.norvono.ext.wasjaas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SubrealmUserNameTest {

    @Test
    public void encodesHeaderLengthSubrealmAndUser() {
        SubrealmUserName name = new SubrealmUserName("east", "bob");

        assertEquals("com.norvono.wasjaas.subrealm:4:east:bob", name.encode());
        assertEquals(name.encode(), name.toString());
    }

    @Test
    public void parseReadsBackWhatEncodeWrote() {
        // The length prefix lets parse find where "a:b" ends despite its colons, and the user is
        // the rest of the text, so "c:d" and an empty user both survive.
        SubrealmUserName[] names = {
            new SubrealmUserName("a:b", "c:d"),
            new SubrealmUserName("east", ""),
        };
        for (SubrealmUserName name : names) {
            // Relies on SubrealmUserName.equals comparing the sub-realm and user name.
            assertEquals(name, SubrealmUserName.parse(name.encode()));
        }
    }

    @Test(expected = NullPointerException.class)
    public void parseRejectsNull() {
        SubrealmUserName.parse(null);
    }

    @Test
    public void parseRejectsBadlyFormedText() {
        // 99999999999 is past the int maximum of 2147483647; in "2:eastbob" the two chars "ea" are
        // followed by 's' rather than a separator; a zero length means an empty sub-realm is
        // refused.
        String[] badlyFormed = {
            "com.norvono.wasjaas.other:4:east:bob",     // wrong header
            "com.norvono.wasjaas.subrealm",             // header without separator
            "com.norvono.wasjaas.subrealm::east:bob",   // no length digits
            "com.norvono.wasjaas.subrealm:4x:east:bob", // no separator after the length
            "com.norvono.wasjaas.subrealm:99999999999:east:bob", // length past an int
            "com.norvono.wasjaas.subrealm:9:east",      // length past the end
            "com.norvono.wasjaas.subrealm:2:eastbob",   // no separator after the sub-realm
            "com.norvono.wasjaas.subrealm:4:east",      // text ends after the sub-realm
            "com.norvono.wasjaas.subrealm:0::bob",      // zero length
        };
        // Only IllegalArgumentException is caught; any other exception escapes and fails the test.
        for (String text : badlyFormed) {
            try {
                SubrealmUserName.parse(text);
                fail("parsed " + text);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
