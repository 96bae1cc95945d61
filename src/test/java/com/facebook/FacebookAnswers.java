package com.facebook;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Facebook's servers can't be reached: the SDK's background work is kept here instead of run,
 * and a test hands the waiting "me" requests their answer through the requests' own callbacks.
 */
public class FacebookAnswers {

    /**
     * Static: tasks stay queued across calls until answerMe clears them.
     */
    private static final List<Runnable> tasks = new ArrayList<>();

    /**
     * Only queues the task; nothing ever runs it.
     */
    public static final Executor EXECUTOR = new Executor() {
        @Override
        public synchronized void execute(Runnable command) {
            tasks.add(command);
        }
    };

    /** Answers each waiting graph request for "me" with the given profile (null: the request failed); drops the other tasks. */
    public static synchronized void answerMe(JSONObject me) throws Exception {
        // Iterates over a copy, so a callback that queues more work cannot break the loop. Work
        // queued that way is still dropped by the clear below.
        for (Runnable task : new ArrayList<>(tasks)) {
            for (Field field : task.getClass().getDeclaredFields()) {
                if (!AsyncTask.class.isAssignableFrom(field.getType())) {
                    // Fields of any other type are left untouched.
                    continue; // only the task's link to its AsyncTask is opened
                }
                field.setAccessible(true);
                if (field.get(task) instanceof GraphRequestAsyncTask) {
                    for (GraphRequest request : ((GraphRequestAsyncTask) field.get(task)).getRequests()) {
                        if ("me".equals(request.getGraphPath())) {
                            // When me is null, the raw text is "null" and the response carries no
                            // object and no error.
                            request.getCallback().onCompleted(new GraphResponse(request, null, String.valueOf(me), me));
                        }
                    }
                }
            }
        }
        // Every task is dropped, answered or not.
        tasks.clear();
    }
}
