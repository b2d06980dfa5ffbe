/*
 * Shows a list of EventPart entries as single text rows, each reading the entry's name and type
 * joined by a comma. The RecyclerView reads the size of the backing list through getItemCount,
 * creates rows in onCreateViewHolder and fills them in onBindViewHolder. The constructor stores
 * the list by reference, so later changes to it appear only after the caller notifies the adapter.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.EventPart;
import com.cydadex.R;

import java.util.ArrayList;

public class ParticipatingAdapter extends RecyclerView.Adapter<ParticipatingAdapter.ViewHolder> {
    ArrayList<EventPart> data;
    CourceAdapter.Onclick listner;
    Context context;
    Resources r;
    LayoutInflater inflater;
    private static final int TYPE_ITEM = 1;
    Display display;
    int height;

    public ParticipatingAdapter(Context context, ArrayList<EventPart> arrayList) {
        this.data = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row creation takes its context from the parent view, replacing the one given to the
        // constructor, and caches the resources, an inflater and the default display's height in
        // fields.
        this.context = parent.getContext();
        this.r = this.context.getResources();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.height = this.display.getHeight();
        // getItemViewType always returns TYPE_ITEM, so the exception below is reached only if some
        // other view type is requested.
        if (viewType == TYPE_ITEM) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.participating_row_item, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // An entry with name "Expo" and type "Visitor" shows as "Expo, Visitor".
        holder.titleTxt.setText(data.get(i).name + ", " + data.get(i).type);
    }


    public int getBasicItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.participating);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes when entries before it are inserted or
        // removed.
        return position;
    }


}
