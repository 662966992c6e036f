/*
 * Holds one grammar lesson title with its score text; create builds the list that MenuAdapter
 * shows from a parallel title array and score list.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import java.util.ArrayList;

/**
 * One row of the grammar lesson menu: the lesson title and its stored score in percent.
 */
public class MenuEntry
{
    final String title;
    final String progress;

    MenuEntry(String title, String progress)
    {
        this.title = title;
        this.progress = progress;
    }

    // Pairs each title with the progress entry of the same index.
    public static ArrayList<MenuEntry> create(String[] titles, ArrayList<String> progress)
    {
        ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();
        for (int i = 0; i < titles.length; i++)
        {
            // progress must have at least titles.length entries, as
            // LanguageHelper.buildProgressList gives for that count; any extra entries are
            // ignored.
            entries.add(new MenuEntry(titles[i], progress.get(i)));
        }
        return entries;
    }
}
