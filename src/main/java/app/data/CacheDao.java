/*
 * Declares data operations on TagsTable rows: an insert returning a long, lookup by tag id, two
 * full listings and a bulk update.
 */
package app.data;

import app.data.tables.TagsTable;

import java.util.ArrayList;

/**
 * Data access for tag rows.
 */
public interface CacheDao {
   long insertTag(TagsTable tag);

   ArrayList<TagsTable> findById(String tagId);

   ArrayList<TagsTable> getAllEntries();

   void updateEntries(ArrayList<TagsTable> entries);

   ArrayList<TagsTable> loadAll();
}
