// Stand-in for the CPI data InflationCalculatorUS downloads from
// https://calculator-data.example/cpi.txt (a placeholder address no one serves): a plain JDK HTTP
// server on 127.0.0.1 that answers every GET with the "year,value" lines of stubs/cpi_u_annual.txt
// (U.S. CPI-U annual averages after 2013, public BLS data). The app reads it once its setting
// InflationCalculatorUS.CPI_DATA_URL (preferences "FINANCIAL_CALCULATORS") holds
// http://127.0.0.1:<port>/cpi.txt. Run by hand:
//   java -cp target/classes com.apps.financialcalculators.standins.CpiService [port] [data file]
package com.apps.financialcalculators.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CpiService {

    /** The data file, relative to the project directory. */
    public static final String DATA_FILE = "stubs/cpi_u_annual.txt";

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
