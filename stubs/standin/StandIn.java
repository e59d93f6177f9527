// Shared by the stand-ins in stubs/: what the real SDKs get from the device and the platform.
// Callbacks go to the main thread as the real SDKs deliver them; "online" is the device's active
// network, which a load or a server call needs.
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static boolean online(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void post(Runnable action) {
        MAIN.post(action);
    }

    public static void postDelayed(Runnable action, long delayMs) {
        MAIN.postDelayed(action, delayMs);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
