// Stand-in for the JPush client API: no network, it keeps the tags and alias it is given so the push test can read them back.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    private static final Map<Integer, Set<String>> TAGS = new HashMap<>();
    private static final Map<Integer, String> ALIASES = new HashMap<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        TAGS.put(sequence, new LinkedHashSet<>(tags));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        ALIASES.put(sequence, alias);
    }

    /** The tags set with this sequence, or null. */
    public static Set<String> getTags(int sequence) {
        return TAGS.get(sequence);
    }

    /** The alias set with this sequence, or null. */
    public static String getAlias(int sequence) {
        return ALIASES.get(sequence);
    }
}
