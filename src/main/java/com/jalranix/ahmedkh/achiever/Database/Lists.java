/*
 * Plain mutable holder for one list: its display name, an int icon and a table name, matching the
 * list_name, list_icon and list_table_name columns of ListsEntry.
 */
package com.jalranix.ahmedkh.achiever.Database;

public class Lists {

    private String list_name;
    private int list_icon;
    private String list_table_name;

    /**
     * Stores the arguments as given with no checks, so null names are kept.
     */
    public Lists(String list_name, int list_icon, String list_table_name) {
        this.list_name = list_name;
        this.list_icon = list_icon;
        this.list_table_name = list_table_name;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public int getList_icon() {
        return list_icon;
    }

    public void setList_icon(int list_icon) {
        this.list_icon = list_icon;
    }

    public String getList_table_name() {
        return list_table_name;
    }

    public void setList_table_name(String list_table_name) {
        this.list_table_name = list_table_name;
    }
}
