/*
 * Fetches the country list from the session's server on a SwingWorker background thread and hands
 * it to the CountryService. doInBackground shows a busy status and runs load, which builds a
 * version-dependent URL, sends a JSON GET with any saved session cookie and passes the response to
 * processResults. That method keeps the session cookie, reads the body, and either turns the
 * country array into beans through parseJSON and service.setItems or, when the body is a login
 * form, posts the credentials once and calls load again. done then publishes the finished status
 * with the service's country names.
 */
package org.eldenia.stamp.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.stamp.common.model.CountryBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a list of countries via service provider until it is completed
 * 
 */
public class CountryLoadingThread extends SwingWorker<Void, Void> {

    /**
     * Supplies the login session (server address, version, credentials) and receives the parsed
     * countries; it is read on the background thread and again in done.
     */
    private CountryService service;
    /**
     * Session cookie sent on later requests. It is first taken as name=value from a JSESSIONID in
     * the cookie store, then replaced by the raw Set-Cookie header value if the response has one.
     */
    private String cookie;
    /**
     * Set once the login form has been posted; a login form answered after that means the
     * credentials were rejected, and it is not posted again.
     */
    private boolean formLoginPosted;
    /**
     * Shared by every load call, so its cookie store keeps the server's cookies between the first
     * request and the retry after login.
     */
    private DefaultHttpClient httpclient;

    private static final Logger logger = Logger.getLogger(CountryLoadingThread.class.getName());

    public CountryLoadingThread(CountryService service) {
        this.service = service;
        AnnotationProcessor.process(this);
        httpclient = new DefaultHttpClient();
        // The browser-compatible cookie policy lets the store accept the server's session cookie
        // so processResults can find it.
        httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
    }

    @Override
    protected Void doInBackground() throws Exception {
        EventBus.publish(new StatusEvent(StatusType.ShowBusy, "Loading countries..."));
        load();
        return null;
    }

    @Override
    protected void done() {
        // done runs after doInBackground ends, even if it threw; the names come from whatever list
        // the service holds, so a failed load publishes the previous names again.
        EventBus.publish(new StatusEvent(StatusType.Finished, "Finished."));
        EventBus.publish(new ApplicationEvent(EventType.FOLDER_TARGETS_PROCESSED, service.getNames()));// notifies any Listeners
    }

    /**
     * Loads the countries from the server connection of the session<br>
     * and falls back to form authentication when the server asks for it
     */
    public void load() {
        EventBus.publish(new StatusEvent(this, StatusType.Loading, null));

        // Installs a JVM-wide default authenticator only for sessions that are authenticated and
        // not using form login; it answers password challenges with the session's credentials.
        if (service.getSession().isAuthenticated() && !service.getSession().isFormAuthentication())
            Authenticator.setDefault(new BasicAuthenticator());

        try {
            String ver = service.getSession().getVersion();
            // Versions above 1 use /rest/countries with an encoded name-ascending order and a _dc
            // timestamp that makes each URL distinct; others use /resources/countries. For
            // example, version "2.0" gives .../rest/countries?$orderby=name+asc&_dc=<millis>. A
            // version that is not a number makes Double.valueOf throw, and the catch below logs
            // it.
            URL the_url = new URL(service.getSession().getServerConnection()
                    + (Double.valueOf(ver) > 1 ? "/rest/countries?$orderby="
                            + URLEncoder.encode("name asc", "UTF-8") + "&_dc=" + new Date().getTime()
                            : "/resources/countries"));
            logger.log(Level.INFO, "Connection URL=" + the_url.toExternalForm());
            HttpGet get = new HttpGet(the_url.toURI());
            get.addHeader("Accept", "application/json");
            if (cookie != null)
                get.addHeader("Cookie", cookie);
            HttpResponse response = httpclient.execute(get);
            // processResults may post the login form and re-enter load, so this call can run a
            // whole second request, with its own Loading and Loaded events, before this connection
            // is released.
            processResults(response, ver);

            // must be last
            get.releaseConnection();

        } catch (Exception ie) {
            logger.log(Level.SEVERE, "Unexpected error from server connectioon", ie);
        }

        // Published even after a failure, and twice in total when a login retry ran inside this
        // call.
        EventBus.publish(new StatusEvent(this, StatusEvent.StatusType.Loaded, null));
    }

    private void processResults(HttpResponse response, String version) throws IOException {
        StringBuilder buf = new StringBuilder();
        HttpEntity entity = response.getEntity();

        // Only a cookie named JSESSIONID is kept, as name=value; if several match, the last one
        // wins.
        List<Cookie> cookies = httpclient.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            logger.info("No cookies found.");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie c = cookies.get(i);
                logger.info("- " + c.getName());
                if (c.getName().equals("JSESSIONID"))
                    cookie = c.getName() + "=" + c.getValue();
            }
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
        // A Set-Cookie header, when present, replaces the store-derived value with the whole
        // header text, including any attributes.
        Header header = response.getFirstHeader("Set-Cookie");
        if (header != null)
            cookie = header.getValue();
        logger.log(Level.INFO, "connection has cookie? " + (cookie != null));

        String inputLine;

        // readLine drops the line breaks, so the body is joined into one string before the JSON
        // parse and the login-field checks.
        while ((inputLine = in.readLine()) != null)
            buf.append(inputLine);
        in.close();

        String s = buf.toString();
        logger.fine("Input=" + s);
        JSONObject jsObj;
        try {
            jsObj = new JSONObject(s);
            // Versions above 1 read the array under countries, others under items, so "1.0" reads
            // items. getJSONArray throws JSONException when the key is missing, so that case also
            // ends in the catch below.
            JSONArray jsArr = jsObj.getJSONArray(Float.valueOf(version) > 1 ? "countries" : "items");
            if (jsArr != null)
                parseJSON(jsArr);
        } catch (JSONException e) {
            // A body that is not JSON but names both login fields is treated as a login form,
            // posted once.
            if (checkForFormAuthentication(s) && !formLoginPosted) {
                try {
                    performFormAuthentication(s);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Unhandled exception", ex);
                }
            } else
                logger.log(Level.SEVERE, "Issue with JSON Parsing.", e);
        }
    }

    private void performFormAuthentication(String s) throws Exception {
        // Set before anything else, so even a post that fails is not repeated when the next
        // response is again a form.
        formLoginPosted = true;
        String action = getFormAction(s);
        // The form action is resolved against the server connection, so a relative action such as
        // j_security_check becomes <server>/j_security_check.
        URL siteUrl = new URL(service.getSession().getServerConnection() + "/" + action);

        try {
            HttpPost post = new HttpPost(siteUrl.toURI());
            post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (cookie != null)
                post.addHeader("Cookie", cookie);

            post.addHeader("Cache-Control", "no-cache");
            post.addHeader("Pragma", "no-cache");

            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            formparams.add(new BasicNameValuePair("j_username", service.getSession().getUsername()));
            formparams.add(new BasicNameValuePair("j_password", service.getSession().getPassword()));
            post.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));

            // The post uses a separate client with a fresh context that is shut down right after
            // executing; cookies it receives do not reach httpclient, so the follow-up load relies
            // on the cookie string already held. Only a 200 or 302 status triggers that reload.
            HttpClient loginClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();

            HttpResponse response = loginClient.execute(post, localContext);
            loginClient.getConnectionManager().shutdown();
            // can be
            // 200: with form objects
            // 302: redirect
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                load();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Takes the text between the first action=" and the next quote; for example, <form
     * action="j_security_check" method="post"> yields j_security_check. With no action attribute
     * the default is kept; with no closing quote the rest of the body is used.
     */
    protected String getFormAction(String s) {
        String action = "j_security_check";
        String actionKey = "action=\"";
        int start_index = s.indexOf(actionKey);
        if (start_index >= 0) {
            action = s.substring(start_index + actionKey.length());
            if (action.indexOf("\"") >= 0)
                action = action.substring(0, action.indexOf("\""));
            logger.log(Level.FINE, "FORM action = " + action);
        } else {
            logger.log(Level.SEVERE, "No FORM action present using default.");
        }
        return action;
    }

    protected boolean checkForFormAuthentication(String s) {
        // Both field names only have to appear somewhere in the body; their order and surrounding
        // markup are not checked.
        return s.contains("j_password") && s.contains("j_username");
    }

    /**
     * Parses the JSON object
     * 
     * @param jsArr
     * @throws JSONException
     */
    protected void parseJSON(JSONArray jsArr) throws JSONException {
        CountryBean country;
        JSONObject jsObj;
        List<CountryBean> countries = new ArrayList<CountryBean>();
        // Each element needs an integer id and a string name, or JSONException ends the loop and
        // the service keeps its old list; desc is optional.
        for (int i = 0; i < jsArr.length(); i++) {
            jsObj = jsArr.getJSONObject(i);
            int id = jsObj.getInt("id");
            String name = jsObj.getString("name");

            country = new CountryBean();
            country.setId(id);
            country.setName(name);
            if (jsObj.has("desc"))
                country.setDescription(jsObj.getString("desc"));
            countries.add(country);
        }
        // Replaces the service's list in one call, which also clears its cached names.
        service.setItems(countries);
    }

    class BasicAuthenticator extends Authenticator {
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // The credentials are read from the session at each challenge, not when the
            // authenticator is created.
            return (new PasswordAuthentication(service.getSession().getUsername(), service.getSession()
                    .getPassword().toCharArray()));
        }
    }
}
