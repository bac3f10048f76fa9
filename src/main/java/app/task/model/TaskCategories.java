/*
 * Gson model of a category list, where each Category carries its id and name plus a selected flag.
 */
package app.task.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TaskCategories {

    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        /**
         * This field has no SerializedName, so Gson maps it by its field name. It is false unless
         * the JSON holds it or setSelected changes it.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
