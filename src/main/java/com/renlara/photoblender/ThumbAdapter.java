/*
 * RecyclerView adapter for the editor's two strips, chosen by the type string. When type equals
 * EditorActivity.FILTER it shows texture thumbnails; any other type shows text rows of blend mode
 * names. Clicks cast the stored context to EditorActivity and call selectImage or setFilter, so
 * the adapter must be built with that activity as its context. The highlighted row comes from the
 * static CURRENT_POSITION, which every bind compares with its position to pick the background
 * color.
 */
package com.renlara.photoblender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.MyViewHolder>{

    String type;
    /**
     * Static, so every adapter instance, of either type, reads and writes the same selected index.
     */
    public static int CURRENT_POSITION=0;
    /**
     * 54 entries: index 0 is the custom item that opens image selection, and indexes 1 to 53 are
     * textures. getItemCount returns 54 in texture mode.
     */
    int resID[]={R.drawable.custom, R.drawable.texture_48, R.drawable.texture_49, R.drawable.texture_50, R.drawable.texture_51,
            R.drawable.texture_52, R.drawable.texture_53, R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4
            , R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10 ,
            R.drawable.texture_11 , R.drawable.texture_12, R.drawable.texture_13,R.drawable.texture_14, R.drawable.texture_15
            , R.drawable.texture_16, R.drawable.texture_17, R.drawable.texture_18, R.drawable.texture_19, R.drawable.texture_20, R.drawable.texture_21, R.drawable.texture_22 ,
            R.drawable.texture_23, R.drawable.texture_24,R.drawable.texture_25, R.drawable.texture_26, R.drawable.texture_27, R.drawable.texture_28, R.drawable.texture_29,
            R.drawable.texture_30, R.drawable.texture_31, R.drawable.texture_32, R.drawable.texture_33, R.drawable.texture_34, R.drawable.texture_35, R.drawable.texture_36,
            R.drawable.texture_37, R.drawable.texture_38, R.drawable.texture_39, R.drawable.texture_40, R.drawable.texture_41, R.drawable.texture_42, R.drawable.texture_43, R.drawable.texture_44,
            R.drawable.texture_45,R.drawable.texture_46,R.drawable.texture_47};

    /**
     * 17 blend names; each starts with a six-character prefix, which the bind code strips for
     * display.
     */
    String type_filter[] = {"Blend_Normal","BLEND_LIGHTEN", "BLEND_SOFT_LIGHT", "BLEND_DIFFERENCE", "BLEND_COLOR_BURN",
            "BLEND_COLOR_DODGE", "BLEND_DISSOLVE", "BLEND_EXCLUSION", "BLEND_ADD", "BLEND_DIVIDE", "BLEND_OVERLAY",
            "BLEND_SCREEN","BLEND_COLOR", "BLEND_ALPHA", "BLEND_HUE","BLEND_SATURATION", "BLEND_SUBTRACT" };

    Context context;
    int screenWidth;
    float screenDensity;
    float aspectRatio=0;


    public ThumbAdapter(Context context, String type) {

        this.type=type;
        this.context =context;
        screenWidth= context.getResources().getDisplayMetrics().widthPixels;
        screenDensity = context.getResources().getDisplayMetrics().density;

        // Decodes the whole first drawable only to measure it; a 300 by 200 image, for example,
        // gives an aspectRatio of 1.5.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resID[0]);
        if(aspectRatio==0){
            aspectRatio = bitmap.getWidth()*1.0f/bitmap.getHeight();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView thumb;
        public RelativeLayout thumb_container;

        public MyViewHolder(View view) {
            super(view);

            textView =  view.findViewById(R.id.filter_text);
            thumb =   view.findViewById(R.id.thumbview);
            thumb_container =  view.findViewById(R.id.text_container);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumb_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Only an exact match with EditorActivity.FILTER selects the texture branch.
        if (type.equals(EditorActivity.FILTER)) {

            holder.thumb.setVisibility(View.VISIBLE);
            holder.thumb.setImageResource(resID[position]);

            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom first item calls the no-argument selectImage; every other texture
                    // passes its drawable id.
                    if(position==0){
                        ((EditorActivity)context).selectImage();
                    }else {
                        ((EditorActivity) context).selectImage(resID[position]);
                    }
                }
            });

        } else {

            holder.thumb_container.setVisibility(View.VISIBLE);
            // Drops the prefix: "BLEND_LIGHTEN" shows as "LIGHTEN" and "Blend_Normal" as "Normal".
            holder.textView.setText(type_filter[position].substring(6));
            holder.thumb_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditorActivity) context).setFilter(type_filter[position]);
                    // Setting the position after the notify still works, because the rebinding it
                    // triggers happens on a later layout pass, after this click handler returns.
                    ThumbAdapter.this.notifyDataSetChanged();
                    CURRENT_POSITION=position;
                }
            });
        }

        // Bound rows are repainted here on every bind, so after a selection only the chosen row
        // keeps the highlight color.
        if(CURRENT_POSITION==position) {
            holder.thumb_container.setBackgroundColor(context.getResources().getColor(R.color.background));
        }else {
            holder.thumb_container.setBackgroundColor(context.getResources().getColor(R.color.bg_backgroud));
        }
    }

    @Override
    public int getItemCount() {

        // The row count matches whichever array this type binds from, so position always indexes
        // within it.
        if(type.equals(EditorActivity.FILTER)) {
            return resID.length;
        }
        else
            return type_filter.length;
    }


}
