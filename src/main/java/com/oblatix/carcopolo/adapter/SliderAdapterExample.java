/*
 * Supplies a list of Document items to an image slider from the autoimageslider library, loading
 * each document's URL into the page's background image with Glide. updateData replaces the
 * contents of the held list in place and notifies the slider, and getCount reports that list's
 * size as the page count. Each bind hides the GIF container and styles the description text as
 * 16sp white before starting the image load.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Document;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {
    List<Document> sensors;
    private int mCount;
    private Context context;

    public SliderAdapterExample(Context context, List<Document> sensors) {
        this.context = context;
        this.sensors = sensors;
    }

    public void updateData(List<Document> sensors) {
        // Copies first because the argument may be the very list held here, and clearing it before
        // addAll would then empty both and leave the slider with no pages.
        List<Document> copy = new ArrayList<>(sensors);
        this.sensors.clear();
        this.sensors.addAll(copy);
        notifyDataSetChanged();
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the layout_ attributes on the XML root have no parent to apply to.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_slide_row, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        viewHolder.textViewDescription.setTextSize(16);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);
        viewHolder.imageGifContainer.setVisibility(View.GONE);

        // Writes every document, and then the URL and list size for this position, to standard
        // output on each bind.
        for (Document doc : sensors) {
            System.out.println("response Data " + doc);
        }
        System.out.println("response url " + sensors.get(position).getUrl() + " size " + sensors.size());
        // Glide.with(View) ties the request to the lifecycle of the view's host, and into()
        // replaces any load still pending on this recycled ImageView.
        Glide.with(viewHolder.itemView)
                .load(sensors.get(position).getUrl())
                .into(viewHolder.imageViewBackground);


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return sensors.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
