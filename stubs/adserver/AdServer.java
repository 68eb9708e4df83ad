/*
 * Stand-in for the ad server, an outside ad service: a small HTTP server on 127.0.0.1 that
 * serves the ad config and its creatives from a folder. "{server}" in a .json file stands for
 * this server's own address, so that the config can name the creatives.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdServer {
	private final HttpServer server;
	private final File root;
	public final String base;
	
	public AdServer( File root ) throws IOException {
		this.root = root;
		server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext( "/", this::serve );
		server.start();
	}
	
	public void stop() {
		server.stop( 0 );
	}
	
	private void serve( HttpExchange exchange ) throws IOException {
		File file = new File( root, exchange.getRequestURI().getPath() );
		if ( !file.isFile() ) {
			exchange.sendResponseHeaders( 404, -1 );
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes( file.toPath() );
		// Pictures go out as application/octet-stream: on the JVM, URLConnection.getContent()
		// turns image/* into an AWT image producer, where Android hands back the InputStream
		// that AdFetcher.loadDrawable casts to.
		String type = "application/octet-stream";
		if ( file.getName().endsWith( ".json" ) ) {
			body = new String( body, StandardCharsets.UTF_8 ).replace( "{server}", base )
					.getBytes( StandardCharsets.UTF_8 );
			type = "application/json";
		}
		exchange.getResponseHeaders().set( "Content-Type", type );
		exchange.sendResponseHeaders( 200, body.length );
		try ( OutputStream out = exchange.getResponseBody() ) {
			out.write( body );
		}
	}
}
