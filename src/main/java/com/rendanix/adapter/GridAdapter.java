/*
 * Backs a grid view with one picture per cell, taking each cell's image from a list of drawable
 * resource ids. The list is kept as given, not copied, so the cell count and pictures follow
 * whatever it holds when the grid next asks.
 */
package com.rendanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendanix.exercise.R;

import java.util.List;

/**
 * Shows one picture per grid cell, from a list of drawable ids.
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;

    public GridAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a cell only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell each time, so no green or red answer background carries over.
        View cell = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        // The view with id textView1 in grid_item is an ImageView, and its picture comes straight
        // from the resource id at this position.
        ImageView image = cell.findViewById(R.id.textView1);
        image.setImageResource(list.get(position));
        return cell;
    }
}
