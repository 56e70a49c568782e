package z0;

import android.content.Context;

/**
 * Stand-in for the push service's app: made by e() from the app's config resource "project_id";
 * b() throws when there is none. c.g is the project id.
 */
public class f_2 {
    private static f_2 instance;
    public final Context context;
    public final Options c;

    public static final class Options {
        public final String g;

        Options(String g) {
            this.g = g;
        }
    }

    private f_2(Context context, String projectId) {
        this.context = context;
        this.c = new Options(projectId);
    }

    public static synchronized f_2 e(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            int id = app.getResources().getIdentifier("project_id", "string", app.getPackageName());
            instance = id == 0 ? null : new f_2(app, app.getString(id));
        }
        return instance;
    }

    public static synchronized f_2 b() {
        if (instance == null) {
            throw new IllegalStateException("The push service is not configured");
        }
        return instance;
    }

    public void a() {
    }
}
