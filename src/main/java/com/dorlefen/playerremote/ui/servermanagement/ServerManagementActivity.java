package com.dorlefen.playerremote.ui.servermanagement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.backgroundservice.RemoteConnectionService;
import com.dorlefen.playerremote.database.ServerDatabase;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.model.Server;
import com.dorlefen.playerremote.network.NetworkScanTask;
import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;
import com.dorlefen.playerremote.ui.scroll.ScrollListener;
import com.dorlefen.playerremote.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that lists all the servers in a recyclerview and provides a floating action button that can be animated
 * based on the users scroll movements.
 * A pop up menu appears on clicking the overflow button of an individual item, displaying
 * possible actions, such as connect, delete and edit.
 */
public class ServerManagementActivity extends AppCompatActivity implements ServerDialogFragment.ServerDialogListener {

    /**
     * The members injector assigns preferences and connectionManager directly, so these two fields
     * must stay visible within the package.
     */
    Settings preferences;
    RemoteCommands connectionManager;
    /**
     * This is the list position of the server last chosen for edit or delete. saveServer writes an
     * edited server back into this slot, so it must be set before the edit dialog opens.
     */
    private int selectedPosition;
    private ServerDatabase serverDatabase;
    private List<Server> servers;
    private RecyclerView.Adapter serverAdapter;
    private NetworkScanTask scanTask;
    private ActivityHandler scanHandler;
    private ProgressBar scanProgress;
    private View hiddenView;
    /**
     * This is true when the dialog was opened from the add button and false when opened from edit.
     * saveServer uses it to tell a new entry from an edited server that has no database index yet.
     */
    private boolean addingServer;
    /**
     * Binding and the connection callbacks change this flag, and onDestroy unbinds only while it is
     * true.
     */
    private boolean serviceBound;
    private RemoteConnectionService remoteService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;
            RemoteConnectionService.LocalBinder localBinder = (RemoteConnectionService.LocalBinder) service;

            remoteService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    /**
     * Default constructor.
     * Injects dependencies from application component.
     */
    public ServerManagementActivity() {
        // Injection runs in the constructor, before onCreate, so preferences and connectionManager
        // are already set when any lifecycle method reads them.
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_management);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup scan task and related members
        if (scanHandler == null) {
            // The handler holds this activity only weakly, so a queued scan message does not keep
            // a destroyed activity alive.
            scanHandler = new ActivityHandler(this);
        } else {
            // If the handler already exists, point its weak reference at this activity
            scanHandler.setActivity(this);
        }
        scanProgress = (ProgressBar) findViewById(R.id.prgScanStatus);

        //Init floating action button and bind it to some event to show dialog
        final Animation animator = AnimationUtils.loadAnimation(this, R.anim.fab_grow); // Scale up animation
        final FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.fabAdd);
        addButton.startAnimation(animator);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingServer = true;
                showServerDialog(new Server());
            }
        });
        addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Add", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no normal click and no add dialog
                // follows it.
                return true;
            }
        });

        // A view with a click listener is clickable and consumes touches that land on it. While it
        // is visible during a scan, those touches do not reach views underneath.
        hiddenView = findViewById(R.id.hiddenView);
        hiddenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do Nothing
            }
        });

        //Init Recyclerview and set on scroll listener to animate floating action button
        RecyclerView rvServers = (RecyclerView) findViewById(R.id.rvDevices);
        rvServers.setHasFixedSize(true);
        rvServers.setLayoutManager(new LinearLayoutManager(this));
        serverAdapter = new ServerAdapter();
        rvServers.setAdapter(serverAdapter);
        rvServers.addOnScrollListener(new ScrollListener() {
            @Override
            public void onShow() {
                //Show fab
                addButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                //Hide fab
                addButton.animate().translationY(addButton.getHeight() + getResources().getDimension(R.dimen.fab_margin)).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

        //Load the saved servers
        serverDatabase = new ServerDatabase(this);
        // This is a working copy of the stored servers. Scan results and pruning change only this
        // list, not the database.
        servers = new ArrayList<>();
        servers.addAll(serverDatabase.getServers());

        // A scan starts on every creation, including recreation after a configuration change.
        startScan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_server_management, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (serviceBound) {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // hence the check.
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_scan:
                startScan();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent service = new Intent(this, RemoteConnectionService.class);
        serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (scanTask != null) {
            // Cancelling with interruption stops the scan from delivering further updates once the
            // activity is no longer visible.
            scanTask.cancel(true);
        }
    }

    /**
     * progress runs from 0 to 100, and object is either a discovered Server or null. A result that
     * matches a listed server on both address and port marks that entry active. Any other result
     * is appended as a new entry.
     */
    private void handleScanUpdate(int progress, Object object) {
        scanProgress.setProgress(progress);

        // Only exactly 100 ends the scan, hiding the progress bar and the touch-blocking overlay.
        if (progress == 100) {
            scanProgress.setVisibility(View.INVISIBLE);
            hiddenView.setVisibility(View.GONE);
        }

        if (object != null) {
            Server server = (Server) object;
            String ipAddress = server.getAddress();
            String port = server.getPort();
            boolean found = false;

            //Compare to results in the list
            for (int i = 0; i < servers.size(); i++) {
                Server deviceAtIndex = servers.get(i);
                if (deviceAtIndex.getAddress().equals(ipAddress) && deviceAtIndex.getPort().equals(port)) {
                    found = true;
                    //Check whether it was marked as active already
                    if (!deviceAtIndex.isActive()) {
                        deviceAtIndex.setActive(true);
                        serverAdapter.notifyItemChanged(i);
                    }
                }
            }

            if (!found) {
                //Add new server, mark it as not visible (automatically added)
                Server newServer = new Server(ipAddress, ipAddress, port);
                // Not visible marks the entry as scan-added. pruneUnseenServers removes it before
                // the next scan, and nothing here writes it to the database.
                newServer.setVisible(false);
                newServer.setActive(true);
                servers.add(newServer);
                serverAdapter.notifyItemInserted(servers.size() - 1);
            }
        }
    }

    /**
     * Called when a server dialog positive action is selected.
     *
     * @param server the server details entered in the dialog.
     */
    @Override
    public void onServerSaved(Server server) {
        //Store a copy of the server rather than the dialog's instance
        Server serverCopy = new Server();
        serverCopy.setName(server.getName());
        serverCopy.setAddress(server.getAddress());
        serverCopy.setPort(server.getPort());
        serverCopy.setIndex(server.getIndex());
        serverCopy.setActive(server.isActive());

        saveServer(serverCopy);
    }

    /**
     * Saves an address and port combination into the shared preferences for
     * the application.
     * Notifies the connection manager that the connection settings have been changed
     * and stops the remote connection service's current work.
     *
     * @param address the IP address part of the connection details to be stored.
     * @param port    the port part of the connection details to be stored.
     */
    private void saveServerAddress(String address, String port) {
        // This local shadows the injected field; this.preferences is the Settings instance.
        SharedPreferences preferences = this.preferences.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(getString(R.string.pref_key_ip_address), address);
        editor.putString(getString(R.string.pref_key_port), port);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads through these preferences see the new address immediately.
        editor.apply();

        connectionManager.refresh();
        // remoteService is assigned only in onServiceConnected, so this call needs the service
        // binding to have completed.
        remoteService.stopAll();
    }

    /**
     * Shows ServerDialogFragment with the details of the given server.
     * Executes on adding a server or on selecting edit via the server item's pop up menu.
     */
    private void showServerDialog(Server server) {
        ServerDialogFragment dialog = ServerDialogFragment.newInstance(server);
        dialog.show(getSupportFragmentManager(), "ServerDialogFragment");
    }

    /**
     * Saves the given server to the database and adds it to the
     * RecyclerView. If editing an existing server, a new one will not be created,
     * but rather the existing one updated, in both the database and the RecyclerView.
     *
     * @param server A server object that may have an index of 0 (ie. a new server)
     *               or a positive index (an edited server).
     */
    private void saveServer(Server server) {
        // An index of 0 means the server has no database record. When adding, it is stored and
        // appended. When editing a scan-found server, it is stored and replaces its list entry in
        // place. Any other index is updated in both places.
        if (server.getIndex() == 0) {
            if (addingServer) {
                // adding a new server
                serverDatabase.addServer(server);

                // add new a server to the recycler view
                servers.add(server);
                serverAdapter.notifyItemInserted(servers.size() - 1);
                return;
            }

            serverDatabase.addServer(server);
        } else {
            serverDatabase.updateServer(server);
        }

        // replace an existing server.
        servers.set(selectedPosition, server);
        serverAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Starts a scan for servers on the local network when WiFi is connected and no scan is running.
     * Results are delivered to the activity through the scan handler.
     */
    private void startScan() {
        if (!NetworkUtils.isWifiConnected(this)) {
            // Without WiFi no scan runs, and the overlay is hidden so the list stays usable.
            hiddenView.setVisibility(View.GONE);
            return;
        }

        if (NetworkUtils.isWifiConnected(this)) {
            // A new task is created only when none exists or the previous one has finished.
            if (scanTask == null || scanTask.getStatus() == AsyncTask.Status.FINISHED) {
                scanProgress.setProgress(0);
                scanProgress.setVisibility(View.VISIBLE);
                hiddenView.setVisibility(View.VISIBLE);
                // Pruning first means scan results rebuild both the scan-added entries and the
                // active flags.
                pruneUnseenServers();
                // The port comes from the saved preference, with a fixed default when none has
                // been saved.
                scanTask = new NetworkScanTask(scanHandler, NetworkUtils.getLocalIpAddress(this),
                        preferences.getPreferences().getString(getString(R.string.pref_key_port), "13579"));
            }
        }
    }

    /**
     * Removes the servers that were only added by a previous scan and marks the
     * remaining ones as inactive, thus resetting the list of servers before a scan.
     */
    private void pruneUnseenServers() {
        for (int i = 0; i < servers.size(); i++) {
            Server server = servers.get(i);

            if (!server.isVisible()) {
                // Removing shifts the next item down into index i, so i is decremented to check
                // that slot again. For example, removing index 2 of 5 moves the old index 3 to 2.
                servers.remove(i);
                serverAdapter.notifyItemRemoved(i);
                i--;
                continue;
            }

            // Kept entries start the scan as inactive, and only servers found again are marked
            // active.
            server.setActive(false);
            serverAdapter.notifyItemChanged(i);
        }
    }

    /**
     * A view holder that acts as a cache for a child view of a RecyclerView.
     */
    private static class ServerViewHolder extends RecyclerView.ViewHolder {

        private ImageView statusIcon;
        private TextView serverNameText;
        private TextView ipAddressText;
        private TextView portText;
        private ImageButton overflowButton;

        ServerViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.serverStatus);
            serverNameText = (TextView) itemView.findViewById(R.id.serverName);
            ipAddressText = (TextView) itemView.findViewById(R.id.ipAddress);
            portText = (TextView) itemView.findViewById(R.id.port);
            overflowButton = (ImageButton) itemView.findViewById(R.id.serverOverflow);
        }
    }

    /**
     * An adapter to bridge the bind between the Recyclerview and the server data set.
     */
    private class ServerAdapter extends RecyclerView.Adapter<ServerViewHolder> {

        @Override
        public int getItemCount() {
            return servers.size();
        }

        @Override
        public ServerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_servers, viewGroup, false);

            return new ServerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ServerViewHolder holder, final int position) {
            // An empty name falls back to the address. getName must not return null, since isEmpty
            // is called on it.
            String name = !servers.get(position).getName().isEmpty() ? servers.get(position).getName()
                    : servers.get(position).getAddress();

            holder.serverNameText.setText(name);
            holder.ipAddressText.setText(servers.get(position).getAddress());
            // The port is shown as a suffix after the address; for example, port "8080" renders as
            // " : 8080".
            holder.portText.setText(String.format(" : %s", servers.get(position).getPort()));

            if (servers.get(position).isActive()) {
                holder.statusIcon.setColorFilter(ContextCompat.getColor(ServerManagementActivity.this, R.color.colorAccent));
            } else {
                holder.statusIcon.setColorFilter(ContextCompat.getColor(ServerManagementActivity.this, android.R.color.white));
            }

            holder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_edit:
                                    // Show edit server dialog fragment
                                    selectedPosition = holder.getAdapterPosition();
                                    addingServer = false;
                                    showServerDialog(servers.get(selectedPosition));
                                    return true;

                                case R.id.menu_connect:
                                    // Set the server selected and store it in the Shared preferences
                                    // of the application.
                                    Server server = servers.get(holder.getAdapterPosition());

                                    // Connecting stores the address and port in preferences only;
                                    // the database is left unchanged.
                                    saveServerAddress(server.getAddress(), server.getPort());
                                    Toast.makeText(getApplicationContext(), "Server Selected", Toast.LENGTH_SHORT).show();
                                    return true;

                                case R.id.menu_delete:
                                    // get the selected position and server object
                                    // remove it from the database records then the recycler view.
                                    selectedPosition = holder.getAdapterPosition();
                                    // A server with no database record, such as one added by a
                                    // scan, is removed from the list only.
                                    Server dbserver = serverDatabase.getServer(servers.get(selectedPosition).getIndex());
                                    if (dbserver != null) {
                                        serverDatabase.deleteServer(dbserver.getIndex());
                                    }

                                    servers.remove(selectedPosition);
                                    serverAdapter.notifyItemRemoved(selectedPosition);
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    });

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_serveractions, popup.getMenu());

                    popup.show();
                }
            });
        }
    }

    /**
     * Static class to allow handling messages from the ASyncTask performing
     * the network scan without any memory leaks.
     * Makes use of the WeakReference pattern.
     */
    public static class ActivityHandler extends Handler {

        /**
         * A weak reference lets a finished activity be collected while scan messages are still
         * queued.
         */
        private WeakReference<ServerManagementActivity> activityRef;

        ActivityHandler(ServerManagementActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Replaces the weak reference with one to the given activity,
         * which then receives the scan messages.
         */
        void setActivity(ServerManagementActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ServerManagementActivity activity = activityRef.get();

            // A message that arrives after the activity was collected has no one to update.
            if (activity != null)
                activity.handleScanUpdate(msg.arg1, msg.obj);
        }
    }

}
