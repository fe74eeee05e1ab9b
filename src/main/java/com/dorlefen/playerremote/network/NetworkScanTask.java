/*
 * Scans the local /24 subnet for hosts that accept TCP connections on one port and reports each
 * result to the server management screen's handler. The constructor starts the task itself.
 * doInBackground submits one probe per host address to a thread pool, then waits for the results
 * in address order. Every probe yields one Message carrying scan progress, plus a Server when the
 * port was open.
 */
package com.dorlefen.playerremote.network;

import android.os.AsyncTask;
import android.os.Message;

import com.dorlefen.playerremote.model.Server;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetworkScanTask extends AsyncTask<Void, Integer, Void> {

    private final ServerManagementActivity.ActivityHandler handler;
    private final String ip;
    private final String port;

    public NetworkScanTask(ServerManagementActivity.ActivityHandler handler, String ip, String port) {
        this.handler = handler;
        this.ip = ip;
        this.port = port;

        // The task starts only when both values are given; otherwise the object is created but
        // never runs.
        if(ip != null && port != null)
            execute();
    }

    /**
     * Returns a future that resolves to the address if a connection succeeds within timeout
     * milliseconds, or to null when it fails or times out.
     */
    private Future<String> probe(ExecutorService executorService, final String address, final int port, final int timeout) {
        return executorService.submit(new Callable<String>() {

            public String checkPort() {
                try {
                    Socket socket = new Socket();
                    socket.connect((new InetSocketAddress(address, port)), timeout);
                    socket.close();
                    return address;
                } catch (IOException e) {
                    Logger.log("Port is closed on IP: " + e.getMessage());
                }

                return null;
            }

            @Override
            public String call() throws Exception {
                return checkPort();
            }
        });
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.log("Initiating Scan...");

        if(ip == null || ip.isEmpty())
            return null;

        // Split IP to get base of IP addresses to scan
        String[] ips = ip.split("\\.");
        // Keeps the first three octets, so an input a.b.c.d yields the base a.b.c. to which host
        // numbers 1 through 254 are appended.
        String baseIp = ips[0] + "." + ips[1] + "." + ips[2] + ".";

        // Get port to scan
        int tPort = Integer.parseInt(port);

        // Initiate thread pool and task list
        ExecutorService pool = Executors.newCachedThreadPool();
        List<Future<String>> tasks = new ArrayList<>();

        for(int i = 1; i < 255; i++) {
            tasks.add(probe(pool, baseIp + i, tPort, 1000));
        }

        // Shutdown only stops new submissions; already queued probes keep running while get()
        // below blocks on each in turn.
        pool.shutdown();

        int counter = 0;
        for(Future<String> task : tasks) {
            counter++;
            try {
                String result = task.get();

                Message msg = new Message();
                // Progress is counter out of 254 probes, e.g. the 127th result gives 50 and the
                // last gives 100; the float cast keeps integer division from yielding 0.
                msg.arg1 = (int) (((float) counter / 254) * 100); // Send percentage as arg1
                if(result != null) {
                    Server server = new Server();
                    server.setAddress(result);
                    server.setPort(port);
                    msg.obj = server; // Send the new server as obj

                    Logger.log("Found Machine - IP Address: " + server.getAddress());
                }

                handler.sendMessage(msg);
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }

        Logger.log("Scan Complete");
        return null;
    }
}
