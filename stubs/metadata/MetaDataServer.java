package metadata;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the server that the update check downloads its meta-data file from, which cannot be
 * reached here. install() makes this JVM answer that one address itself, and hands every other
 * URL on to the JVM's own handlers, so nothing leaves the machine. It serves the sample
 * app_meta_data.xml beside this file until serve() gives another file, or null for a failed
 * download.
 */
public class MetaDataServer {
	public static final String ADDRESS = "https://www.mediafire.com/file/3x9tv1doeb2o88g/app_meta_data.xml";

	private static volatile String file;
	private static boolean installed;

	public static synchronized void install() throws IOException {
		serve(sample());
		if (installed)
			return;
		installed = true;
		// Made before the factory is set, so it keeps the JVM's own https handler.
		final URL base = new URL("https://localhost/");
		final URLStreamHandler handler = new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				if (!url.toString().equals(ADDRESS))
					return new URL(base, url.toString()).openConnection();
				return new URLConnection(url) {
					@Override
					public void connect() throws IOException {
						if (file == null)
							throw new FileNotFoundException(url.toString());
					}

					@Override
					public InputStream getInputStream() throws IOException {
						connect();
						return new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		};
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return protocol.equals("https") ? handler : null;
				}
			});
		} catch (Error alreadySet) {
			// Another class loader of this JVM installed it first.
		}
	}

	public static void serve(String content) {
		file = content;
	}

	public static String sample() throws IOException {
		try (InputStream in = MetaDataServer.class.getResourceAsStream("app_meta_data.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
