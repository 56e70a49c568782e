/*
 * Static helpers used around call and push handling. Most read a single key from an f_2 payload
 * with a fallback value, so absent keys yield "", "0" or "NOVO" and never null. Two switches turn
 * integer codes for work states and network types into upper-case names. The rest build strings
 * and maps, or throw when a required int parameter is zero.
 */
package app.bridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import g.f_2;
import J0.a_2;
import k1.h_2;

public abstract class CallDataHelper {

    public static final boolean isFinishedState(int state) {
        // Exactly the codes that workStateName maps to SUCCEEDED, FAILED and CANCELLED, so for
        // example 2 (RUNNING) returns false.
        return state == 3 || state == 4 || state == 6;
    }

    public static Object getRecipientId(f_2 dataMap) {
        return dataMap.getOrDefault("recipient_id", "");
    }

    /**
     * Prefix comes first, e.g. value 7 and prefix "id-" give "id-7".
     */
    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Appends to and so mutates the caller's builder; the result includes any text it already
     * held.
     */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static HashMap singletonMap(Class key, a_2 value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map unmodifiableCopy(HashMap source) {
        // Copies before wrapping, so later changes to source do not show through the returned map.
        return Collections.unmodifiableMap(new HashMap(source));
    }

    /**
     * Zero is treated as missing: the exception is thrown for 0 and nothing happens for any other
     * value.
     */
    public static void requireNonNullParam(int param, String name) {
        if (param == 0) {
            NullPointerException e = new NullPointerException(h_2.f(name));
            h_2.g(e, h_2.class.getName());
            throw e;
        }
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static Object getChatId(f_2 data) {
        return data.getOrDefault("chat_id", "");
    }

    public static Object getAvatar(f_2 data) {
        return data.getOrDefault("avatar", "");
    }

    public static Object getVideo(f_2 data) {
        // The fallback is the string "0", not a number.
        return data.getOrDefault("video", "0");
    }

    public static Object getMessageId(f_2 data) {
        return data.getOrDefault("message_id", "");
    }

    public static Object getExpires(f_2 data) {
        // The fallback is the string "0", not a number.
        return data.getOrDefault("expires", "0");
    }

    public static Object getTitle(f_2 data) {
        return data.getOrDefault("title", "NOVO");
    }

    public static Object getTag(f_2 data) {
        return data.getOrDefault("tag", "");
    }

    public static Object getCallId(f_2 data) {
        return data.getOrDefault("call_id", "");
    }

    public static String workStateName(int state) {
        switch(state) {
            case 1:
                return "ENQUEUED";
            case 2:
                return "RUNNING";
            case 3:
                return "SUCCEEDED";
            case 4:
                return "FAILED";
            case 5:
                return "BLOCKED";
            case 6:
                return "CANCELLED";
            default:
                // Unknown codes, including 0, return the four-letter string "null", not a null
                // reference.
                return "null";
        }
    }

    public static String networkTypeName(int type) {
        switch(type) {
            case 1:
                return "NOT_REQUIRED";
            case 2:
                return "CONNECTED";
            case 3:
                return "UNMETERED";
            case 4:
                return "NOT_ROAMING";
            case 5:
                return "METERED";
            case 6:
                return "TEMPORARILY_UNMETERED";
            default:
                // Unknown codes return the string "null", as in workStateName.
                return "null";
        }
    }
}
