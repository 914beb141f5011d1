package app.data;

import app.data.tables.TagsTable;

import java.util.ArrayList;

/**
 * Data access for tag rows. List results are raw ArrayLists, so callers cast the elements.
 */
public interface CacheDao {
   long insertTag(TagsTable tag);

   ArrayList findByName(String name);

   ArrayList getAllEntries();

   void updateEntries(ArrayList entries);

   ArrayList loadAll();
}
