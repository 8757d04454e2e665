package com.newrelic.agent.android.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Stand-in for the New Relic agent's HttpInstrumentation, which the served agent 5.27.1 no longer
 * holds. It keeps the two calls ConfitApi makes and hands them to the agent's present classes for
 * the same work: URLConnectionInstrumentation and ApacheInstrumentation.
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return URLConnectionInstrumentation.openConnection(connection);
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return ApacheInstrumentation.execute(client, request);
    }
}
