package app.task.model;

import java.util.List;

import json.JsonField;

public class TaskCategories {

    @JsonField("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        @JsonField("id")
        private int id;

        @JsonField("name")
        private String name;

        /**
         * Not mapped from JSON, so each parsed category starts unselected and this holds local
         * selection state only.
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
