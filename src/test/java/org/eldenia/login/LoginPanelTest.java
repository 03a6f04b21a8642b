/*
 * Runs LoginPanel's OK step against an HttpServer on a free loopback port. The server's single
 * handler records each request as "method uri cookies body" and passes it to whatever answer the
 * test set. Each test sets answer and calls pressOk, which fills the fields and calls
 * buildFolderTargets on the event thread. The test then waits for FOLDER_TARGETS_VALID and checks
 * the folder names in ConfigurationManager and the recorded requests. Uncaught exceptions from any
 * thread are collected so a test can assert there were none; setUp resets the configuration and
 * service singletons, and tearDown stops the server and removes the handler.
 */
package org.eldenia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.eldenia.EventRecorder;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.login.ui.LoginPanel;
import org.eldenia.stamp.services.ServiceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The services tab's job, as the session dialog runs it: LoginPanel fields filled in, OK
 * (buildFolderTargets), CountryLoadingThread against a local HTTP server, names in
 * ConfigurationManager and FOLDER_TARGETS_VALID.
 */
public class LoginPanelTest {
	/**
	 * A minimal login form that posts to j_security_check with j_username and j_password fields;
	 * several answers serve it to ask for a login.
	 */
	private static final String LOGIN_PAGE = "<html><body><form method=\"post\" action=\"j_security_check\">"
			+ "<input name=\"j_username\"/><input type=\"password\" name=\"j_password\"/></form></body></html>";

	private HttpServer server;
	/**
	 * Volatile because the test thread sets it and the server's thread reads it.
	 */
	private volatile HttpHandler answer;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
	private EventRecorder recorder;

	@Before
	public void setUp() throws Exception {
		ConfigurationManager.cleanup();
		ConfigurationManager.getInstance();
		ServiceManager.getInstance().cleanup();
		recorder = new EventRecorder();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				uncaught.add(e);
			}
		});
		// Port 0 lets the system choose a free port, which pressOk reads back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The "\\A" delimiter reads the whole body as one token; an empty body has no
				// token, so "" is recorded instead.
				Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				String body = in.hasNext() ? in.next() : "";
				// The request is recorded before answer runs, so an answer that reads the last
				// entry sees the current request.
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().get("Cookie") + " " + body);
				answer.handle(ex);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		recorder.close();
		ConfigurationManager.cleanup();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void plainListArrivesInConfigurationAndClosesTheDialog() throws Exception {
		// The names must arrive in the order served, Norway then Chile, and the extra "desc" field
		// must not break parsing.
		answer = reply(200, "{\"items\":[{\"id\":7,\"name\":\"Norway\",\"desc\":\"Kingdom\"},{\"id\":3,\"name\":\"Chile\"}]}", null);
		// Version "1.0" with empty credentials must make exactly one GET to /resources/countries.
		pressOk("1.0", "", "");
		recorder.await(EventType.FOLDER_TARGETS_VALID, 10000);
		assertEquals(Arrays.asList("Norway", "Chile"), folderNames());
		assertEquals(1, requests.size());
		assertTrue(requests.get(0), requests.get(0).startsWith("GET /resources/countries "));
	}

	@Test
	public void formLoginIsPostedAndTheListAskedAgain() throws Exception {
		// Three steps: the first GET gets the login form and cookie s1; the POST must carry s1 and
		// the form-encoded credentials, with "&" sent as %26; the repeated GET with s1 then gets
		// the list.
		answer = new HttpHandler() {
			boolean loggedIn;

			public void handle(HttpExchange ex) throws IOException {
				String cookies = String.valueOf(ex.getRequestHeaders().get("Cookie"));
				if (ex.getRequestMethod().equals("POST")) {
					String last = requests.get(requests.size() - 1);
					loggedIn = cookies.contains("JSESSIONID=s1") && last.endsWith("j_username=ann&j_password=p%26w");
					reply(loggedIn ? 302 : 403, "", "/rest/countries").handle(ex);
				} else if (loggedIn && cookies.contains("JSESSIONID=s1")) {
					reply(200, "{\"countries\":[{\"id\":2,\"name\":\"Austria\"},{\"id\":1,\"name\":\"Belgium\"}]}", null).handle(ex);
				} else {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
					reply(200, LOGIN_PAGE, null).handle(ex);
				}
			}
		};
		pressOk("3.1", "ann", "p&w");
		recorder.await(EventType.FOLDER_TARGETS_VALID, 10000);
		assertEquals(requests.toString(), 3, requests.size());
		assertEquals(Arrays.asList("Austria", "Belgium"), folderNames());
		assertTrue(requests.get(0), requests.get(0).startsWith("GET /rest/countries?$orderby=name+asc&_dc="));
		assertTrue(requests.get(1), requests.get(1).startsWith("POST /j_security_check "));
		assertTrue(requests.get(2), requests.get(2).contains("JSESSIONID=s1"));
	}

	@Test
	public void rejectedLoginAnsweredWithTheFormAgainIsPostedOnce() throws Exception {
		// Every request gets the form again, so the expected sequence is GET, POST and a second
		// GET that still sees the form; then it stops with an empty list instead of posting again.
		answer = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
				reply(200, LOGIN_PAGE, null).handle(ex);
			}
		};
		pressOk("3.1", "ann", "wrong");
		recorder.await(EventType.FOLDER_TARGETS_VALID, 10000);
		assertEquals(3, requests.size());
		assertEquals(Collections.emptyList(), folderNames());
	}

	@Test
	public void sessionCookieSetOnARedirectIsPostedWithItsName() throws Exception {
		// The first GET without the cookie gets a 302 to /login together with Set-Cookie, so the
		// cookie must be kept across the redirect for the later POST to succeed.
		answer = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				boolean session = String.valueOf(ex.getRequestHeaders().get("Cookie")).contains("JSESSIONID=s1");
				if (ex.getRequestMethod().equals("POST")) {
					reply(session ? 302 : 403, "", "/rest/countries").handle(ex);
				} else if (ex.getRequestURI().getPath().equals("/login")) {
					reply(200, LOGIN_PAGE, null).handle(ex);
				} else if (!session) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
					reply(302, "", "/login").handle(ex);
				} else {
					reply(200, "{\"countries\":[{\"id\":2,\"name\":\"Austria\"}]}", null).handle(ex);
				}
			}
		};
		pressOk("3.1", "ann", "pw");
		recorder.await(EventType.FOLDER_TARGETS_VALID, 10000);
		assertEquals(Arrays.asList("Austria"), folderNames());
	}

	@Test
	public void rememberedConnectionKeepsNoPassword() {
		LoginSession session = new LoginSession();
		session.setUsername("ann");
		session.setPassword("pw");
		// Storing a session as the default keeps the username and drops the password.
		LoginSession.setDefault(session);
		assertEquals("ann", LoginSession.getDefault().getUsername());
		assertNull(LoginSession.getDefault().getPassword());
	}

	@Test
	public void answerThatIsNeitherJsonNorLoginFormLeavesTheListEmpty() throws Exception {
		// A stale name is put in first, to show that a failed load empties the list rather than
		// leaving it unchanged.
		ConfigurationManager.getInstance().getFolderTargets().setFolderNames(Arrays.asList("stale"));
		answer = reply(200, "<html><body>Service unavailable</body></html>", null);
		pressOk("3.1", "ann", "pw");
		recorder.await(EventType.FOLDER_TARGETS_VALID, 10000);
		EventRecorder.flush();
		assertEquals(Collections.emptyList(), folderNames());
		assertEquals(1, requests.size());
		// The HTML answer must not throw in the loading thread.
		assertEquals(Collections.emptyList(), uncaught);
	}

	/** Fills the services tab as a user would and presses OK the way the dialog does. */
	private void pressOk(final String version, final String user, final String password) throws Exception {
		final String address = "http://127.0.0.1:" + server.getAddress().getPort();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				LoginPanel panel = new LoginPanel(LoginSession.getDefault());
				panel.validateComponent();
				type(panel, "login-serverText", address);
				type(panel, "login-usernameText", user);
				type(panel, "login-passwordText", password);
				((JComboBox<?>) find(panel, "login-version")).setSelectedItem(version);
				panel.buildFolderTargets();
			}
		});
	}

	private static void type(Container panel, String name, String text) {
		JTextField field = (JTextField) find(panel, name);
		field.setText(text);
		// the user leaves the field for the next one or for OK (the panel is in no window here,
		// so the focus manager would drop a posted focus event)
		for (FocusListener l : field.getFocusListeners()) {
			// Calls each focus listener by hand, since the comment above explains a posted focus
			// event would be dropped.
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Searches only the panel's direct children, not nested containers, and fails the test if the
	 * name is not found.
	 */
	private static Component find(Container panel, String name) {
		for (Component c : panel.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static List<String> folderNames() {
		return ConfigurationManager.getInstance().getFolderTargets().getFolderNames();
	}

	private static HttpHandler reply(final int status, final String body, final String location) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] bytes = body.getBytes("UTF-8");
				if (location != null) {
					ex.getResponseHeaders().add("Location", location);
				}
				// A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body
				// of unknown length.
				ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				// Closing the body stream completes the exchange.
				out.close();
			}
		};
	}
}
