import com.norvono.ext.wasjaas.client.SubrealmCallbackHandler;
import com.norvono.ext.wasjaas.common.SubrealmUserName;
import com.sun.security.auth.callback.TextCallbackHandler;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;

/**
 * Asks for a user name at the console and shows it prefixed with the sub-realm given as the only
 * argument, then what SubrealmUserName.parse reads back from it.
 */
public class SubrealmLogin {

    public static void main(String[] args) throws Exception {
        NameCallback nameCallback = new NameCallback("User name: ");

        new SubrealmCallbackHandler(args[0], new TextCallbackHandler()).handle(new Callback[] { nameCallback });

        String encoded = nameCallback.getName();
        SubrealmUserName parsed = SubrealmUserName.parse(encoded);
        System.out.println("Encoded user name: " + encoded);
        System.out.println("Sub-realm: " + parsed.getSubrealmName());
        System.out.println("User name: " + parsed.getUserName());
    }
}
