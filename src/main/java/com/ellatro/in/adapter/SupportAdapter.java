package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.Linker;

import java.util.List;

/**
 * Linker rows: name, mobile and email. When a listener is set, swiping a row to the left opens
 * its delete button and tapping that button hands the row's position to the listener; only one
 * row is open at a time.
 */
public class SupportAdapter extends BeanListAdapter<Linker> {
    private OnScrollToPositionListener listener;
    /** Position of the row whose delete button is showing, or -1. */
    private int openPosition = -1;

    public interface OnScrollToPositionListener {
        void onPositionSelected(int position);
    }

    public SupportAdapter(List<Linker> linkers, Context context) {
        super(context, linkers);
    }

    public void setOnScrollToPositionListener(OnScrollToPositionListener listener) {
        this.listener = listener;
    }

    /** Hides the delete button of the open row, if any. */
    public void closeOpenItems() {
        if (openPosition != -1) {
            openPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_support, parent, false);
        }
        Linker linker = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_support_name)).setText(linker.getRealname());
        ((TextView) convertView.findViewById(R.id.item_support_mobile)).setText(linker.getMobile());
        ((TextView) convertView.findViewById(R.id.item_support_email)).setText(linker.getEmail());
        TextView deleteView = (TextView) convertView.findViewById(R.id.item_support_delete);
        deleteView.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });
        convertView.setOnTouchListener(new SwipeTouchListener(position, parent));
        return convertView;
    }

    /**
     * The row takes its own touches: a leftward swipe opens the row, a rightward one closes it,
     * and a tap is passed on to the list as an item click.
     */
    private class SwipeTouchListener implements View.OnTouchListener {
        private final int position;
        private final ViewGroup parent;
        private final int slop;
        private float downX, downY;

        SwipeTouchListener(int position, ViewGroup parent) {
            this.position = position;
            this.parent = parent;
            this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                        if (dx < 0 && listener != null) {
                            openPosition = position;
                            notifyDataSetChanged();
                        } else {
                            closeOpenItems();
                        }
                    } else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                        if (openPosition != -1) {
                            closeOpenItems();
                        } else if (parent instanceof AdapterView) {
                            AdapterView<?> list = (AdapterView<?>) parent;
                            list.performItemClick(v, position + countHeaders(list), getItemId(position));
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    private static int countHeaders(AdapterView<?> list) {
        if (list instanceof android.widget.ListView) {
            return ((android.widget.ListView) list).getHeaderViewsCount();
        }
        return 0;
    }
}
