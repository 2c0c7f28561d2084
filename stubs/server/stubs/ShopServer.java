package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the shop's web server (/gcm/*.php), which can't be had here. It answers on
 * port 80 and on 443 over HTTPS, whatever host name the app uses.
 * Settings (system properties):
 * shop.catalogue - the catalogue it serves (default stubs/catalogue.json), read at each request;
 * shop.requests - the file where each send_mail.php and register.php request is recorded as a
 * JSON line of its parameters, its page and its scheme (default target/shop-requests.txt);
 * shop.keystore - the PKCS12 key store with the certificate for the app's host names (password changeit).
 */
public class ShopServer implements HttpHandler {

	private HttpServer http;
	private HttpsServer https;

	public static File catalogue() {
		return new File(System.getProperty("shop.catalogue", "stubs/catalogue.json"));
	}

	public static File requestsFile() {
		return new File(System.getProperty("shop.requests", "target/shop-requests.txt"));
	}

	public synchronized void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/gcm/", this);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/gcm/", this);
		https.start();
	}

	public synchronized void stop() {
		http.stop(0);
		https.stop(0);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("shop.keystore", "target/shop.p12"));
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String page = exchange.getRequestURI().getPath().substring("/gcm/".length());
			JSONObject params = params(exchange).put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
			String answer;
			if (page.equals("getallcategory.php"))
				answer = section("category");
			else if (page.equals("getallpndt.php"))
				answer = section("pndt");
			else if (page.equals("products.php") || page.equals("get_all_products.php"))
				answer = section("products");
			else if (page.equals("send_mail.php"))
				answer = record(page, params, params.has("type") && params.has("contact"));
			else if (page.equals("register.php"))
				answer = record(page, params, params.has("regId"));
			else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (JSONException e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The query's and the form body's parameters. */
	private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
		JSONObject params = new JSONObject();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String section(String name) throws IOException, JSONException {
		JSONObject all = new JSONObject(new String(Files.readAllBytes(catalogue().toPath()), StandardCharsets.UTF_8));
		return new JSONObject().put(name, all.getJSONArray(name)).toString();
	}

	private static synchronized String record(String page, JSONObject params, boolean complete) throws IOException, JSONException {
		if (complete) {
			File file = requestsFile();
			file.getAbsoluteFile().getParentFile().mkdirs();
			Writer out = new FileWriter(file, true);
			try {
				out.write(params.put("page", page).toString() + "\n");
			} finally {
				out.close();
			}
		}
		return new JSONObject().put("success", complete ? 1 : 0).toString();
	}

	/** The requests recorded so far, oldest first. */
	public static List<JSONObject> requests() throws IOException, JSONException {
		List<JSONObject> requests = new ArrayList<JSONObject>();
		File file = requestsFile();
		if (file.exists())
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				requests.add(new JSONObject(line));
		return requests;
	}

}
