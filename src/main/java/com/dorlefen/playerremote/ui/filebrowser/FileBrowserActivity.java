/*
 * Lists a remote folder in a searchable list and lets the user open subfolders or play files on
 * the remote side. Listings are requested through the injected RemoteCommands in loadPath and
 * arrive in fileListCallback. The callback replaces both the full and the displayed entry lists,
 * then refreshes the adapter and the path label. PathAdapter renders displayedItems, and its
 * PathFilter narrows allItems by name as the search text changes, writing the result back to
 * displayedItems. currentPath and its display name survive recreation through the saved instance
 * state, and onResume reloads whatever currentPath holds.
 */
package com.dorlefen.playerremote.ui.filebrowser;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.model.DirectoryListing;
import com.dorlefen.playerremote.model.FileEntry;
import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.util.MediaTypes;
import com.dorlefen.playerremote.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileBrowserActivity extends AppCompatActivity {

    /**
     * Path sent to the remote for the listing being shown; null means the default folder. It is
     * updated when a folder row is tapped and restored from saved state.
     */
    private String currentPath;
    /**
     * Readable path from the last response or saved state, shown in currentPathLabel and saved
     * across recreation.
     */
    private String currentPathName;
    private TextView currentPathLabel;

    /**
     * allItems keeps the unfiltered entries of the last response. Each response sets both fields
     * to the same list, and only PathFilter makes them differ.
     */
    private List<FileEntry> allItems;
    private List<FileEntry> displayedItems;

    /**
     * Package-private, which lets FileBrowserActivity_MembersInjector assign it from the same
     * package; set during the inject call in onCreate.
     */
    RemoteCommands repository;
    private PathAdapter adapter;
    /**
     * Created lazily by PathAdapter.getFilter and reused for every later query.
     */
    private PathFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_browser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before onResume calls loadPath, because loadPath and playFile both use
        // repository.
        AppComponentHolder.getComponent().inject(this);

        currentPathLabel = (TextView) findViewById(R.id.lblCurrentPath);
        // A long press selects the label. showCurrentPath clears the selection again whenever a
        // new path is shown.
        currentPathLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                return true;
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvBrowser);
        recyclerView.setHasFixedSize(true); // improve performance
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // vertical list
        adapter = new PathAdapter();
        recyclerView.setAdapter(adapter);

        // this check will only be true if activity is recreated, like if the user rotates the
        // screen. We will retrieve the current path, so we don't need the user to navigate
        // again.
        if(savedInstanceState != null) {
            // Only the saved name is shown here; the list itself is fetched again in onResume with
            // this restored path.
            currentPath = savedInstanceState.getString("CurrentPath");
            showCurrentPath(savedInstanceState.getString("CurrentPathName"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_file_browser, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every keystroke against allItems, so the list narrows as the user types.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            // Re-requests the current path, or the default folder when no folder has been chosen
            // yet.
            loadPath(currentPath);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first start currentPath is null, so the default listing from browseDefaultFolder is
        // requested.
        loadPath(currentPath);
    }

    /***
     * Loads, or reloads, the path given by path
     * @param path the path to load.
     *             If null, the default listing is requested
     */
    private void loadPath(String path) {
        // Without a network the request is skipped, and the existing list and label stay as they
        // are.
        if(!NetworkUtils.isNetworkAvailable(this))
            return;

        if(path == null) {
            repository.browseDefaultFolder(fileListCallback);
        } else {
            repository.browseFolder(path, fileListCallback);
        }
    }

    /**
     * Shared by both browse calls, so default-folder and explicit-folder responses update the
     * screen the same way.
     */
    private Callback<DirectoryListing> fileListCallback = new Callback<DirectoryListing>() {
        // Failures are ignored, leaving the previous listing on screen.
        @Override
        public void onFailure(Call<DirectoryListing> call, Throwable t) {
        }

        @Override
        public void onResponse(Call<DirectoryListing> call, Response<DirectoryListing> response) {
            // A missing body leaves the screen unchanged.
            if(response == null || response.body() == null) {
                return;
            }

            // Both lists now point to the new entries, so any search text still in the SearchView
            // stops applying until the query changes again.
            allItems = response.body().entries;
            displayedItems = response.body().entries;
            adapter.notifyDataSetChanged();
            // The label takes the path returned by the remote; for a default listing this is the
            // only path shown, while currentPath stays null.
            showCurrentPath(response.body().path);
        }
    };

    /**
     * Display the path tracking string onscreen, with its scrolling stopped.
     * @param currentPathName the human-friendly path name
     */
    private void showCurrentPath(String currentPathName) {
        this.currentPathName = currentPathName;
        // Undoes any long-press selection before the new text is set.
        currentPathLabel.setSelected(false);
        currentPathLabel.setText(this.currentPathName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putString("CurrentPath", currentPath);
        outState.putString("CurrentPathName", currentPathName);
        super.onSaveInstanceState(outState);
    }

    private class PathAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * This is used to filter the listed entries by a part of their path.
         */
        @Override
        public Filter getFilter() {
            if(filter == null) {
                filter = new PathFilter();
            }

            return filter;
        }

        @Override
        public int getItemCount() {
            // Before the first response there are no items, so the list is empty.
            if(displayedItems == null)
                return 0;

            return displayedItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createPathHolder(viewGroup, i);
        }

        public PathViewHolder createPathHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.list_paths, viewGroup, false);

            return new PathViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPath((PathViewHolder) holder, position);
        }

        public void bindPath(final PathViewHolder holder, final int position) {
            // On rebinding the view, ensure the text is collapsed
            holder.pathView.setSelected(false);
            final FileEntry entry = displayedItems.get(position);
            holder.pathView.setText(displayedItems.get(position).name);

            // The listener uses the entry captured at bind time, so it acts on what this row
            // showed when it was bound.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Folders are browsed and files played by path, while name is only displayed
                    // and searched.
                    if(entry.directory) {
                        // The request takes entry.path directly, so setting currentPath afterwards
                        // only affects later refreshes, resumes and saved state.
                        loadPath(entry.path);
                        currentPath = entry.path;
                    } else
                        playFile(entry.path);
                }
            });

            // A long press selects the row text; bindPath clears the selection when the holder is
            // rebound.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.pathView.setSelected(true);
                    return true;
                }
            });

            // Show an appropriate icon
            Drawable icon = null;
            // Directories get a folder icon, mapped Video or Audio extensions their own icons, and
            // unmapped extensions a generic file icon. A mapped type other than those two leaves
            // icon null, so setImageDrawable clears the recycled view's previous icon.
            if(entry.directory)
                icon = ContextCompat.getDrawable(FileBrowserActivity.this, R.drawable.ic_folder_white_36dp);
            else if(MediaTypes.typesByExtension.containsKey(entry.extension)) {
                MediaTypes.MediaType mediaType = MediaTypes.typesByExtension.get(entry.extension);
                if(mediaType == MediaTypes.MediaType.Video) {
                    icon = ContextCompat.getDrawable(FileBrowserActivity.this, R.drawable.ic_movie_white_36dp);
                } else if(mediaType == MediaTypes.MediaType.Audio) {
                    icon = ContextCompat.getDrawable(FileBrowserActivity.this, R.drawable.ic_action_audiotrack_36dp);
                }
            } else {
                icon = ContextCompat.getDrawable(FileBrowserActivity.this, R.drawable.ic_action_insert_drive_file_36dp);
            }

            // Color the icons
            holder.iconView.setColorFilter(ContextCompat.getColor(FileBrowserActivity.this, R.color.colorAccent));
            holder.iconView.setImageDrawable(icon);
        }
    }

    /**
     * Static, so holders keep no reference to the activity. Child views are looked up once per
     * inflated row.
     */
    private static class PathViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private ImageView iconView;
        private TextView pathView;

        PathViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.liFileBrowser);
            iconView = (ImageView) itemView.findViewById(R.id.pathIcon);
            pathView = (TextView) itemView.findViewById(R.id.path);
        }
    }

    private void playFile(String path) {
        // Like loadPath, it does nothing without a network and tells the user nothing.
        if(!NetworkUtils.isNetworkAvailable(this))
            return;

        repository.playFile(path);
    }

    private class PathFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Before any listing arrives there is nothing to filter; publishResults ignores the
            // null result.
            if(allItems == null)
                return null;

            // An empty or null query restores the full list.
            if(constraint == null || constraint.length() == 0) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            } else {
                // Sized to allItems, the most entries a match can return.
                ArrayList<FileEntry> filteredPaths = new ArrayList<>(allItems.size());
                for (FileEntry entry : allItems) {
                    // Case-insensitive substring match on name. For example, "mov" matches
                    // "Movies".
                    if (entry.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredPaths.add(entry);
                    }
                }
                filterResults.values = filteredPaths;
                filterResults.count = filteredPaths.size();
            }

            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence contraint, FilterResults filterResults) {
            if(filterResults != null) {
                // Replaces the list that getItemCount and bindPath read, then redraws.
                displayedItems = (ArrayList<FileEntry>) filterResults.values;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
