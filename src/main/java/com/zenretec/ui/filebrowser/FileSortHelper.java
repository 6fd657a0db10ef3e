package com.zenretec.ui.filebrowser;

/**
 * Orders of the file browser lists, as MediaStore sort clauses.
 */
public class FileSortHelper {

    public enum SortMethod {
        name("title ASC"), size("_size DESC"), date("date_modified DESC");

        private final String orderBy;

        SortMethod(String orderBy) {
            this.orderBy = orderBy;
        }

        public String getOrderBy() {
            return orderBy;
        }
    }
}
