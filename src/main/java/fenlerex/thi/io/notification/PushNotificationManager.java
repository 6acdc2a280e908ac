/*
 * Manages Parse push channel subscriptions for the current installation through static methods
 * only; the private constructor keeps the class from being created. subscribeUser joins three
 * channels: the shared "THI" channel, a group channel prefixed "g" and a person channel prefixed
 * "p". Subscription state is read back from the installation's "channels" list, which both
 * isSubscribedToChannel and unsubscribeAll rely on.
 */
package fenlerex.thi.io.notification;

import android.support.annotation.NonNull;
import android.util.Log;

import com.parse.ParseInstallation;
import com.parse.ParsePush;

import java.util.Collections;
import java.util.List;

import fenlerex.thi.io.models.User;

import rx.Observable;
import rx.functions.Func1;

public class PushNotificationManager {

    private static final String TAG = PushNotificationManager.class.getSimpleName();

    private static final String THI = "THI";

    private PushNotificationManager() {
    }

    public static void subscribeToChannel(@NonNull String channel) {
        Log.d(TAG, String.format("subscribe(%s)", channel));
        ParsePush.subscribeInBackground(channel);
    }

    public static void unsubscribeToChannel(@NonNull String channel) {
        Log.d(TAG, String.format("unsubscribe(%s)", channel));
        ParsePush.unsubscribeInBackground(channel);
    }

    public static boolean isSubscribedToChannel(@NonNull String channel) {
        boolean isSubscribed = false;
        List<String> subscribedChannels = channels();
        // A linear scan using exact, case-sensitive equality; when no channels are recorded the
        // list is empty and the result is false.
        for (String subscribedChannel : subscribedChannels) {
            if (subscribedChannel.equals(channel)) {
                // channel found
                isSubscribed = true;
                break;
            }
        }

        Log.d(TAG, String.format("isSubscribedToChannel(%s) == %b", channel, isSubscribed));

        return isSubscribed;
    }

    /**
     * For example, group 12 and person "34" give the channels "THI", "g12" and "p34", subscribed
     * in that order.
     */
    public static void subscribeUser(User user) {
        subscribeToChannel(THI);
        subscribeToGroup(user.getGroupId());
        subscribeToPerson(user.getPersonId());
    }

    /**
     * Unsubscribes from every channel the installation has recorded.
     */
    public static void unsubscribeAll() {
        // The map step exists only for its side effect, and its null results are dropped.
        // subscribe() with no callbacks starts the stream, and an empty list does nothing.
        Observable.from(channels())
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String channel) {
                        unsubscribeToChannel(channel);
                        return null;
                    }
                })
                .subscribe();
    }

    /**
     * Reads the installation's "channels" list, empty when nothing has been subscribed.
     */
    private static List<String> channels() {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        // Returning an empty list instead of null lets callers loop over the result without a null
        // check.
        return channels == null ? Collections.<String>emptyList() : channels;
    }

    private static void subscribeToGroup(int groupId) {
        subscribeToChannel("g" + groupId);
    }

    private static void subscribeToPerson(String personId) {
        subscribeToChannel("p" + personId);
    }
}
