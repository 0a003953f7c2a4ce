/*
 * Wraps another CallbackHandler so that, once the backing handler has filled in a login's
 * callbacks, each user name it supplied is replaced by an encoded string. That string carries a
 * fixed sub-realm name and is built by SubrealmUserName.encode().
 */
package com.norvono.ext.wasjaas.client;

import com.norvono.ext.wasjaas.common.SubrealmUserName;

import java.io.IOException;
import java.io.Serializable;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 *  This implementation provides the ability to pre-pend a sub realm
 *  name onto the user name of a 'login()' attempt.
 * 
 */
public class SubrealmCallbackHandler implements CallbackHandler, Serializable {

    private CallbackHandler backingCallbackHandler;
    private String          subrealmName;

    /**
     * Both arguments are required and the sub-realm must be non-empty; these are the same checks
     * SubrealmUserName makes, so encoding a non-null name in handle() cannot fail on them.
     */
    public SubrealmCallbackHandler(String subrealm, CallbackHandler backingHandler) throws NullPointerException, IllegalArgumentException {
        if (subrealm == null || backingHandler == null) {
            throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters can be null.  subrealm=[ ").append(subrealm).append(" ], backingHandler=[ ").append(backingHandler).append(" ]").toString());
        }

        if (subrealm.length() == 0) {
            throw new IllegalArgumentException("The specified sub-realm cannot be empty-string.");
        }

        this.subrealmName = subrealm;
        this.backingCallbackHandler = backingHandler;
    }
    
    public void handle(Callback[] callbacks) 
            throws IOException, UnsupportedCallbackException {

        if (callbacks == null) {
            return;
        }
        
        // The backing handler must run first, because the names only exist once it has set them;
        // callbacks that are not NameCallbacks are left as it set them.
        this.backingCallbackHandler.handle(callbacks);

        for (int index = 0; index < callbacks.length; index++) {
            Callback callback = callbacks[index];
            
            if (callback instanceof NameCallback) {
                NameCallback nameCallback = (NameCallback) callback;

                String userName = nameCallback.getName();
                
                // A name the backing handler left null stays null; otherwise user bob in sub-realm
                // east becomes com.norvono.wasjaas.subrealm:4:east:bob.
                if (userName != null) {
                    SubrealmUserName srun = new SubrealmUserName(this.subrealmName, userName);
                    String encodedUserName = srun.encode();
                    
                    nameCallback.setName(encodedUserName);
                }
            }
        }
    }
}
