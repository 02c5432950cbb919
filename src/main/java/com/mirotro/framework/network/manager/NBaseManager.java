/*
 * Base for the network managers: each instance owns its own HttpClient and offers GET helpers that
 * append encoded name/value pairs to a URL before handing it to that client. Subclasses build full
 * URLs and call the protected get overloads, which all funnel into the three-argument form.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class NBaseManager {

    public static final String TAG          = "BaseManager";
    protected String           baseURL      = Configuration.getClientURL();
    /**
     * The constructor pins this formatter to GMT, so its output doesn't depend on the device time
     * zone.
     */
    private SimpleDateFormat   format       = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z",
                                                    Locale.US);
    protected HttpClient       http;

    public NBaseManager() {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        http = new HttpClient();
    }

    public HttpClient getHttpClient() {
        return http;
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * Copies the pairs into a new list in call order; no arguments yields an empty list.
     */
    public ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... nameValuePair) {
        final ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        for (BasicNameValuePair p : nameValuePair) {
            parameters.add(p);
        }
        return parameters;
    }

    protected Response get(final String relativeUrl, final ArrayList<BasicNameValuePair> params,
            final boolean authenticate) throws HttpException {
        String url = relativeUrl;
        // Params are joined with '&', so the URL must already carry a '?' query, e.g. "…/x?a=1"
        // plus one pair gives "…/x?a=1&" followed by the encoded pair; null or empty params send
        // the URL unchanged, and baseURL is never prepended here.
        if (params != null && params.size() > 0) {
            url += "&" + HttpClient.encodeParameters(params);
        }
        return http.get(url, authenticate);
    }

    protected Response get(final String relativeUrl, final boolean authenticate)
            throws HttpException {
        return get(relativeUrl, null, authenticate);
    }

    protected Response get(final String relativeUrl, final String name1, final String value1,
            final boolean authenticate) throws HttpException {
        final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Each value passes through HttpClient.encode before it becomes a pair.
        params.add(new BasicNameValuePair(name1, HttpClient.encode(value1)));
        return get(relativeUrl, params, authenticate);
    }

    protected Response get(final String relativeUrl, final String name1, final String value1,
            final String name2, final String value2, final boolean authenticate)
            throws HttpException {
        final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(name1, HttpClient.encode(value1)));
        params.add(new BasicNameValuePair(name2, HttpClient.encode(value2)));
        return get(relativeUrl, params, authenticate);
    }
}
