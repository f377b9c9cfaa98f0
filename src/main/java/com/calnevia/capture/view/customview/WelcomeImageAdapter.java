package com.calnevia.capture.view.customview;

import android.content.Context;
import android.support.v4.view.u;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevia.capture.live.R;

public class WelcomeImageAdapter extends u {
    Context context;
    LayoutInflater inflater;

    public WelcomeImageAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int b() {
        // Fixed at three pages, matching drawables welcome_1 to welcome_3 and the three dots in
        // WelcomePageListener.
        return 3;
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.single_image, container, false);
        final ImageView ivWelcome = (ImageView) itemView.findViewById(R.id.img_welcome);
        // Drawable names are 1-based: position 0 loads welcome_1.
        final String name = "welcome_" + (position + 1);
        final int id = context.getResources().getIdentifier(
                name, "drawable", context.getPackageName());
        ivWelcome.setImageResource(id);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The root of single_image must be a LinearLayout for this cast to succeed.
        container.removeView((LinearLayout) object);
    }
}
