// Stand-in for the CPI data the U.S. Inflation Calculator downloads from
// https://calculator-data.example/cpi.txt (a placeholder address no one serves): a plain JDK HTTP
// server on 127.0.0.1 that answers every GET with the "year,value" lines of cpi.txt beside this
// file (U.S. CPI-U annual averages after 2013, public BLS data; '#' lines are comments).
//
// Run by hand from the project folder:  java stubs/example/calculatordata/CpiService.java 8090
// (or: java -cp target/classes example.calculatordata.CpiService 8090; port 0 takes a free one),
// then point the app at it: preference "CPI_DATA_URL" in "FINANCIAL_CALCULATORS" set to
// http://127.0.0.1:8090/cpi.txt
package example.calculatordata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CpiService {

    /** The data file beside this one, as seen from the project folder. */
    public static final String DATA_FILE = "stubs/example/calculatordata/cpi.txt";

    /** Serves dataFile on 127.0.0.1 at port (0 for a free one) until the server is stopped. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        final byte[] body = Files.readAllBytes(dataFile.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("CPI data at http://127.0.0.1:" + server.getAddress().getPort() + "/cpi.txt");
    }
}
