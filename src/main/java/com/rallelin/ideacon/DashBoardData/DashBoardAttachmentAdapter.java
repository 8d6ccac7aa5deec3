/*
 * Lists attachment records in a RecyclerView, narrows them by a search text, and on a tap opens
 * the attachment's file from external storage or downloads it first. The full list and the shown
 * list start as one object; filter builds a new shown list from the full one, and setItems resets
 * both. A tap goes through openAttachment: an existing file goes to a viewer, a missing write
 * permission is requested with code 24, and otherwise a DownloadAttachment task fetches the file,
 * writes progress into the row's record and rebinds the list.
 */
package com.rallelin.ideacon.DashBoardData;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.rallelin.ideacon.R;
import com.rallelin.ideacon.Util.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DashBoardAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * items is what the list shows and allItems is what filter searches; they are the same object
     * until filter replaces items.
     */
    private ArrayList<AttachmentData> items, allItems;
    private Activity activity;

    public DashBoardAttachmentAdapter(ArrayList<AttachmentData> items, Activity activity) {
        this.items = allItems = items;
        this.activity = activity;
    }

    public void setItems(ArrayList<AttachmentData> items) {
        this.items = allItems = items;
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on name or description, so an empty text keeps every row;
     * both fields must be non-null. Example: HALLS becomes halls and keeps a row whose description
     * contains reach the halls.
     */
    public void filter(String text) {
        text = text.toLowerCase();
        items = new ArrayList<>();
        for (AttachmentData attachment : allItems) {
            if (attachment.name.toLowerCase().contains(text) || attachment.description.toLowerCase().contains(text)) {
                items.add(attachment);
            }
        }
        // Sets the empty-state view through a static field of DashBoardAttachment, so that view
        // must exist before filter runs.
        DashBoardAttachment.noResultText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; row views are
        // looked up by id on each bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_attachment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AttachmentData attachment = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txtName)).setText(attachment.name);
        ((TextView) row.findViewById(R.id.txtDescription)).setText(attachment.description);
        ((TextView) row.findViewById(R.id.txtProgress)).setText(attachment.downloaded == 1 ? "Downloaded" : attachment.downloadProgress + "%");
        // The listener is set again on every bind, so a recycled row opens the attachment it now
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(attachment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openAttachment(AttachmentData attachment) {
        // The path is the app-name folder under external storage plus the stored file name, e.g.
        // Conference/programme.txt when the app name is Conference.
        File file = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/" + attachment.fileName);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is taken from the extension alone and is null for an extension the map
            // does not know.
            intent.setDataAndType(Uri.fromFile(file),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachment.fileExtension));
            activity.startActivity(intent);
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 24);
        } else {
            // The target file is the task parameter that doInBackground reads as files[0].
            new DownloadAttachment(attachment).execute(file);
        }
    }

    /**
     * doInBackground runs off the main thread; onProgressUpdate and onPostExecute run on it and
     * change the shared AttachmentData, which the next bind displays.
     */
    private class DownloadAttachment extends AsyncTask<File, Integer, Boolean> {
        private AttachmentData attachment;

        DownloadAttachment(AttachmentData attachment) {
            this.attachment = attachment;
        }

        @Override
        protected Boolean doInBackground(File... files) {
            try {
                // attachment.data holds the server path appended to the fixed base address.
                URLConnection connection = new URL("http://api.conference.example:1344" + attachment.data).openConnection();
                // getContentLength is -1 when the server sends no length; progress then stays at 0
                // until the download ends.
                int length = connection.getContentLength();
                // Bytes go to a sibling .part file, so the real name appears only after the
                // rename; openAttachment treats any existing file as finished and so never opens a
                // half-written one.
                File part = new File(files[0].getPath() + ".part");
                // Creates the app folder on the first download; its result is not checked and a
                // failure surfaces when the output stream opens.
                part.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int count, total = 0;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        total += count;
                        // Long arithmetic keeps total * 100 from overflowing int past about 21 MB;
                        // e.g. 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50.
                        publishProgress(length > 0 ? (int) (total * 100L / length) : 0);
                    }
                }
                return part.renameTo(files[0]);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            attachment.downloadProgress = values[0];
            // values[0] is the percentage from publishProgress; every update rebinds all rows.
            notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Set to 100 explicitly because an unknown content length left it at 0.
                attachment.downloadProgress = 100;
                attachment.downloaded = 1;
            } else {
                AppConstant.showServerError(activity);
            }
            notifyDataSetChanged();
        }
    }
}
