/*
 * ArrayAdapter of MenuEntry rows that inflates row_gram_menu and shows a numbered title, the score
 * with a percent sign, and a lock icon. Whether a row is locked depends only on its position, the
 * premium string and the app language, so the entries must be in the lesson order that the menu
 * screen uses.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the grammar lesson menu: number and title, the stored score, and a lock on the lessons
 * that ZGrammar1Menu keeps for premium users.
 */
public class MenuAdapter extends ArrayAdapter<MenuEntry>
{
    private final String isPremium, appLanguage;
    private final boolean largeLayout;

    public MenuAdapter(Context context, ArrayList<MenuEntry> entries, String isPremium, boolean largeLayout, String appLanguage)
    {
        super(context, R.layout.row_gram_menu, entries);
        this.isPremium = isPremium;
        this.largeLayout = largeLayout;
        this.appLanguage = appLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_gram_menu, parent, false);
        }
        MenuEntry entry = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tTitle);
        TextView score = (TextView) convertView.findViewById(R.id.tScore);
        // Numbering starts at 1: position 0 shows "1. " before its title.
        title.setText((position + 1) + ". " + entry.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 26 : 20);
        score.setText(entry.progress + "%");
        // The same rule as ZGrammar1Menu.onItemClick.
        boolean locked = !isPremium.equals("yes") && position >= 17 && (!appLanguage.equals("es") || position <= 61) && (!appLanguage.equals("ko") || position >= 20);
        // GONE rather than INVISIBLE, so the icon takes no space in unlocked rows.
        convertView.findViewById(R.id.iLock).setVisibility(locked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
