package com.sybelix.setwallpaper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.RequestManager;

/**
 * Puts a request queue into RequestManager that answers the app's requests with the given bodies,
 * in turn (the last one repeats), for the answers that the service stand-in never gives. The list
 * it returns fills with the requests whose answer the app has been handed.
 */
final class Answers {
    private static RequestQueue serviceQueue;

    private Answers() {
    }

    static List<Request<?>> give(String... bodies) throws Exception {
        AtomicInteger served = new AtomicInteger();
        RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(
                bodies[Math.min(served.incrementAndGet(), bodies.length) - 1].getBytes(StandardCharsets.UTF_8)));
        List<Request<?>> answered = new CopyOnWriteArrayList<>();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.add(request);
            }
        });
        queue.start();
        serviceQueue = swap(queue);
        return answered;
    }

    /** Gives RequestManager back the queue that reaches the service. */
    static void stop() throws Exception {
        swap(serviceQueue).stop();
    }

    private static RequestQueue swap(RequestQueue queue) throws Exception {
        Field field = RequestManager.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue old = (RequestQueue) field.get(null);
        field.set(null, queue);
        return old;
    }
}
