package app.data;

import app.data.tables.TagsTable;

import java.util.ArrayList;

/**
 * Data access for tag rows.
 */
public interface CacheDao {
   long insertTag(TagsTable tag);

   ArrayList<TagsTable> findByName(String name);

   ArrayList<TagsTable> getAllEntries();

   void updateEntries(ArrayList<TagsTable> entries);

   ArrayList<TagsTable> loadAll();
}
