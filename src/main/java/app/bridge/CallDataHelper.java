package app.bridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import g.f_2;
import J0.a_2;
import k1.h_2;

public abstract class CallDataHelper {

    public static final boolean isFinishedState(int state) {
        return state == 3 || state == 4 || state == 6;
    }

    public static Object getRecipientId(f_2 dataMap) {
        Object default_ = "";
        return dataMap.getOrDefault("recipient_id", default_);
    }

    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendBoth(StringBuilder builder, String s1, String s2) {
        builder.append(s1);
        builder.append(s2);
        return builder.toString();
    }

    public static HashMap singletonMap(Class key, a_2 value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map unmodifiableCopy(HashMap source) {
        return Collections.unmodifiableMap(new HashMap(source));
    }

    public static void requireNonNullParam(int param, String name) {
        if (param == 0) {
            NullPointerException e = new NullPointerException(h_2.f(name));
            h_2.g(e, h_2.class.getName());
            throw e;
        }
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static Object getChatId(f_2 data) {
        Object default_ = "";
        return data.getOrDefault("chat_id", default_);
    }

    public static Object getAvatar(f_2 data) {
        Object default_ = "";
        return data.getOrDefault("avatar", default_);
    }

    public static Object getVideo(f_2 data) {
        Object default_ = "0";
        return data.getOrDefault("video", default_);
    }

    public static Object getMessageId(f_2 data) {
        Object default_ = "";
        return data.getOrDefault("message_id", default_);
    }

    public static Object getExpires(f_2 data) {
        Object default_ = "0";
        return data.getOrDefault("expires", default_);
    }

    public static Object getTitle(f_2 data) {
        Object default_ = "NOVO";
        return data.getOrDefault("title", default_);
    }

    public static Object getTag(f_2 data) {
        Object default_ = "";
        return data.getOrDefault("tag", default_);
    }

    public static Object getCallId(f_2 data) {
        Object default_ = "";
        return data.getOrDefault("call_id", default_);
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
                return "null";
        }
    }

    public static String networkTypeName(int state) {
        switch(state) {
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
                return "null";
        }
    }
}
