package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;

/**
 * Brings up, once per JVM, what stands in here for the hosts the app talks to: the shop server
 * replacement, and GreenMail as Gmail's SMTP server on port 587. The JVM's jdk.net.hosts.file
 * setting (stubs/hosts) points the host names that the code uses at this machine. Each run
 * starts with an empty record of requests.
 */
public final class Hosts {

	public static final ShopServer shop = new ShopServer();
	public static final GreenMail mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		ShopServer.requestsFile().delete();
		shop.start();
		mail.start();
		started = true;
	}
}
