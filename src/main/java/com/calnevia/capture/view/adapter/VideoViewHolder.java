package com.calnevia.capture.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevia.capture.live.R;

/**
 * Holds the views of one video row. Each id must exist in the row layout with the type declared
 * here. findViewById returns null for a missing id, and a view of a different type throws
 * ClassCastException at the assignment.
 */
class VideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText, sizeText, durationText, dayText;
    public final ImageView thumbView, deleteButton, shareButton, moreButton, showContentButton, playContentButton, playButton;
    final RelativeLayout fakeView, contentHiddenView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text_view_name);
        thumbView = itemView.findViewById(R.id.image_view_thumb);
        sizeText = itemView.findViewById(R.id.text_view_size);
        durationText = itemView.findViewById(R.id.text_view_duration);
        dayText = itemView.findViewById(R.id.text_view_day);
        deleteButton = itemView.findViewById(R.id.delete_btn);
        shareButton = itemView.findViewById(R.id.share_btn);
        moreButton = itemView.findViewById(R.id.more_btn);
        showContentButton = itemView.findViewById(R.id.show_content_btn);
        playContentButton = itemView.findViewById(R.id.play_content_btn);
        fakeView = itemView.findViewById(R.id.fake_view);
        playButton = itemView.findViewById(R.id.play_btn);
        contentHiddenView = itemView.findViewById(R.id.content_hidden_view);
    }
}
