/*
 * Checks that SubrealmCallbackHandler passes callbacks to a backing handler and then prefixes any
 * name the backing handler set with the encoded sub-realm, leaving null names and other callbacks
 * untouched. A null callback array must return without reaching the backing handler.
 */
package com.norvono.ext.wasjaas.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.Test;

public class SubrealmCallbackHandlerTest {

    @Test
    public void prefixesNamesThatTheBackingHandlerSet() throws Exception {
        NameCallback named = new NameCallback("user: ");
        NameCallback leftNull = new NameCallback("other user: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        // Sets only the first and third callbacks, so the second name stays null.
        CallbackHandler backing = callbacks -> {
            ((NameCallback) callbacks[0]).setName("bob");
            ((PasswordCallback) callbacks[2]).setPassword("secret".toCharArray());
        };

        new SubrealmCallbackHandler("east", backing).handle(new Callback[] { named, leftNull, password });

        // Header, the length 4 of "east", the sub-realm, then the user name.
        assertEquals("com.norvono.wasjaas.subrealm:4:east:bob", named.getName());
        assertNull(leftNull.getName());
        assertArrayEquals("secret".toCharArray(), password.getPassword());
    }

    @Test
    public void nullArrayReturnsWithoutCallingTheBackingHandler() throws Exception {
        // Any call would throw AssertionError and fail the test.
        CallbackHandler backing = callbacks -> fail("backing handler called");

        new SubrealmCallbackHandler("east", backing).handle(null);
    }
}
