/*
 * Lists conference attachments in a RecyclerView with search filtering and pull-to-refresh. On
 * start it reads rows cached in the local attachment table through CommonTables. Only when that
 * table is empty does it fetch from the server, and only if a network is available. The
 * GetAttachment task posts the conference id and, on a success flag, clears the table and rebuilds
 * both the list and the cache, marking an item downloaded when a file of the same name already
 * exists in the app's folder on external storage. Leaving by back or by the home button sets
 * result 1 and plays a slide transition.
 */
package com.rallelin.ideacon.DashBoardData;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallelin.ideacon.R;
import com.rallelin.ideacon.Util.AppConstant;
import com.rallelin.ideacon.Util.JSONParser;
import com.rallelin.ideacon.Util.PermissionUtil;
import com.rallelin.ideacon.Util.UserDataPreferences;
import com.rallelin.ideacon.db.CommonTables;
import com.rallelin.ideacon.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * noResultText and attachmentList are static, so they hold the views of the most recently created
 * instance.
 */
public class DashBoardAttachment extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView.LayoutManager layoutManager;
    public static TextView noResultText;
    ProgressBar progressBar;
    public static RecyclerView attachmentList;
    /**
     * Shared by the adapter, the search filter and GetAttachment. GetAttachment replaces it with a
     * new list, which showList then hands to a new adapter.
     */
    public ArrayList<AttachmentData> attachments;
    DashBoardAttachmentAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    SearchView searchView;
    CommonTables commonTables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the layout inflates with it.
        AppConstant.applyTheme(this);
        setContentView(R.layout.activity_dash_board_attachment);
        try {
            // A failure to color the status bar is only logged and does not stop the screen from
            // opening.
            AppConstant.setStatusBarColor(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initViews creates the attachments list and finds the views that showList
        // then uses.
        setupToolbar();
        initViews();
        showList();
        commonTables = new CommonTables(this);
        try {
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        commonTables.close();
        commonTables = new CommonTables(this);
        try {
            commonTables.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Show cached attachments if any, otherwise load them from the server
        Cursor cursor = commonTables.getAttachments();
        // Columns 0 to 7 are read in the order AttachmentData takes them, the same order
        // insertAttachment writes them: index text, name, description, file path, file name,
        // extension, download progress and downloaded flag.
        if (cursor.moveToFirst()) {
            progressBar.setVisibility(View.GONE);
            do {
                attachments.add(new AttachmentData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7)));
            } while (cursor.moveToNext());
            cursor.close();
            commonTables.close();
            // Tells the adapter created in showList that rows were added to attachments.
            adapter.notifyDataSetChanged();
        } else {
            cursor.close();
            commonTables.close();
            // A server fetch runs only when the cache is empty. Without a network, the user just
            // sees the no-internet message.
            if (AppConstant.isNetworkAvailable(this)) {
                new GetAttachment().execute();
            } else {
                AppConstant.showNoInternet(this);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem itemFilter = menu.findItem(R.id.itemFilter);
        // Only the search item stays visible. The filter and about items from the shared main menu
        // are hidden here.
        itemFilter.setVisible(false);

        MenuItem itemAbout = menu.findItem(R.id.itemAbout);
        itemAbout.setVisible(false);

        MenuItem item = menu.findItem(R.id.itemSearch);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView run its default close behavior.
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.requestFocus();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because filtering already happens on every text
                // change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter runs only when there is at least one attachment.
                if (attachments.size() > 0)
                    adapter.filter(newText);
                return true;
            }
        });
        return true;
    }

    private void initViews() {
        attachments = new ArrayList<>();
        attachmentList = (RecyclerView) findViewById(R.id.recylerDashBoardAttachment);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noResultText = (TextView) findViewById(R.id.txtNoResult);
        // Both views start hidden. showList, showEmptyState or GetAttachment decide later what is
        // shown.
        progressBar.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);

        attachmentList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        attachmentList.setLayoutManager(layoutManager);
        attachmentList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.item_swipe_container_list);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefresh.setRefreshing(true);
                if (AppConstant.isNetworkAvailable(DashBoardAttachment.this)) {
                    // Runs on the thread pool executor, so the fetch does not wait behind other
                    // AsyncTasks on the default serial executor. The spinner is cleared right
                    // away, and the task's own progress bar shows loading instead.
                    new GetAttachment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    swipeRefresh.setRefreshing(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                    AppConstant.showNoInternet(DashBoardAttachment.this);
                }
            }
        });
        // The folder is the external storage root plus the app name. doInBackground checks the
        // same path for downloaded files, so the two paths must stay in step.
        String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);

        File appFolder = new File(strSDCardPath);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title and home button are set only when the layout contains a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(AppConstant.getLocalizedText("Attachment", this));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void showEmptyState() {
        attachmentList.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        attachmentList.setVisibility(View.VISIBLE);
        // Each call builds a new adapter on the current attachments list, so after a fetch the
        // adapter points at the new list.
        adapter = new DashBoardAttachmentAdapter(attachments, this);
        attachmentList.setAdapter(adapter);
        adapter.setItems(attachments);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 24 is handled here. Once permission is granted, a toast asks the user
        // to retry and the list is redrawn.
        if (requestCode == 24) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                AppConstant.showToast(this, "Permission granted! try again to download attachment");
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The SearchView handles this item itself, so the selection is only consumed.
            case R.id.itemSearch:
                break;
            case android.R.id.home:
                setResult(1);
                finishWithResult();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so it sets the same result and plays the same
        // transition as the home button.
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(1);
        finish();
        // Called after finish so the slide animation applies to closing this activity.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private class GetAttachment extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes these writes
         * visible to the UI thread.
         */
        private boolean hasError, successFlag;
        private int statusCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and the empty text while loading, leaving only the progress bar
            // shown.
            attachmentList.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(DashBoardAttachment.this);
            try {
                // Posts a JSON body holding conference_id. resultPair is read as [HTTP status as
                // text, response body].
                String[] resultPair = jsonParser.postJson("http://api.conference.example:1344/dashboard/list", new JSONStringer().object().key("conference_id").value(UserDataPreferences.getConferenceId(DashBoardAttachment.this)).endObject().toString());

                // A non-numeric status makes valueOf throw, which the outer catch records as
                // hasError.
                statusCode = Integer.valueOf(resultPair[0]);
                if (statusCode == 200) {
                    JSONObject jsonObject = new JSONObject(resultPair[1]);
                    // A missing flag counts as false. In that case neither the table nor the list
                    // is touched.
                    successFlag = jsonObject.has("flag") ? jsonObject.getBoolean("flag") : false;
                    if (successFlag) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray attachmentsArray = dataObject.optJSONArray("attachments");
                        try {
                            commonTables.open();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Old rows are cleared so the cache holds only what this response returns.
                        commonTables.clearTable("attachment");
                        // A new list is built here, and showList later hands it to a fresh
                        // adapter.
                        attachments = new ArrayList<AttachmentData>(attachmentsArray.length());
                        for (int i = 0; i < attachmentsArray.length(); i++) {
                            JSONObject eachAttachmentObject = attachmentsArray.getJSONObject(i);
                            String indexText, attachmentName, description, data, fileName, fileExtension;
                            URL fileUrl;
                            int downloadProgress, downloaded;


                            // The index is the position in the response array, so skipped entries
                            // leave gaps. For example, if entries 0 and 2 have files and entry 1
                            // does not, the stored indexes are "0" and "2".
                            indexText = "" + i;
                            // A name that is missing or JSON null becomes an empty string. The
                            // same applies to the description and the file path.
                            attachmentName = eachAttachmentObject.has("name") ? eachAttachmentObject.isNull("name") ? "" : eachAttachmentObject.getString("name") : "";
                            description = eachAttachmentObject.has("desc") ? eachAttachmentObject.isNull("desc") ? "" : eachAttachmentObject.getString("desc") : "";
                            data = eachAttachmentObject.has("file") ? eachAttachmentObject.isNull("file") ? "" : eachAttachmentObject.getString("file") : "";
                            // Entries without a file path are skipped entirely: they are neither
                            // listed nor cached.
                            if (data.length() > 0) {
                                fileUrl = new URL("http://api.conference.example:1344" + data);
                                // Takes the text after the last slash, then the text after the
                                // last dot. For example, "/docs/agenda.pdf" gives "agenda.pdf" and
                                // "pdf". A name with no dot, such as "readme", yields the whole
                                // name as its extension, because lastIndexOf returns -1.
                                fileName = fileUrl.getFile().substring(fileUrl.getFile().lastIndexOf('/') + 1);
                                fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

                                downloadProgress = 0;

                                // The same folder that initViews creates. A file already there
                                // with this name marks the item as downloaded.
                                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", fileName);
                                if (file.exists()) {
                                    downloaded = 1;
                                } else {
                                    downloaded = 0;
                                }
                                attachments.add(new AttachmentData(indexText, attachmentName, description, data, fileName, fileExtension, downloadProgress, downloaded));

                                // Each row is cached with the same values as its list entry, so
                                // the next start shows the same list from the table.
                                commonTables.insertAttachment(indexText, attachmentName, description, data, fileName, fileExtension, downloadProgress, downloaded);
                            }
                        }
                        commonTables.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether from the network, the JSON or the database, sets
                // hasError. The list may hold entries parsed before the failure.
                hasError = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressBar.setVisibility(View.GONE);
                // On error, a server message is shown, but any rows already in attachments stay
                // listed, whether they came from the cache or from parsing before the failure.
                if (hasError || statusCode != 200) {
                    AppConstant.showServerError(DashBoardAttachment.this);
                    if (attachments.size() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                    }
                } else {
                    // With status 200 and a false flag, only the progress bar changes. The list
                    // and empty text stay hidden as onPreExecute left them.
                    if (successFlag) {
                        if (attachments.size() == 0) {
                            showEmptyState();
                        } else {
                            attachmentList.setVisibility(View.VISIBLE);
                            showList();
                        }
                    }
                }
            } catch (Exception e) {
                // Failures while updating the views are only logged.
                e.printStackTrace();
            }
        }
    }
}
