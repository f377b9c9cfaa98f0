/*
 * Supplies three fixed welcome pages. Each is inflated from single_image, and its image is found
 * at runtime by drawable name.
 */
package com.calnevia.capture.view.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevia.capture.live.R;

public class WelcomeImageAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;

    public WelcomeImageAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.single_image, container, false);
        final ImageView ivWelcome = itemView.findViewById(R.id.img_welcome);
        // Position 0 maps to welcome_1, so the pages show welcome_1 to welcome_3. getIdentifier
        // returns 0 if no drawable has that name.
        final String name = "welcome_" + (position + 1);
        final int id = context.getResources().getIdentifier(
                name, "drawable", context.getPackageName());
        ivWelcome.setImageResource(id);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This cast requires the root view of single_image to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
