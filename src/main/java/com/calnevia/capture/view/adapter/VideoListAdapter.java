/*
 * Shows recordings in a RecyclerView and handles each row's actions. onBindViewHolder fills a row
 * from its MediaFile and attaches new listeners for each button. Those listeners call back into
 * requestPin, openItem, setItemHidden, showPopupMenu and onDeleted. Visibility changes and
 * deletions go through RecordingRepository and update the in-memory items, then refresh the whole
 * list. The activity and VideoItemListener are package-visible so that those listener classes can
 * reach them.
 */
package com.calnevia.capture.view.adapter;

import android.app.Activity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.calnevia.capture.model.MediaFile;
import com.calnevia.capture.util.DeleteCallback;
import com.calnevia.capture.util.DialogHelper;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.PinCallback;
import com.calnevia.capture.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteCallback {
    /**
     * setItems replaces this with the caller's list itself and does not notify; onDeleted later
     * removes entries from that same list.
     */
    private List<MediaFile> items;
    Activity activity;
    VideoItemListener listener;
    private RecordingRepository storage;
    /**
     * When true, row 0 shows the fake-view overlay. setShowFakeView changes it, and the change
     * shows on the next bind.
     */
    private boolean showFakeView;
    /**
     * Whether this lists the edited videos; passed unchanged to every storage call this adapter
     * makes.
     */
    private boolean edited = false;

    public VideoListAdapter(Activity activity, VideoItemListener listener, boolean showFakeView, boolean edited) {
        this.activity = activity;
        this.edited = edited;
        this.listener = listener;
        items = new ArrayList<>();
        this.showFakeView = showFakeView;
        // One repository per adapter, created from the activity.
        storage = new RecordingRepository(activity);
    }

    public void setItems(List<MediaFile> items) {
        this.items = items;
    }

    public void setShowFakeView(boolean showFakeView) {
        this.showFakeView = showFakeView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder vh = null;
        // Each row's type comes from its MediaFile's getViewType; type 1 uses the video row
        // layout.
        switch (viewType) {

            case 1:
                v = inflater.inflate(R.layout.video_list_adapter_item, parent, false);
                vh = new VideoViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only type 1 rows are created as VideoViewHolder, so the cast relies on this check.
        if (holder.getItemViewType() == 1) {
            VideoViewHolder myHolder = (VideoViewHolder) holder;

            MediaFile item = items.get(position);
            final String path = item.getPath();

            myHolder.nameText.setText(item.getTitle());
            // Duration and size are formatted into the total_dur and total_size string resources.
            myHolder.durationText.setText(activity.getResources().getString(R.string.total_dur, item.getDuration()));
            myHolder.sizeText.setText(activity.getResources().getString(R.string.total_size, item.getSize()));
            myHolder.dayText.setText(item.getDate());
            VideoUtils.loadImage(path, myHolder.thumbView);
            // The else branch also clears the listener because holders are recycled; a holder
            // bound earlier at position 0 would otherwise keep the fake-view click.
            if (showFakeView && position == 0) {
                myHolder.fakeView.setVisibility(View.VISIBLE);
                myHolder.fakeView.setOnClickListener(fakeViewClickListener);
            } else {
                myHolder.fakeView.setVisibility(View.GONE);
                myHolder.fakeView.setOnClickListener(null);
            }
            // A disabled item is a hidden one, since setItemHidden disables an item when it hides
            // it. The overlay covers the row and has its own click listener.
            if (!item.getEnabled()) {
                myHolder.contentHiddenView.setVisibility(View.VISIBLE);
            } else {
                myHolder.contentHiddenView.setVisibility(View.GONE);
            }
            // New listeners on every bind capture this row's path, so a recycled holder never acts
            // on the file of the row it showed before.
            myHolder.itemView.setOnClickListener(new PlayItemClickListener(this, path));
            myHolder.thumbView.setOnClickListener(new OpenItemClickListener(this, path));
            myHolder.deleteButton.setOnClickListener(new ItemActionClickListener(this, path));
            myHolder.shareButton.setOnClickListener(new ItemShareClickListener(this, path));
            myHolder.moreButton.setOnClickListener(new MoreButtonClickListener(this, myHolder, item));
            // The show-content button unhides the item by name through HideItemClickListener,
            // behind the same PIN gate.
            myHolder.showContentButton.setOnClickListener(new HideItemClickListener(this, item));

            myHolder.playContentButton.setOnClickListener(new PlayContentClickListener(this, path));
            myHolder.contentHiddenView.setOnClickListener(new ShowContentClickListener(this, path));
        }
    }

    /**
     * One shared listener serves the fake view, because its action does not depend on the row.
     */
    View.OnClickListener fakeViewClickListener = new FakeViewClickListener(this);

    /**
     * PinVerifiedCallback picks the action by requestType: 1 unhides the item named by path, and 2
     * opens the file at path.
     */
    void requestPin(int requestType, String path) {
        PinCallback callback = new PinVerifiedCallback(this, requestType, path);
        DialogHelper.showPinDialog(activity, callback, true);
    }

    /**
     * A path whose file is gone is treated as deleted, so the row and its storage record are
     * removed instead of opening, for example after the file was removed outside the list.
     */
    void openItem(String path) {
        File df = new File(path);
        if (df.exists()) {
            listener.onOpenVideo(path);
        } else {
            onDeleted(path);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Logs every lookup; RecyclerView calls this for each position it lays out.
        Logger.log("VideoListRecyclerViewAdapter", "position:" + position + ":viewtype:" + items.get(position).getViewType());
        return items.get(position).getViewType();

    }

    @Override
    public void onDeleted(String path) {

        // Matches the path ignoring case and removes only the first match. The break is required
        // because continuing the for-each loop after items.remove would throw
        // ConcurrentModificationException.
        for (MediaFile item : items) {
            if (item.getPath() != null && item.getPath().equalsIgnoreCase(path)) {
                items.remove(item);

                // Storage is touched only when a row matched; a path that is not in items leaves
                // storage as it is.
                storage.deleteRecording(path, edited);
                VideoUtils.addToGallery(activity, path);
                break;
            }
        }

        // Refreshes the whole list even when nothing matched.
        notifyDataSetChanged();
    }

    /**
     * Finds the item by name, ignoring case. When hidden is false, the item is hidden under the
     * path from VideoUtils.hideContent and disabled. When hidden is true, it takes the path from
     * VideoUtils.renameToMp4 and is enabled. The item changes only when storage returns 1.
     */
    void setItemHidden(String name, boolean hidden) {
        for (MediaFile item : items) {
            if (item.getName() != null && item.getName().equalsIgnoreCase(name)) {

                if (!hidden) {
                    String hiddenPath = VideoUtils.hideContent(item.getPath());
                    // Both branches pass edited, so the update targets the same set of recordings
                    // the list was built from.
                    if (storage.updateVisibility(hiddenPath, false, name, edited) == 1) {
                        item.setPath(hiddenPath);
                        item.setEnabled(false);
                    }
                } else {
                    String shownPath = VideoUtils.renameToMp4(item.getPath());
                    if (storage.updateVisibility(shownPath, true, name, edited) == 1) {
                        item.setPath(shownPath);
                        item.setEnabled(true);
                    }

                }
                // Stops at the first name match, so later items with the same name keep their
                // state.
                break;
            }
        }

        notifyDataSetChanged();
    }

    void showPopupMenu(ImageView view, String title, String path) {

        // The popup is themed with MyPopupMenu by wrapping the activity context.
        ContextThemeWrapper cw = new ContextThemeWrapper(activity, R.style.MyPopupMenu);

        PopupMenu popupMenu = new PopupMenu(cw, view);

        popupMenu.getMenuInflater().inflate(R.menu.menu_option, popupMenu.getMenu());

        // The listener keeps the title and path captured when the menu opens.
        popupMenu.setOnMenuItemClickListener(new MoreMenuItemListener(this, title, path));

        popupMenu.show();
    }

    /**
     * A failed delete is ignored, and the list stays as it is.
     */
    @Override
    public void onDeleteFailed() {

    }
}
