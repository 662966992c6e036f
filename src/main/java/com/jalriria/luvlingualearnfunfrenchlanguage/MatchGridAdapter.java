/*
 * Builds each board cell in code as a centred TextView of cellSize by cellSize, then sets its
 * background from the card's "bkd" drawable name and its text from "lan" or "ph". Whether
 * phonetics show is decided once, in the constructor. The card maps are read on every getView
 * call, so changes the owner makes to them show at the next redraw.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cards of the match quiz board, one square cell each. A card shows the drawable named by its
 * "bkd" (a card back, a picture or a gem) and its word: "lan", or "ph" when the build uses
 * phonetics and the quiz type does not hide them. A "bkd" of "0" is a matched card: an empty cell.
 */
public class MatchGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> cards;
    /**
     * True only when usesPhonetics is "yes" and the quiz type does not hide them; fixed for the
     * adapter's life.
     */
    private final boolean showPhonetics;
    private final int cellSize;
    private final boolean largeLayout;

    public MatchGridAdapter(Context context, ArrayList<HashMap<String, String>> cards,
                            String usesPhonetics, boolean hidePhonetics, int cellSize, boolean largeLayout) {
        this.context = context;
        this.cards = cards;
        this.showPhonetics = usesPhonetics.equals("yes") && !hidePhonetics;
        this.cellSize = cellSize;
        this.largeLayout = largeLayout;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // Size, gravity and font are set only when a cell is created; recycled cells keep
            // them.
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 24 : 18);
        }
        HashMap<String, String> card = cards.get(position);
        String background = card.get("bkd");
        // Every card map must hold "bkd", since a missing value throws here.
        if (background.equals("0")) {
            cell.setBackgroundResource(0);
        } else {
            // A name with no matching drawable resolves to 0, which also leaves the cell blank.
            cell.setBackgroundResource(context.getResources().getIdentifier(background, "drawable", context.getPackageName()));
        }
        // Text is set for every card, including matched ones that have no background.
        cell.setText(showPhonetics ? card.get("ph") : card.get("lan"));
        return cell;
    }
}
