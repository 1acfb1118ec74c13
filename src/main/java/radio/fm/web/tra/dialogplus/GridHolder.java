package radio.fm.web.tra.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Holder showing its adapter in a GridView with a fixed number of columns. getView makes a new
 * grid each time; the adapter and listeners set afterwards go to the latest grid, so grids made
 * earlier keep their own.
 */
public class GridHolder implements HolderAdapter {
    private final int columns;
    private GridView gridView;

    public GridHolder(int columns) {
        this.columns = columns;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(columns);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return gridView;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(final OnHolderListener listener) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent.getItemAtPosition(position), view, position);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnHolderLongClickListener listener) {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemLongClick(parent.getItemAtPosition(position), view, position);
                return true;
            }
        });
    }
}
