package com.torlavel.network_call;

import android.os.Handler;

import com.torlavel.network_call.listeners.NetworkParentListener;
import com.torlavel.network_call.listeners.OnBugListener;
import com.torlavel.network_call.listeners.OnResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Abstract Class that makes a network call on a different thread and sends the
 * result to the listeners
 *
 * @see OnResponseListener
 * @see OnBugListener
 *
 * calling super(url,type) in subclass makes a network call; responseListener and
 * onBugListener are called to get the result
 */


public abstract class Call implements NetworkParentListener {

    private String TAG = this.getClass().getName().toString();
    /**
     * OnResponseListener initialized with 'this' as subclass will always implement OnResponseListener
     */
    private OnResponseListener onResponseListener = this;
    /**
     * Both listeners point at this object, so the concrete subclass must implement mOnResponse and
     * onError through NetworkParentListener.
     */
    private OnBugListener onBugListener = this;

    /**
     * Different types of Http request that this class supports
     */
    public static final int REQUEST_GET = 0;
    /**
     * Request codes are matched by the switch in makeRequest; a value outside 0 to 6 runs no
     * request and delivers a null result.
     */
    public static final int REQUEST_POST = 1;
    public static final int REQUEST_HEAD = 2;
    public static final int REQUEST_PUT = 3;
    public static final int REQUEST_DELETE = 4;
    public static final int REQUEST_TRACE = 5;
    public static final int REQUEST_GET_utf16 = 6;

    /**
     * Constructor that starts the request
     *
     * @param passURL Url which is to be called
     * @param passREQUEST Http request type
     */
    public Call(String passURL, int passREQUEST) {
        // The request starts during construction, before subclass fields are initialised, so
        // callbacks may see those fields in their default state.
        makeRequest(passURL,passREQUEST);
    }

    /**
     * Makes the network call in a separate thread
     * and sends the result to the respective listeners
     *
     * @param url Url which is to be called
     * @param type Http request type
     */
    private void makeRequest(final String url, final int type){
        // The Handler binds to the constructing thread's Looper, so the constructor must run on a
        // thread that has one (usually the main thread), or this line throws.
        final Handler handler = new Handler();

        // A new thread is created for every call; nothing cancels it or limits how many run at
        // once.
        final Thread thread = new Thread(new Runnable() {

            /**
             * result String that stores the Server response
             */
            private String result;

            @Override
            public void run() {
                try {
                    // Every helper blocks until the whole body is read, so the result is posted
                    // only after the full response has arrived.
                    switch (type) {
                        case REQUEST_GET:
                            result = call_HTTP_GET(url);
                            break;
                        case REQUEST_POST:
                            result = call_HTTP_POST(url);
                            break;
                        case REQUEST_HEAD:
                            result = call_HTTP_HEAD(url);
                            break;
                        case REQUEST_PUT:
                            result = call_HTTP_PUT(url);
                            break;
                        case REQUEST_DELETE:
                            result = call_HTTP_DELETE(url);
                            break;
                        case REQUEST_TRACE:
                            result = call_HTTP_TRACE(url);
                            break;
                        case REQUEST_GET_utf16:
                            result = call_HTTP_GETutf16(url);
                            break;
                    }

                    /**
                     * Deliver the response on the thread that created the handler
                     */
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread, so listeners may touch UI there; for
                            // HEAD or an unknown type the result is null.
                            onResponseListener.mOnResponse(result);
                        }
                    });
                }
                catch (Exception e){
                    // Errors are reported on the worker thread, not through the handler, so
                    // onError must not touch UI directly.
                    onBugListener.onError(e);
                }
            }
        });
        thread.start();
    }



    /**
     * Calls the function if the request is of Type HTTP POST
     *
     * @param stringUrl Url which is to be called
     *
     * @return the Server's POST response body.
     *
     * @exception URISyntaxException
     *
     * @exception ClientProtocolException
     *
     * @exception IOException
     */

    private String call_HTTP_POST(String stringUrl) throws URISyntaxException, ClientProtocolException, IOException {
        String response;
        char[] buffer = new char[ 1024];
        Writer writer = new StringWriter();

        URL url = new URL(stringUrl);

        // Rebuilding the URI from its parts keeps the port, drops the user info and quotes illegal
        // characters.
        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPostMethod = new HttpPost();
        httpPostMethod.setURI(uri);
        HttpResponse httpResponse = client.execute(httpPostMethod);

        HttpEntity httpEntity = httpResponse.getEntity();
        // No charset is given, so the body is decoded with the platform default charset whatever
        // the server declares.
        InputStreamReader input = new InputStreamReader( httpEntity.getContent());

        int n;
        while (-1 != (n=input.read(buffer))) {
            writer.write(buffer, 0, n);
        }
        input.close();
        client.getConnectionManager().shutdown();

        response = writer.toString();

        return response;
    }


    /**
     * Calls the function if the request is of Type HTTP GET
     *
     * @param stringUrl url which is to be called
     *
     * @return the Server's GET response body.
     *
     */

    public String call_HTTP_GET(String stringUrl) throws IOException {
        return call_HTTP_GET(stringUrl, "UTF-8");
    }
    /**
     * Same as call_HTTP_GET, but reads the bytes as UTF-16.
     */
    public String call_HTTP_GETutf16(String stringUrl) throws IOException {
        return call_HTTP_GET(stringUrl, "UTF-16");
    }

    /**
     * Reads the GET response body with the given charset.
     */
    private String call_HTTP_GET(String stringUrl, String encoding) throws IOException {

        URL url = new URL(stringUrl);
        URLConnection con = url.openConnection();
        // Content-Encoding names a compression such as gzip, not a charset: a gzip body is
        // unpacked, and the bytes are read with the charset the caller gives.
        final InputStream in = "gzip".equals(con.getContentEncoding())
                ? new GZIPInputStream(con.getInputStream()) : con.getInputStream();
        final InputStreamReader input = new InputStreamReader(in, encoding);
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        for (int n; (n = input.read(buffer)) != -1;)
        {
            writer.write(buffer, 0, n);
        }
        input.close();
        return writer.toString();
    }


    /**
     * Calls the function if the request is of Type HTTP HEAD
     *
     * @param stringUrl Url which is to be called
     *
     * @return always null, a HEAD response has no body.
     *
     * @exception URISyntaxException
     *
     * @exception ClientProtocolException
     *
     * @exception IOException
     */

    private String call_HTTP_HEAD(String stringUrl) throws URISyntaxException, ClientProtocolException, IOException {
        Writer writer = new StringWriter();
        String response = null;

        URL url = new URL(stringUrl);

        // Like POST, the URI keeps the port and no fragment.
        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpHead httpHeadMethod = new HttpHead();
        httpHeadMethod.setURI(uri);
        // The response is ignored and null returned, so a HEAD call only shows whether the request
        // threw; shutting the client down releases its connection.
        client.execute(httpHeadMethod);
        client.getConnectionManager().shutdown();

        return response;
    }

    /**
     * Calls the function if the request is of Type HTTP PUT
     *
     * @param stringUrl Url which is to be called
     *
     * @return the Server's PUT response body.
     *
     * @exception ClientProtocolException
     *
     * @exception IOException
     */

    private String call_HTTP_PUT(String stringUrl) throws URISyntaxException, ClientProtocolException, IOException {
        String response;
        char[] buffer = new char[ 1024];
        Writer writer = new StringWriter();

        URL url = new URL(stringUrl);

        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpPut httpPutMethod = new HttpPut();
        httpPutMethod.setURI(uri);
        HttpResponse httpResponse = client.execute(httpPutMethod);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStreamReader input = new InputStreamReader( httpEntity.getContent());

        int n;
        while (-1 != (n = input.read(buffer))) {
            writer.write(buffer, 0, n);
        }
        input.close();
        client.getConnectionManager().shutdown();

        response = writer.toString();

        return response;

    }

    /**
     * Calls the function if the request is of Type HTTP DELETE
     *
     * @param stringUrl Url which is to be called
     *
     * @return the Server's DELETE response body.
     *
     * @exception ClientProtocolException
     *
     * @exception IOException
     */

    private String call_HTTP_DELETE(String stringUrl) throws URISyntaxException, ClientProtocolException, IOException {
        String response;
        char[] buffer = new char[ 1024];
        Writer writer = new StringWriter();

        URL url = new URL(stringUrl);

        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpDelete httpDeleteMethod = new HttpDelete();
        httpDeleteMethod.setURI(uri);
        HttpResponse httpResponse = client.execute(httpDeleteMethod);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStreamReader input = new InputStreamReader( httpEntity.getContent());

        int n;
        while (-1 != (n = input.read(buffer))) {
            writer.write(buffer, 0, n);
        }
        input.close();
        client.getConnectionManager().shutdown();

        response = writer.toString();

        return response;

    }

    /**
     * Calls the function if the request is of Type HTTP TRACE
     *
     * @param stringUrl Url which is to be called
     *
     * @return the Server's TRACE response body.
     *
     * @exception ClientProtocolException
     *
     * @exception IOException
     */

    public String call_HTTP_TRACE(String stringUrl) throws URISyntaxException, ClientProtocolException, IOException {
        String response;
        char[] buffer = new char[ 1024];
        Writer writer = new StringWriter();

        URL url = new URL(stringUrl);

        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpTrace httpTraceMethod = new HttpTrace();
        httpTraceMethod.setURI(uri);
        HttpResponse httpResponse = client.execute(httpTraceMethod);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStreamReader input = new InputStreamReader( httpEntity.getContent());

        int n;
        while (-1 != (n = input.read(buffer))) {
            writer.write(buffer, 0, n);
        }
        input.close();
        client.getConnectionManager().shutdown();

        response = writer.toString();

        return response;

    }


}
