// Stand-in for the Android support library's ContextCompat (not served by a registry reachable
// here): only the member this app calls, handed to the platform's own check.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
